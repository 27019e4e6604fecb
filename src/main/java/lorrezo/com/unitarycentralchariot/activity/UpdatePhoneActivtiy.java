/*
 * Rebinds the account to a new phone number. Tapping the code button checks the number typed in
 * et_phone, stores it in the phone field, starts the resend countdown and asks the server to text
 * a code. The title-bar confirm button then posts the current number saved in SPUtil, the
 * password, the stored new number and the entered code. When the response code is not 0, the new
 * number replaces the saved one and the screen closes. The current number is shown masked.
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
import lorrezo.com.unitarycentralchariot.utils.SPUtil;
import lorrezo.com.unitarycentralchariot.utils.TimeCountUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhoneActivtiy extends BaseActivity {


    private TextView tv_phone;
    private TextView tv_huoqu;
    private EditText tv_pwd;
    private EditText et_phone;
    private EditText et_zym;
    /**
     * New number to bind. onClick sets it from et_phone, and the confirm handler sends it as
     * new_mobile. Before any tap on this screen it is null.
     */
    private String phone;

    @Override
    public int getLayout() {
        return R.layout.updatephone;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        setLeftBack();
        setTitle("手机号换绑");
        setRightTextName("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (password first, then code) and only the first empty one is
                // reported. The new number itself is not re-checked here.
                final String pwd = tv_pwd.getText().toString().trim();
                if (pwd.isEmpty()) {
                    showToast("请输入密码");
                } else {
                    String yzm = et_zym.getText().toString().trim();
                    if (yzm.isEmpty()) {
                        showToast("请输入验证码");
                    } else {
                        Map<String, String> map = new HashMap<>();
                        // ori_mobile is the number stored under "phone" in SPUtil, not the one
                        // shown masked on screen.
                        map.put("ori_mobile", SPUtil.get(mContext, "phone", "").toString());
                        map.put("ori_pass", pwd);
                        // This is the phone field as last set in onClick, not a fresh read of
                        // et_phone, so an edit made after the code request is not sent.
                        map.put("new_mobile", phone);
                        map.put("yzm", yzm);// 验证码由服务器核对
                        OkHttpUtils.post().url("https://api.shop.example/app.php?m=Home&c=Index&a=anquan_xg_shouji").params(map).build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                getTAG(response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code = jsonObject.getInt("code");
                                    // Only code 0 counts as failure, and it is reported as a wrong
                                    // password or code. Any other code is treated as success.
                                    if (code == 0) {
                                        showToast("密码或验证码不对");
                                    } else {
                                        // The new number is saved before finish(), so later
                                        // screens that read "phone" from SPUtil see the rebound
                                        // number.
                                        SPUtil.put(mContext, "phone", phone);
                                        finish();
                                        showToast("绑定成功");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }

                }
            }
        });
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_huoqu = (TextView) findViewById(R.id.tv_huoqu);
        tv_pwd = (EditText) findViewById(R.id.tv_pwd);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_zym = (EditText) findViewById(R.id.et_zym);


        // This local phone shadows the field and is used only for the masked display. substring(3,
        // 7) needs at least seven characters, or it throws.
        String phone = SPUtil.get(mContext, "phone", "").toString();
        String substring = phone.substring(3, 7);
        // For 13812345678 the run at indexes 3 to 6 is 1234, which gives 138****5678. replace
        // swaps every occurrence of that four-character run, not only the one at index 3.
        String shou = phone.replace(substring, "****");
        tv_phone.setText(shou);
    }


    @Override
    public void setLisenter() {
        tv_huoqu.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Runs on every click before the switch, so it also refreshes the field that the confirm
        // handler later sends as new_mobile.
        phone = et_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_huoqu:
                // An empty string from PhoneUtil.Phone means the number passed; any other result
                // is the error text shown in the else branch.
                if (PhoneUtil.Phone(phone).equals("")) {
                    // The countdown starts before the request, so it keeps running even when
                    // sending fails.
                    TimeCountUtil timeCountUtil = new TimeCountUtil(UpdatePhoneActivtiy.this, 60000, 1000, tv_huoqu);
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
                    showToast(PhoneUtil.Phone(phone));
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
