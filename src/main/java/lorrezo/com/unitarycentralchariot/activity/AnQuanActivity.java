/*
 * Shows a settings screen with two rows: one opens UpdatePhoneActivtiy and the other
 * LoginPswUpdateActivity, while the right-hand title button just closes the screen.
 */
package lorrezo.com.unitarycentralchariot.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import lorrezo.com.unitarycentralchariot.BaseActivity;
import lorrezo.com.unitarycentralchariot.R;

public class AnQuanActivity extends BaseActivity {
    private RelativeLayout rl_loginpwd;
    private RelativeLayout rl_pho;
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
        // Kept as a field so onClick can build its Intents from it.
        context=this;
        setTitle("安全设置");
        setLeftBack();
        // The handler only calls finish(), so nothing is saved and no result is sent back.
        setRightTextName("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();


            }
        });
        rl_loginpwd = (RelativeLayout) findViewById(R.id.rl_loginpwd);
        // Both rows route to this activity's own onClick, which tells them apart by view id.
        rl_loginpwd.setOnClickListener(this);
        rl_pho = (RelativeLayout) findViewById(R.id.rl_pho);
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
        // An id matching neither row falls through the switch and does nothing.
        switch (v.getId()){
            case   R.id.rl_pho:
                startActivity(new Intent(context,UpdatePhoneActivtiy.class));

                break;
            case R.id.rl_loginpwd:
                startActivity(new Intent(context, LoginPswUpdateActivity.class));
                break;
        }

    }
}
