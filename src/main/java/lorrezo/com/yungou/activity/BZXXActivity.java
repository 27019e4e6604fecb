/*
 * Help-centre screen with three rows, each opening the same WebActivity with an integer "type"
 * extra of 1, 2 or 3. Each row gets its own anonymous listener in setLisenter, so the activity's
 * own onClick receives nothing and stays empty.
 */
package lorrezo.com.yungou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.R;

/**
 * 帮助中心
 */
public class BZXXActivity extends BaseActivity {
    private RelativeLayout rl_liaojie,rl_changjian,rl_fuwu;

    @Override
    public int getLayout() {
        return R.layout.bzzx;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        setLeftBack();
        setTitle("帮助中心");
        rl_liaojie= (RelativeLayout) findViewById(R.id.rl_liaojie);
        rl_changjian= (RelativeLayout) findViewById(R.id.rl_changjian);
        rl_fuwu= (RelativeLayout) findViewById(R.id.rl_fuwu);
    }

    @Override
    public void setLisenter() {
        // The rows must already have been found by initView; otherwise these calls throw a
        // NullPointerException. mContext comes from BaseActivity.
        rl_liaojie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,WebActivity.class);
                // This number is all that tells WebActivity which content to load; the three
                // listeners differ only here.
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        rl_changjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,WebActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });
        rl_fuwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,WebActivity.class);
                intent.putExtra("type",3);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
