/*
 * Security-settings screen with two rows: tapping one opens the login-password change screen, the
 * other the phone-number change screen. The activity itself listens for both rows and picks the
 * target by view id.
 */
package lorrezo.com.yungou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.R;
import lorrezo.com.unitarycentralchariot.activity.LoginPswUpdateActivity;

public class AnQuanActivity extends BaseActivity {
    private RelativeLayout rl_pho,rl_loginpwd;
    private Context context;

    @Override
    public int getLayout() {
        return R.layout.anquan;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        context=this;
        setTitle("安全设置");
        setLeftBack();
        // The right-hand text action saves nothing and sends nothing; it only closes this screen.
        setRightTextName("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_loginpwd= (RelativeLayout) findViewById(R.id.rl_loginpwd);
        // Both rows use the activity as their listener, so their taps arrive in onClick below.
        rl_loginpwd.setOnClickListener(this);
        rl_pho= (RelativeLayout) findViewById(R.id.rl_pho);
        rl_pho.setOnClickListener(this);
    }

    @Override
    public void setLisenter() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Views with any other id fall through with no action.
        switch (v.getId()){
            case R.id.rl_loginpwd://登陆密码
                startActivity(new Intent(context, LoginPswUpdateActivity.class));
                break;
            case R.id.rl_pho://手机号码
                startActivity(new Intent(context, UpdatePhoneActivtiy.class));
                break;
        }
    }
}
