package lorrezo.com.unitarycentralchariot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import lorrezo.com.unitarycentralchariot.BaseActivity;
import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.PhoneUtil;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    private EditText et_phone;
    private EditText et_pwd;
    private TextView tv_denglu;
    private TextView tv_zhuce;
    private TextView tv_wangji;

    @Override
    public int getLayout() {
        return R.layout.login;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        setTitle("登录");
        setLeftBack();
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_denglu = (TextView) findViewById(R.id.tv_denglu);
        tv_zhuce = (TextView) findViewById(R.id.tv_zhuce);
        tv_wangji = (TextView) findViewById(R.id.tv_wangji);
    }

    @Override
    public void setLisenter() {
        tv_denglu.setOnClickListener(this);
        tv_zhuce.setOnClickListener(this);
        tv_wangji.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_denglu://登录
                String phone = et_phone.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                if (!PhoneUtil.Phone(phone).equals("")) {
                    showToast(PhoneUtil.Phone(phone));
                } else if (pwd.equals("")) {
                    showToast("请输入密码");
                } else {
                    login(phone, pwd);
                }
                break;
            case R.id.tv_zhuce://注册
                startActivity(new Intent(mContext, RegistActivity.class));
                finish();
                break;
            case R.id.tv_wangji://忘记密码
                startActivity(new Intent(mContext, WangJiPwdActivity.class));
                break;
        }
    }

    private void login(String phone, String pwd) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("pass", pwd);
        dialoge.show();
        OkHttpUtils.post().url("https://app-server.example/app.php?m=Home&c=Public&a=login").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dialoge.dismiss();
                showToast("访问失败");
            }

            @Override
            public void onResponse(String response) {
                dialoge.dismiss();
                getTAG(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") != 1) {
                        showToast(jsonObject.getString("data"));
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    SPUtil.put(mContext, "login", 1);
                    SPUtil.put(mContext, "san", 0);
                    SPUtil.put(mContext, "uid", data.optString("uid"));
                    SPUtil.put(mContext, "username", data.optString("username"));
                    SPUtil.put(mContext, "img", data.optString("img"));
                    SPUtil.put(mContext, "phone", data.optString("mobile"));
                    SPUtil.put(mContext, "sex", data.optString("sex"));
                    SPUtil.put(mContext, "date", data.optString("birth"));
                    SPUtil.put(mContext, "qq", data.optString("qq"));
                    SPUtil.put(mContext, "email", data.optString("email"));
                    SPUtil.put(mContext, "address", data.optString("address"));
                    SPUtil.put(mContext, "money", data.optString("money"));
                    showToast("登录成功");
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("访问失败");
                }
            }
        });
    }
}
