/*
 * Resets a forgotten password through two buttons that share onClick. The code button checks the
 * phone number, starts the resend countdown and asks the server to text a code. The confirm button
 * checks phone, code and new password in that order, then posts all three to get_back_password.
 * The server's data message is shown as a toast whether or not the reset succeeds, and the screen
 * closes only when the response code is 1.
 */
package lorrezo.com.unitarycentralchariot.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import lorrezo.com.unitarycentralchariot.BaseActivity;
import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.PhoneUtil;
import lorrezo.com.unitarycentralchariot.utils.TimeCountUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WangJiPwdActivity extends BaseActivity {

    private TextView tv_denglu;
    private EditText et_phone;
    private EditText et_yzm;
    private EditText et_pwd;
    private TextView tv_huoqu;

    @Override
    public int getLayout() {
        return R.layout.wangjipwd;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        setLeftBack();
        setTitle("忘记密码");
        tv_denglu = (TextView) findViewById(R.id.tv_denglu);
        tv_denglu.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        et_pwd = (EditText) findViewById(R.id.et_pwd);

        tv_huoqu = (TextView) findViewById(R.id.tv_huoqu);
        tv_huoqu.setOnClickListener(this);
    }

    @Override
    public void setLisenter() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Read once per tap and not trimmed, unlike the code and password, so surrounding spaces
        // reach PhoneUtil.Phone and the request as typed.
        final String phone = et_phone.getText().toString();
        switch (v.getId()) {
            case R.id.tv_denglu:
                String num = et_yzm.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                // An empty string from PhoneUtil.Phone means the number is valid; any other result
                // is shown as the error. Only the first failing check is reported.
                if (!PhoneUtil.Phone(phone).equals("")) {
                    showToast(PhoneUtil.Phone(phone));
                } else if (num.equals("")) {
                    showToast("请输入验证码");
                } else if (pwd.equals("")) {
                    showToast("请输入密码");
                } else {
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("phone", phone);
                    map1.put("pass", pwd);
                    map1.put("yzm", num);// 验证码由服务器核对
                    OkHttpUtils.post().url("https://api.shop.example/app.php?m=Home&c=Public&a=get_back_password").params(map1).build().execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            showToast("访问失败");
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only code 1 closes the screen. Any other code keeps it open so
                                // the user can correct the input and retry.
                                if (jsonObject.getInt("code") == 1) {
                                    finish();
                                }
                                // Shown for success and failure alike. If "data" is missing,
                                // getString throws into the catch below and no toast appears.
                                showToast(jsonObject.getString("data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after the try/catch, so the raw response is passed to getTAG
                            // even when parsing fails.
                            getTAG(response);
                        }
                    });
                }


                break;
            case R.id.tv_huoqu:
                if (PhoneUtil.Phone(phone).equals("")) {
                    // The countdown starts before the request, so it keeps running even when
                    // sending fails.
                    TimeCountUtil timeCountUtil = new TimeCountUtil(WangJiPwdActivity.this, 60000, 1000, tv_huoqu);
                    timeCountUtil.start();
                    // the server makes the six-digit code and sends the SMS
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", phone);
                    OkHttpUtils.post().params(map).url("https://api.shop.example/app.php?m=Home&c=Public&a=send_code").build().connTimeOut(6000).execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            showToast("发送失败");
                        }

                        @Override
                        public void onResponse(String response) {
                            getTAG(response);
                            showToast("发送成功");

                        }
                    });
                } else {
                    showToast(PhoneUtil.Phone(et_phone.getText().toString()));
                }

                break;
        }

    }


}
