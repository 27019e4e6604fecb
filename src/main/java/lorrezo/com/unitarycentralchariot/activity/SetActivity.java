/*
 * Settings screen that links to profile editing, security, feedback, help, an info page and
 * logout, toggles push notifications and shows or clears the cache size. initView builds the
 * views, sets the push icon from the push service's current state and computes the cache size
 * once. Every row shares the single onClick, which dispatches by view id. The falg field is the
 * only state kept between clicks, tying the push service call to the icon drawn by changeTui.
 */
package lorrezo.com.unitarycentralchariot.activity;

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

import cn.jpush.android.api.JPushInterface;

import lorrezo.com.unitarycentralchariot.BaseActivity;
import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.Tapplication;
import lorrezo.com.unitarycentralchariot.utils.CacheUtils;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

import java.io.File;

public class SetActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_tui;
    /**
     * Mirrors whether push is running: set from JPushInterface in initView, flipped on each
     * toggle, and read by changeTui to pick the icon.
     */
    private boolean falg = true;
    private RelativeLayout rl_bianj;
    private RelativeLayout rl_anquan;
    private RelativeLayout rl_fankui;
    private RelativeLayout rl_bzzx;
    private TextView tv_tuichu;
    private RelativeLayout rl_abortus;
    private RelativeLayout rl_clearcache;
    private TextView tv_cache;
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
        // Adds this screen to the shared activity list kept on Tapplication.
        Tapplication.listAct.add(this);
        context=this;
        iv_tui = (ImageView) findViewById(R.id.iv_tui);
        // Must run before changeTui so the first icon drawn matches the push service's actual
        // state.
        falg = !JPushInterface.isPushStopped(context);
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

        rl_abortus = (RelativeLayout) findViewById(R.id.rl_abortus);
        rl_abortus.setOnClickListener(this);

        rl_clearcache = (RelativeLayout) findViewById(R.id.rl_clearcache);
        rl_clearcache.setOnClickListener(this);

        // 根据存储的 "san" 标记显示或隐藏安全设置项
        if (Integer.valueOf(1)==(int)SPUtil.get(mContext, "san", 0)){
            rl_anquan.setVisibility(View.GONE);
        }else {
            rl_anquan.setVisibility(View.VISIBLE);
        }


        tv_cache = (TextView) findViewById(R.id.tv_cache);
        //查看缓存大小

        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "yungou/Caches");//获取到缓存的目录地址
        // Computed once while the view is built, from the yungou/Caches folder under the app's own
        // cache storage. It is not refreshed later.
        tv_cache.setText(CacheUtils.getCacheSize(mContext, cacheDir));

    }

    public void changeTui() {
        if (falg){
            iv_tui.setImageResource(R.mipmap.bjdz_hdan_cheng);
        }else {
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
            case R.id.rl_bianj://编辑
                startActivity(new Intent(context,BianjiActivity.class));
                break;
            case R.id.rl_anquan:
               startActivity(new Intent(context,AnQuanActivity.class));//安全
                break;
            case R.id.iv_tui:
                // falg flips together with the push service call, then changeTui redraws from the
                // new value. Example: starting at true, a click stops push, sets false and shows
                // bjdz_hdan_hui.
                if (falg){
                    falg = false;
                    JPushInterface.stopPush(context);
                }else {
                    falg = true;
                    JPushInterface.resumePush(context);
                }
                changeTui();
                break;

            case R.id.rl_fankui:
              startActivity(new Intent(context,YongHuFanKuiActivity.class));  //用户反馈
                break;
            case R.id.rl_bzzx:
                startActivity(new Intent(context, BZXXActivity.class)); //帮助中心
                break;
            case R.id.rl_abortus:
                Intent intent = new Intent(mContext,WebActivity.class);
                intent.putExtra("type",4);
                startActivity(intent);
            break;
            case R.id.rl_clearcache://清理缓存
                // 清楚缓存提醒开始
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                AlertDialog alertDialog = builder.setTitle("清除缓存")
                        .setMessage("是否清除当前缓存")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The label is set to a fixed 0kB before clearing rather than
                                // recomputed from cacheDir.
                                tv_cache.setText("0kB");
                                CacheUtils.clearCache();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create();
                alertDialog.show();
                // 清楚缓存提醒结束
            break;
            case R.id.tv_tuichu://退出
                // Wipes everything stored through SPUtil, then closes this screen and opens login;
                // finish() does not stop the lines after it.
                SPUtil.clear(this);
                this.finish();
                startActivity(new Intent(mContext, LoginActivity.class));
                break;
        }

    }
}
