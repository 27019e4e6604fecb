package lorrezo.com.unitarycentralchariot.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import lorrezo.com.unitarycentralchariot.BaseActivity;
import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.Tapplication;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

/**
 * 修改登录密码，成功后重新登录
 */
public class LoginPswUpdateActivity extends BaseActivity {
    private EditText et_oldpwd;
    private EditText et_pwd;
    private EditText et_configpwd;

    @Override
    public int getLayout() {
        return R.layout.loginpswupdate;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        setTitle("修改登录密码");
        setLeftBack();
        et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_configpwd = (EditText) findViewById(R.id.et_configpwd);
        setRightTextName("确认", this);
    }

    @Override
    public void setLisenter() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        String oldpwd = et_oldpwd.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        String configpwd = et_configpwd.getText().toString().trim();
        if (oldpwd.equals("")) {
            showToast("请输入原密码");
        } else if (pwd.equals("")) {
            showToast("请输入新密码");
        } else if (!configpwd.equals(pwd)) {
            showToast("密码不一致");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("uid", SPUtil.get(mContext, "uid", "").toString());
            map.put("pass", oldpwd);
            map.put("newpass", pwd);
            OkHttpUtils.post().url("https://api.shop.example/app.php?m=Home&c=Index&a=anquan_xg_mima").params(map).build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    showToast("访问失败");
                }

                @Override
                public void onResponse(String response) {
                    getTAG(response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") != 1) {
                            showToast(jsonObject.getString("data"));
                            return;
                        }
                        showToast("修改成功，请重新登录");
                        SPUtil.clear(mContext);
                        for (Activity activity : Tapplication.listAct) {
                            activity.finish();
                        }
                        finish();
                        startActivity(new Intent(mContext, LoginActivity.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("访问失败");
                    }
                }
            });
        }
    }
}
