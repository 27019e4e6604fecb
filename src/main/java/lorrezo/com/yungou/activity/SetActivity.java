/*
 * Settings screen that sends each row to its own sub-screen, shows and clears the image cache, and
 * logs the user out. Every click goes to one onClick that switches on the view id. The security
 * row is hidden when the stored 'san' preference compares equal to 1. The toggle image only flips
 * an in-memory field and its icon, so it starts in the true state each time the screen is created.
 */
package lorrezo.com.yungou.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.R;
import lorrezo.com.yungou.Tapplication;
import lorrezo.com.unitarycentralchariot.utils.CacheUtils;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;
import lorrezo.com.unitarycentralchariot.activity.LoginActivity;

import java.io.File;

public class SetActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_tui;
    /**
     * Toggle state shown by iv_tui: true selects the bjdz_hdan_cheng icon and false selects
     * bjdz_hdan_hui. Nothing saves it.
     */
    private boolean falg = true;
    private RelativeLayout rl_bianj, rl_anquan, rl_fankui, rl_bzzx,rl_abortus,rl_clearcache;
    private TextView tv_tuichu,tv_cache;
    private Context context;
    @Override
    public int getLayout() {
        return R.layout.set;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        // Adds this screen to the activity list shared through Tapplication.listAct.
        Tapplication.listAct.add(this);
        context = this;
        iv_tui = (ImageView) findViewById(R.id.iv_tui);
        // Must run after iv_tui is looked up, because changeTui sets that view's image.
        changeTui();
        iv_tui.setOnClickListener(this);
        rl_bianj = (RelativeLayout) findViewById(R.id.rl_bianj);
        rl_bianj.setOnClickListener(this);
        setTitle("设置");
        setLeftBack();
        rl_anquan = (RelativeLayout) findViewById(R.id.rl_anquan);
        rl_anquan.setOnClickListener(this);
        rl_fankui = (RelativeLayout) findViewById(R.id.rl_fankui);
        rl_fankui.setOnClickListener(this);
        rl_bzzx = (RelativeLayout) findViewById(R.id.rl_bzzx);
        rl_bzzx.setOnClickListener(this);
        tv_tuichu = (TextView) findViewById(R.id.tv_tuichu);
        tv_tuichu.setOnClickListener(this);
        rl_abortus =(RelativeLayout) findViewById(R.id.rl_abortus);
        rl_abortus.setOnClickListener(this);
        rl_clearcache = (RelativeLayout)findViewById(R.id.rl_clearcache);
        rl_clearcache.setOnClickListener(this);
        // SPUtil.get falls back to 0 when 'san' is absent, so by default the security row stays
        // visible.
        if (Integer.valueOf(1)==(SPUtil.get(mContext,"san",0))){
            rl_anquan.setVisibility(View.GONE);
        }else {
            rl_anquan.setVisibility(View.VISIBLE);
        }

        tv_cache = (TextView) findViewById(R.id.tv_cache);
        // The size is read from the 'yungou/Caches' folder under StorageUtils' own cache
        // directory. It is computed once here and not refreshed when the user returns to this
        // screen.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "yungou/Caches");
        tv_cache.setText( CacheUtils.getCacheSize(mContext,cacheDir));
    }

    public void changeTui() {
        if (falg) {
            iv_tui.setImageResource(R.mipmap.bjdz_hdan_cheng);
        } else {
            iv_tui.setImageResource(R.mipmap.bjdz_hdan_hui);
        }
    }

    @Override
    public void setLisenter() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bianj:
                startActivity(new Intent(context, BianjiActivity.class));
                break;
            case R.id.rl_anquan:
                startActivity(new Intent(context, AnQuanActivity.class));
                break;
            case R.id.iv_tui:
                // Flips the flag, and changeTui then redraws the icon to match it.
                if (falg) {
                    falg = false;
                } else {
                    falg = true;
                }
                changeTui();
                break;
            case R.id.rl_fankui:
                startActivity(new Intent(context, YongHuFanKuiActivity.class));
                break;
            case R.id.rl_bzzx:
                startActivity(new Intent(context, BZXXActivity.class));
                break;
            case R.id.rl_abortus:
                Intent intent = new Intent(mContext,WebActivity.class);
                // Passes the extra 'type' with value 4 to WebActivity.
                intent.putExtra("type",4);
                startActivity(intent);
                break;
            case R.id.rl_clearcache:
                new AlertDialog.Builder(v.getContext())
                        .setTitle("清除缓存")
                        .setMessage("是否清除当前缓存")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The label is set to 0kB before clearing, without measuring the
                                // folder again.
                                tv_cache.setText("0kB");
                                CacheUtils.clearCache();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
                break;
            case R.id.tv_tuichu:
                // Wipes all stored preferences through SPUtil, then closes this screen and opens
                // the login screen. Activities held in Tapplication.listAct are not touched here.
                SPUtil.clear(this);
                finish();
                startActivity(new Intent(mContext,LoginActivity.class));
                break;
        }
    }
}
