/*
 * Shows one product's detail page: an image carousel fed from the passed product's picture list,
 * its issue, price and participant counts, and a cart badge loaded from the server for the
 * logged-in user. When a "type" extra is present, a second request replaces the shown figures and
 * the product id with the server's answer. The click handler routes to the detail web page, the
 * share list, the participant list, the cart tab of the main screen or login. Both "add to cart"
 * and "buy now" post the same cart request, and only "buy now" moves to the cart tab once it
 * succeeds. The product id kept in dataBean is shared state that every request and click reads.
 */
package lorrezo.com.unitarycentralchariot.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import lorrezo.com.unitarycentralchariot.BaseActivity;
import lorrezo.com.unitarycentralchariot.MainActivity;
import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.bean.Beans;
import lorrezo.com.unitarycentralchariot.bean.GouWuCheBean;
import lorrezo.com.unitarycentralchariot.bean.XinPinBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.GsonUtil;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;
import lorrezo.com.unitarycentralchariot.views.ImageCycleViewl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class ShangPinXiangXiAcitivity extends BaseActivity {
    private TextView tv_name;
    private TextView tv_sex;
    private RelativeLayout rl_twxq;
    private RelativeLayout rl_sdfx;
    private RelativeLayout rl_fycyjl;
    private List<ImageCycleViewl.ImageInfol> imagelist;
    private TextView tv_zongxu;
    private TextView tv_canyu;
    private TextView tv_shengyu;
    private ProgressBar progressBar;
    /**
     * Product passed in the "data" extra. Every click and request reads its id, and the "type"
     * request can overwrite that id.
     */
    private XinPinBean.DataBean dataBean;
    private TextView tv_addgouwu;
    private ImageView iv_gwc;
    private TextView tv_gouwunum;
    private int type;
    /**
     * Cart item count from the last successful cart load. The add button uses it to show num + 1
     * before the server has answered.
     */
    private int num=0;
    private TextView tv_buynow;
    @Override
    public int getLayout() {
        return R.layout.shangpinxiangxi;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    private ImageCycleViewl mImageCycleView;

    @Override
    public void initView() {
        setLeftBack();
        setTitle("商品详情");
        // Must be non-null before initCycleData runs two lines down, because that method reads the
        // picture list with no null check.
        dataBean = (XinPinBean.DataBean) getIntent().getSerializableExtra("data");
        mImageCycleView = (ImageCycleViewl) findViewById(R.id.fz_image_cycle);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        // Sizes the carousel as a square as wide as the default display.
        mImageCycleView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        tv_buynow = (TextView) findViewById(R.id.tv_buynow);
        mImageCycleView.setAutoCycle(true);
        mImageCycleView.setCycleDelayed(4000);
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
        // The labels and the bar are filled only when a product was passed. Otherwise they keep
        // their layout defaults until the "type" request, if any, fills them.
        if (dataBean != null) {
            tv_name.setText("第" + dataBean.getQishu() + "期" + dataBean.getTitle());
            tv_sex.setText("价值: ￥" + dataBean.getMoney());
            tv_zongxu.setText(dataBean.getZongrenshu().intValue() + "");
            tv_canyu.setText(dataBean.getCanyurenshu().intValue() + "");
            // Remaining slots are the total minus the participants, each truncated to int: a total
            // of 100 with 37 taken shows 63.
            tv_shengyu.setText("" + (dataBean.getZongrenshu().intValue() - dataBean.getCanyurenshu().intValue()));
            double progress = dataBean.getCanyurenshu()/dataBean.getZongrenshu();
            // The ratio is scaled to a 0–100 bar value and truncated by the cast, so 0.375 gives
            // 37.
            int p = (int) (progress*100);
            progressBar.setProgress(p);
        }
        loadGowucheShuLiang();
    }

    /**
     * 购物车数量加载
     */
    private void loadGowucheShuLiang() {
        // An empty uid means no login is stored. In that case the cart count is not fetched and
        // the badge keeps its layout state.
        String uid = SPUtil.get(mContext, "uid", "").toString();
        if (!uid.isEmpty()) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            OkHttpUtils.post().url("http://shop.example/app.php?m=Home&c=Index&a=gouwu_che").params(map).build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        // A code of 0 means there is no cart data to show, so the badge is left
                        // alone. If the JSON cannot be parsed, the code falls through to the Gson
                        // parse below.
                        if (code==0){
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GouWuCheBean gouWuCheBean = new GouWuCheBean();
                    gouWuCheBean = GsonUtil.gsonjs(response, GouWuCheBean.class);
                    Log.e("TAG", response);
                    if (gouWuCheBean != null) {
                        num = gouWuCheBean.getData().size();
                        // The badge is only ever made visible here, never hidden, so a count of 0
                        // leaves it in whatever state it already had.
                        if (num>0){
                            tv_gouwunum.setVisibility(View.VISIBLE);
                        }
                        tv_gouwunum.setText(gouWuCheBean.getData().size() + "");
                    }
                }
            });
        }
        // Any non-null "type" string, such as the "0" sent by the countdown detail page, triggers
        // a fetch of the product's latest issue by the current id. The loading dialog is dismissed
        // on both success and error.
        if (getIntent().getStringExtra("type")!=null){//跳转到上期揭晓 商品详情
            dialoge.show();
            OkHttpUtils.post().url("http://shop.example/app.php?m=Home&c=Index&a=pay_last_good").
                            addParams("goods_id", dataBean.getId()).
                            build().execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            dialoge.dismiss();
                        }

                        @Override
                        public void onResponse(String s) {
                            dialoge.dismiss();
                            getTAG(s);
                            Beans   beans = GsonUtil.gsonjs(s, Beans.class);
                            // A parse failure or a missing data object leaves the figures from the
                            // intent on screen.
                            if (beans == null || beans.getData() == null) {
                                return;
                            }
                            // Replacing the id makes the later detail, share, participant and cart
                            // actions act on the issue the server returned, not on the one passed
                            // in.
                            dataBean.setId(beans.getData().getId());
                            tv_name.setText("第" + beans.getData().getQishu() + "期" + beans.getData().getTitle());
                            tv_sex.setText("价值: ￥" + beans.getData().getMoney());
                            tv_zongxu.setText(beans.getData().getZongrenshu().intValue() + "");
                            tv_canyu.setText(beans.getData().getCanyurenshu().intValue() + "");
                            tv_shengyu.setText("" + (beans.getData().getZongrenshu().intValue() - beans.getData().getCanyurenshu().intValue()));
                            double progress = beans.getData().getCanyurenshu()/beans.getData().getZongrenshu();
                            int p = (int) (progress*100);
                            progressBar.setProgress(p);
                              }
                    });

        }
    }

    @Override
    public void setLisenter() {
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
    public void onClick(View v) {
        // Read once per click. An empty value decides between the login screen and the real action
        // below.
        String uid = SPUtil.get(mContext, "uid", "").toString();
        switch (v.getId()) {
            case R.id.iv_gwc:
                Intent intent1;
                if (uid.isEmpty()) {
                    intent1 = new Intent(mContext, LoginActivity.class);
                } else {
                    intent1 = new Intent(mContext, MainActivity.class);
                    // Type 3 is the value this page sends when opening the cart from the main
                    // screen. The "buy now" path in addGouwuche uses it too.
                    intent1.putExtra("type", 3);
                }
                startActivity(intent1);
                break;
            case R.id.rl_twxq:
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("data", "http://shop.example/app.php?m=Home&c=Index&a=products_details&id=" + dataBean.getId());
                startActivity(intent);
                break;
            case R.id.rl_sdfx:
                Intent intent2 = new Intent(mContext, WoDeShaiDanActivity.class);
                intent2.putExtra("data", dataBean);
                intent2.putExtra("type", 1);
                startActivity(intent2);
                break;
            case R.id.rl_fycyjl:
                Intent intent3 = new Intent(mContext, SuoYouCanYuAcitivity.class);
                intent3.putExtra("id", dataBean.getId());
                startActivity(intent3);
                break;
            case R.id.tv_buynow://立即购买

                if (uid.isEmpty()) {
                    Intent intent4 = new Intent(mContext, LoginActivity.class);
                    startActivity(intent4);
                } else {
                    // Adds the item with mode 1, so the page moves to the cart tab only after the
                    // server answers.
                    addGouwuche(1);
                }
                break;
            case R.id.tv_addgouwu:

                String uid1 = SPUtil.get(mContext, "uid", "").toString();
                // The bounce and the badge change are shown only when logged in. addGouwuche still
                // runs either way, and without a login it shows the login prompt.
                if (!uid1.isEmpty()) {
                    // Keyframes 20, -20, 20, 0 over 500 ms shake the cart icon and leave it back
                    // at rest with no offset.
                    ObjectAnimator moveIn = ObjectAnimator.ofFloat(iv_gwc, "translationY", 20f, -20f, 20f, 0);
                    moveIn.setDuration(500);
                    moveIn.start();
                    tv_gouwunum.setVisibility(View.VISIBLE);
                    // The badge is set from the cached num before the request completes. num
                    // itself is not changed here, so it only moves on the next cart load.
                    tv_gouwunum.setText("" + (num + 1));
                }
                addGouwuche(0);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the uid and product id to the add-to-cart endpoint. The parameter type shadows the
     * field of the same name: 1 opens the cart tab after any server reply, and 0 only logs the
     * reply.
     */
    private void addGouwuche(final int type) {
        Map<String, String> map = new HashMap<>();
        String uid = SPUtil.get(mContext, "uid", "").toString();
        if (uid.isEmpty()) {
            showToast("请先登录");
            return;
        } else {
            map.put("uid", uid);
        }
        map.put("id", dataBean.getId());
        OkHttpUtils.post().url("http://shop.example/app.php?m=Home&c=Index&a=jiaru_gouwuche").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                showToast("访问异常");
            }

            @Override
            public void onResponse(String s) {
                getTAG(s);
                // Navigation waits for onResponse, so a network failure shows the error toast and
                // leaves the user on this page.
                if (type == 1) {
                    Intent intent1 = new Intent(mContext, MainActivity.class);
                    intent1.putExtra("type", 3);
                    startActivity(intent1);
                }
            }
        });
    }

    /**
     * Turns each picture name into a URL under the uploads path and hands the list to the
     * carousel. An empty list skips loadData, leaving the carousel empty.
     */
    private void initCycleData() {
        imagelist = new ArrayList<ImageCycleViewl.ImageInfol>();
        for (int i = 0; i < dataBean.getPicarr().size(); i++) {
            ImageCycleViewl.ImageInfol imageInfo = new ImageCycleViewl.ImageInfol("http://shop.example/statics/uploads/" + dataBean.getPicarr()
                    .get(i), "", "");
            imagelist.add(imageInfo);
        }
        if (imagelist.size() > 0) {
            mImageCycleView.loadData(imagelist, new ImageCycleViewl.LoadImageCallBackl() {
                @Override
                public ImageView loadAndDisplay(ImageCycleViewl.ImageInfol imageInfo) {
                    // A new ImageView is made for each carousel item, and ImageLoader fills it
                    // asynchronously from the item's URL.
                    ImageView mImageView = new ImageView(mContext);
                    ImageLoader.getInstance().displayImage(imageInfo.image.toString(), mImageView);
                    return mImageView;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
