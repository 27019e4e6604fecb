/*
 * Product-detail screen for a lottery-style item. initView takes the item bean from the intent
 * extra "data" and builds an image carousel from its picture list. It shows the issue number,
 * title, price, total, joined and remaining counts, and a completion bar. It then asks the server
 * for the cart contents so a badge can show the item count. onClick, attached to six views in
 * setLisenter, routes to the login screen, the cart tab of MainActivity, a web detail page, the
 * share-order list or the participation records. It also adds the item to the cart through
 * addGouwuche, which for "buy now" then opens the cart.
 */
package lorrezo.com.yungou.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.MainActivity;
import lorrezo.com.yungou.R;
import lorrezo.com.unitarycentralchariot.bean.GouWuCheBean;
import lorrezo.com.unitarycentralchariot.bean.XinPinBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.GsonUtil;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;
import lorrezo.com.unitarycentralchariot.views.ImageCycleViewl;
import lorrezo.com.unitarycentralchariot.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShangPinXiangXiAcitivity extends BaseActivity {

    /**
     * Carousel filled by initCycleData with one entry per name in the item's picture list.
     */
    private ImageCycleViewl mImageCycleView;
    private TextView tv_name, tv_sex,tv_buynow;
    private ProgressBar progressBar;
    private RelativeLayout rl_twxq, rl_sdfx, rl_fycyjl;
    private List<ImageCycleViewl.ImageInfol> imagelist;
    private TextView tv_zongxu, tv_canyu, tv_shengyu;
    /**
     * Number of cart entries from the last gouwu_che reply; the add-to-cart tap displays num + 1
     * without changing this field.
     */
    private int num = 0;
    private TextView tv_gouwunum, tv_addgouwu;

    private XinPinBean.DataBean dataBean;
    private ImageView iv_gwc;
    private int type;


    @Override
    public int getLayout() {
        return R.layout.shangpinxiangxi;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {


    }

    @Override
    public void initView() {
        setLeftBack();
        setTitle("商品详情");

        // Item bean from the intent; initCycleData and every click case except the cart icon
        // dereference it.
        dataBean = (XinPinBean.DataBean) getIntent().getSerializableExtra("data");

        mImageCycleView = (ImageCycleViewl) findViewById(R.id.fz_image_cycle);
        tv_buynow = (TextView) findViewById(R.id.tv_buynow);
        mImageCycleView.setAutoCycle(true);
        mImageCycleView.setCycleDelayed(4000);

        // Must run after both dataBean and mImageCycleView are assigned, because it reads the
        // picture list and loads into the carousel.
        initCycleData();

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        rl_twxq = (RelativeLayout) findViewById(R.id.rl_twxq);
        rl_sdfx = (RelativeLayout) findViewById(R.id.rl_sdfx);
        rl_fycyjl = (RelativeLayout) findViewById(R.id.rl_fycyjl);

        tv_zongxu = (TextView) findViewById(R.id.tv_zongxu);
        tv_canyu = (TextView) findViewById(R.id.tv_canyu);
        tv_shengyu = (TextView) findViewById(R.id.tv_shengyu);

        tv_addgouwu = (TextView) findViewById(R.id.tv_addgouwu);
        iv_gwc = (ImageView) findViewById(R.id.iv_gwc);
        tv_gouwunum = (TextView) findViewById(R.id.tv_gouwunum);

        if (dataBean != null) {
            //期号
            tv_name.setText("第" + dataBean.getQishu() + "期" + dataBean.getTitle());
            tv_sex.setText("价值: ￥" + dataBean.getMoney());
            tv_zongxu.setText(dataBean.getZongrenshu().intValue()+"");
            tv_canyu.setText(dataBean.getCanyurenshu().intValue() + "");
            // Remaining places are total minus joined after truncating both to int, e.g. 120 and
            // 30 give 90.
            tv_shengyu.setText("" + (dataBean.getZongrenshu().intValue() - dataBean.getCanyurenshu().intValue()));

            // Fraction joined scaled to a 0-100 progress value, e.g. 30 of 120 gives 0.25 and so
            // 25; the cast truncates, so 1 of 3 gives 33.
            double progress = (double) dataBean.getCanyurenshu()
                    / (double) dataBean.getZongrenshu();
            int p = (int) (progress * 100);
            progressBar.setProgress(p);
        }

        loadGowucheShuLiang();

    }


    /**
     * Fetches the cart for the stored uid and updates the badge; when no uid is stored no request
     * is made and the badge keeps its layout state.
     */
    private void loadGowucheShuLiang() {

        String uid = SPUtil.get(mContext, "uid", "").toString();
        if (!uid.isEmpty()) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            OkHttpUtils
                    .post()
                    .url("http://www.shop.example/app.php?m=Home&c=Index&a=gouwu_che")
                    .params(map).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                // Code 0 returns early, leaving num at its previous value and the
                                // badge unchanged.
                                if (code == 0) {
                                    return;
                                }

                            } catch (JSONException e_json) {
                                e_json.printStackTrace();
                            }

                            GouWuCheBean gouWuCheBean = new GouWuCheBean();
                            gouWuCheBean = GsonUtil.gsonjs(response, GouWuCheBean.class);
                            Log.e("TAG", response);
                            if (gouWuCheBean != null) {
                                num = gouWuCheBean.getData().size();
                                // The badge is made visible only for a non-zero count, but its
                                // text is always set, so an empty cart writes "0".
                                if (num > 0) {
                                    tv_gouwunum.setVisibility(View.VISIBLE);
                                }
                                tv_gouwunum.setText(gouWuCheBean.getData().size() + "");
                            }

                        }
                    });
        }
    }

    @Override
    public void setLisenter() {
        // All six views share this activity's onClick, which dispatches on the view id.
        rl_twxq.setOnClickListener(this);
        rl_sdfx.setOnClickListener(this);
        rl_fycyjl.setOnClickListener(this);
        tv_addgouwu.setOnClickListener(this);
        iv_gwc.setOnClickListener(this);
        tv_buynow.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // The uid is read once here and used by the cart-icon and buy-now cases; an empty string
        // means logged out.
        String uid = SPUtil.get(mContext, "uid", "").toString();
        switch (view.getId()) {
            case R.id.iv_gwc:

                if (uid.isEmpty()) {
                    intent = new Intent(mContext, LoginActivity.class);
                } else {
                    intent = new Intent(mContext, MainActivity.class);
                    // type 3 is the extra passed to MainActivity both here and after "buy now",
                    // for opening the cart.
                    intent.putExtra("type", 3);
                }
                startActivity(intent);

                break;

            case R.id.rl_twxq:
                intent = new Intent(mContext, WebActivity.class);
                // The page is opened only when the item has content, but the URL itself is built
                // from the item id, not from that content.
                String str = dataBean.getContent();
                if (str != null) {
                    intent.putExtra("data", "http://www.shop.example/app.php?m=Home&c=Index&a=products_details&id=" + dataBean.getId());
                    startActivity(intent);
                }

                break;
            case R.id.rl_sdfx:
                intent = new Intent(mContext, WoDeShaiDanActivity.class);
                // The item bean and type 1 are passed on.
                intent.putExtra("data", dataBean);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;

            case R.id.rl_fycyjl:
                intent = new Intent(mContext, SuoYouCanYuAcitivity.class);
                intent.putExtra("id", dataBean.getId());
                startActivity(intent);
                break;

            case R.id.tv_buynow: //立即购买

                if (uid.isEmpty()) {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }else {
                    // Passing 1 makes addGouwuche open the cart once the server replies.
                    addGouwuche(1);
                }

                break;
            case R.id.tv_addgouwu:

                String uid1 = SPUtil.get(mContext, "uid", "").toString();
                // When logged in, the badge feedback comes before the request, so it appears even
                // if the add later fails.
                if (!uid1.isEmpty()) {
                    //判断用户是否登录，登陆了首先添加购物车；
                    ObjectAnimator
                            .ofFloat(iv_gwc, "translationY",  20, -20, 20, 0f)
                            .setDuration(500)
                            .start();

                    tv_gouwunum.setVisibility(View.VISIBLE);
                    tv_gouwunum.setText((num + 1) + "");
                }

                // Called whether or not the user is logged in; addGouwuche's own uid check shows
                // the login toast in the logged-out case.
                addGouwuche(0);

                break;
        }

    }

    //添加购物车
    private void addGouwuche(final int type) {
        Map<String, String> map = new HashMap<>();
        String str = SPUtil.get(mContext, "uid", "").toString();
        if (str.isEmpty()) {
            showToast("请先登录");
        } else {
            map.put("uid", str);
            // The request posts the stored uid and the item id.
            map.put("id", dataBean.getId());

            OkHttpUtils
                    .post()
                    .url("http://www.shop.example/app.php?m=Home&c=Index&a=jiaru_gouwuche")
                    .params(map)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            showToast("访问异常");
                        }

                        @Override
                        public void onResponse(String response) {
                            getTAG(response);

                            // The cart is opened for type 1 on any response, because the body is
                            // only logged and never checked.
                            if (type == 1) {
                                //立即购买，就跳转到购物车
                                Intent intent = new Intent(mContext, MainActivity.class);
                                intent.putExtra("type", 3);
                                startActivity(intent);
                            }

                        }
                    });
        }

    }

    /**
     * Each picture name becomes a full upload URL; an empty picture list skips loadData, leaving
     * the carousel without data.
     */
    private void initCycleData() {

        imagelist = new ArrayList<ImageCycleViewl.ImageInfol>();
        for (int i = 0; i < dataBean.getPicarr().size(); i++) {
            ImageCycleViewl.ImageInfol imageInfo = new ImageCycleViewl.ImageInfol(
                    "http://www.shop.example/statics/uploads/"
                            + dataBean.getPicarr().get(i), "", ""
            );
            imagelist.add(imageInfo);
        }

        if (imagelist.size() > 0) {
            mImageCycleView.loadData(imagelist,
                    new ImageCycleViewl.LoadImageCallBackl() {

                        @Override
                        public ImageView loadAndDisplay(
                                ImageCycleViewl.ImageInfol imageInfo) {

                            // A new ImageView is created for each entry the carousel asks for, and
                            // the image is loaded into it asynchronously.
                            ImageView imageView = new ImageView(mContext);
                            ImageLoader.getInstance().displayImage(
                                    imageInfo.image.toString(), imageView);


                            return imageView;
                        }
                    });

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
