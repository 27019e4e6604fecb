package lorrezo.com.unitarycentralchariot.activity;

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
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

/**
 * 修改昵称(type 0)、QQ(type 1)、邮箱(type 2)
 */
public class NativeActivity extends BaseActivity {
    private String[] titles = {"昵称", "QQ", "邮箱"};
    private String[] keys = {"username", "qq", "email"};
    private EditText et_content;
    private int type;

    @Override
    public int getLayout() {
        return R.layout.nativeedit;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        type = getIntent().getIntExtra("type", 0);
        setTitle(titles[type]);
        setLeftBack();
        et_content = (EditText) findViewById(R.id.et_content);
        et_content.setText(SPUtil.get(mContext, keys[type], "").toString());
        setRightTextName("保存", this);
    }

    @Override
    public void setLisenter() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        final String content = et_content.getText().toString().trim();
        if (content.isEmpty()) {
            showToast("请输入" + titles[type]);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", SPUtil.get(mContext, "uid", "").toString());
        map.put(keys[type], content);
        OkHttpUtils.post().url("http://shop.example/app.php?m=Home&c=Index&a=geren_zl_bianji").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                showToast("访问失败");
            }

            @Override
            public void onResponse(String response) {
                getTAG(response);
                try {
                    if (new JSONObject(response).getInt("code") == 1) {
                        SPUtil.put(mContext, keys[type], content);
                        finish();
                    } else {
                        showToast("保存失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
