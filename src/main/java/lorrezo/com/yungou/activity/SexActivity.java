/*
 * Gender picker that shows the stored choice and sends a new one to the profile-edit endpoint. The
 * stored 'sex' preference decides which check image is visible: "0" shows iv_nv, and anything
 * else, including the empty default, shows iv_nan. A tap updates the images at once and posts the
 * gender along with the saved uid. The preference is written only when a reply arrives, and errors
 * are ignored, so the screen and the stored value can then differ.
 */
package lorrezo.com.yungou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.okhttp.Request;

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.R;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

public class SexActivity extends BaseActivity {
    private RelativeLayout rl_nan, rl_nv;
    private ImageView iv_nan, iv_nv;

    @Override
    public int getLayout() {
        return R.layout.sex;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        setTitle("性别");
        setLeftBack();
        rl_nan = (RelativeLayout) findViewById(R.id.rl_nan);
        rl_nan.setOnClickListener(this);
        rl_nv = (RelativeLayout) findViewById(R.id.rl_nv);
        rl_nv.setOnClickListener(this);
        iv_nan = (ImageView) findViewById(R.id.iv_nan);
        iv_nv = (ImageView) findViewById(R.id.iv_nv);
        // SPUtil.get falls back to an empty string, which lands in the else branch.
        String sex = SPUtil.get(mContext,"sex","").toString();
        if ("0".equals(sex)){
            iv_nan.setVisibility(View.GONE);
            iv_nv.setVisibility(View.VISIBLE);
        }else {
            iv_nv.setVisibility(View.GONE);
            iv_nan.setVisibility(View.VISIBLE);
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
            case R.id.rl_nan:
                // The rl_nan row sends gender 1 and stores "1" on reply; rl_nv below does the same
                // with 0. Any reply counts as success, because the body is only logged.
                iv_nan.setImageResource(R.mipmap.xgxb_duigou);
                iv_nv.setVisibility(View.GONE);
                iv_nan.setVisibility(View.VISIBLE);
                Map<String, String > map= new HashMap<>();
                map.put("gender","1");
                // uid becomes an empty string when none is stored, and it is sent as is.
                map.put("uid", SPUtil.get(mContext,"uid","").toString());
                OkHttpUtils.post().url("http://www.shop-app.example/app.php?m=Home&c=Index&a=geren_zl_bianji").params(map).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        getTAG(response);
                        // Saved only after the server answers, so if the screen is reopened before
                        // then it still shows the old choice.
                        SPUtil.put(mContext,"sex","1");
                    }
                });
                break;
            case R.id.rl_nv:
                iv_nv.setImageResource(R.mipmap.xgxb_duigou);
                iv_nan.setVisibility(View.GONE);
                iv_nv.setVisibility(View.VISIBLE);
                Map<String, String > map1= new HashMap<>();
                map1.put("gender","0");
                map1.put("uid", SPUtil.get(mContext,"uid","").toString());
                OkHttpUtils.post().url("http://www.shop-app.example/app.php?m=Home&c=Index&a=geren_zl_bianji").params(map1).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        getTAG(response);
                        SPUtil.put(mContext,"sex","0");
                    }
                });
                break;
        }
    }
}
