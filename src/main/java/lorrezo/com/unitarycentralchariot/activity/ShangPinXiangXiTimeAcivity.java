/*
 * Shows a product issue whose draw is pending, with a countdown to its end time that swaps in the
 * announcement panel when it finishes. It also shows the winner's name, avatar and details and the
 * participant count. Every click first copies the shown product into the product type that the
 * plain detail page and the share list read from their "data" extra. It then opens the formula,
 * web detail, share, participant or "join the next issue" page. The last of these passes a "type"
 * extra, so the plain detail page goes on to fetch the current issue of this product.
 */
package lorrezo.com.unitarycentralchariot.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import lorrezo.com.unitarycentralchariot.BaseActivity;
import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.bean.XinPinBean;
import lorrezo.com.unitarycentralchariot.bean.ZuixinJieXiaoBean;
import lorrezo.com.unitarycentralchariot.countdown.CountDownUtil;
import lorrezo.com.unitarycentralchariot.countdown.CountDownView;
import lorrezo.com.unitarycentralchariot.utils.DateTimeUtil;
import lorrezo.com.unitarycentralchariot.utils.DensityUtil;
import lorrezo.com.unitarycentralchariot.views.ImageCycleViewl;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情  带倒计时的
 */
public class ShangPinXiangXiTimeAcivity extends BaseActivity {


    private TextView tv_name;
    private TextView tv_num;
    private TextView tv_jsxq;
    private RelativeLayout rl_twxq;
    private RelativeLayout rl_sdfx;
    private RelativeLayout rl_fycyjl;
    private List<ImageCycleViewl.ImageInfol> imagelist;
    private TextView tv_ljzy;
    private CountDownView tv_time;
    /**
     * Read from the "data" extra, and it must be set before initCycleData, which dereferences its
     * picture list.
     */
    private ZuixinJieXiaoBean.DataBean dataBean;
    private RelativeLayout rl_coutdown;
    private LinearLayout tv_announce;
    private TextView tv_huode;
    private TextView tv_user;
    private TextView tv_times;
    private TextView tv_canyu;
    private TextView tv_periods;
    private ImageView iv_toux;

    @Override
    public int getLayout() {
        return R.layout.shangpingxiangxitime;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    private ImageCycleViewl mImageCycleView;

    @Override
    public void initView() {
        setLeftBack();
        setTitle("商品详情");
        mImageCycleView = (ImageCycleViewl) findViewById(R.id.fz_image_cycle);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        mImageCycleView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        mImageCycleView.setAutoCycle(true);
        mImageCycleView.setCycleDelayed(4000);
        // Read after the carousel is sized but before initCycleData, which depends on it.
        dataBean = (ZuixinJieXiaoBean.DataBean) getIntent().getSerializableExtra("data");
        initCycleData();
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_jsxq = (TextView) findViewById(R.id.tv_jsxq);
        rl_twxq = (RelativeLayout) findViewById(R.id.rl_twxq);
        rl_sdfx = (RelativeLayout) findViewById(R.id.rl_sdfx);
        rl_fycyjl = (RelativeLayout) findViewById(R.id.rl_fycyjl);
        tv_ljzy = (TextView) findViewById(R.id.tv_ljzy);
        tv_time = (CountDownView) findViewById(R.id.tv_time);
        rl_coutdown = (RelativeLayout) findViewById(R.id.rl_coutdown);
        tv_announce = (LinearLayout) findViewById(R.id.tv_announce);
        tv_huode = (TextView) findViewById(R.id.tv_huode);
        tv_user = (TextView) findViewById(R.id.tv_user);
        tv_times = (TextView) findViewById(R.id.tv_times);
        tv_canyu = (TextView) findViewById(R.id.tv_canyu);
        tv_periods = (TextView) findViewById(R.id.tv_periods);
        iv_toux = (ImageView) findViewById(R.id.iv_toux);
        if (dataBean != null) {
            tv_name.setText("第" + dataBean.getQishu() + "期" + dataBean.getTitle());
            tv_num.setText("价值:￥" + dataBean.getMoney());
            // The end time is in seconds. It is parsed as a double, converted to milliseconds and
            // reduced by the current time to give the time left, so an end 90 seconds away gives
            // 90000 ms.
            tv_time.setTime(Double.valueOf(dataBean.getQ_end_time()).longValue() * 1000 - System
                    .currentTimeMillis());
            // When the countdown ends, the countdown row is hidden and the announcement panel
            // takes its place.
            tv_time.finshTime(new CountDownUtil.CallTimeFinshBack() {
                @Override
                public void finshTime() {
                    rl_coutdown.setVisibility(View.GONE);
                    tv_announce.setVisibility(View.VISIBLE);
                }
            });
            tv_huode.setText(dataBean.getHuode());
            tv_user.setText(dataBean.getUsername());
            tv_times.setText(DateTimeUtil.setDateTime(dataBean.getQ_end_time()));
            tv_canyu.setText("本期参与" + dataBean.getCanyurenshu().intValue() + "人次");
            tv_periods.setText("下一期正在火爆进行中...");
            String img = dataBean.getImg();

            // Avatars are drawn as circles, with the displayer's value from DensityUtil.px2dip
            // applied to 60.
            DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new
                    CircleBitmapDisplayer(DensityUtil.px2dip(ShangPinXiangXiTimeAcivity.this, 60))).build();
            // Only a non-empty image name is loaded, prefixed with the uploads path. Otherwise the
            // avatar view keeps its layout default.
            if (img !=null&&!img.isEmpty())
                ImageLoader.getInstance().displayImage("http://shop.example/statics/uploads/"+img, iv_toux, options);
        }
    }

    @Override
    public void setLisenter() {
        tv_ljzy.setOnClickListener(this);
        rl_twxq.setOnClickListener(this);
        rl_sdfx.setOnClickListener(this);
        rl_fycyjl.setOnClickListener(this);
        tv_jsxq.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // A copy of the product is rebuilt on every click, because the share list and the plain
        // detail page both cast their "data" extra to XinPinBean.DataBean. Only id, title, money,
        // counts, content, pictures and issue number are carried over.
        XinPinBean.DataBean dataBean1 = new XinPinBean.DataBean();
        dataBean1.setId(dataBean.getId());
        dataBean1.setTitle(dataBean.getTitle());
        dataBean1.setMoney(dataBean.getMoney());
        dataBean1.setZongrenshu(dataBean.getZongrenshu());
        dataBean1.setCanyurenshu(dataBean.getCanyurenshu());
        dataBean1.setContent(dataBean.getContent());
        dataBean1.setPicarr(dataBean.getPicarr());
        dataBean1.setQishu(dataBean.getQishu());
        switch (v.getId()) {
            case R.id.tv_jsxq://计算公式
                Intent intent4 = new Intent(mContext, JiSuanGongShiActivity.class);
                intent4.putExtra("id",dataBean.getId());
                // The participant count is passed as an int under "yu", together with the raw end
                // time, for the formula page to use.
                intent4.putExtra("yu", dataBean.getCanyurenshu().intValue());
                intent4.putExtra("time", dataBean.getQ_end_time());
                startActivity(intent4);
                break;
            case R.id.rl_twxq:
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("data", "http://shop.example/app.php?m=Home&c=Index&a=products_details&id=" + dataBean.getId());
                startActivity(intent);
                break;
            case R.id.rl_sdfx:
                Intent intent2 = new Intent(mContext, WoDeShaiDanActivity.class);
                intent2.putExtra("data", dataBean1);
                intent2.putExtra("type", 1);
                startActivity(intent2);
                break;
            case R.id.rl_fycyjl:
                Intent intent3 = new Intent(mContext, SuoYouCanYuAcitivity.class);
                intent3.putExtra("id",dataBean.getId());
                startActivity(intent3);
                break;
            case R.id.tv_ljzy:
                Intent intent1 = new Intent(mContext, ShangPinXiangXiAcitivity.class);
                intent1.putExtra("data", dataBean1);
                // A "type" extra with any non-null value makes the plain detail page post this id
                // to its latest-issue request and show that result in place of the copied figures.
                intent1.putExtra("type", "0");
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the carousel from the picture names with the same uploads-path prefix as the plain
     * detail page. An empty list leaves the carousel unloaded.
     */
    private void initCycleData() {
        imagelist = new ArrayList<ImageCycleViewl.ImageInfol>();
        for (int i = 0; i < dataBean.getPicarr().size(); i++) {
            ImageCycleViewl.ImageInfol imageInfo = new ImageCycleViewl.ImageInfol("http://shop.example/statics/uploads/" + dataBean.getPicarr
                    ().get(i), "", "");
            imagelist.add(imageInfo);
        }
        if (imagelist.size() > 0) {
            mImageCycleView.loadData(imagelist, new ImageCycleViewl.LoadImageCallBackl() {
                @Override
                public ImageView loadAndDisplay(ImageCycleViewl.ImageInfol imageInfo) {
                    // Each carousel item gets its own ImageView, which ImageLoader fills
                    // asynchronously from the item's URL.
                    ImageView mImageView = new ImageView(mContext);
                    ImageLoader.getInstance().displayImage(imageInfo.image.toString(), mImageView);
                    return mImageView;
                }
            });
        }
    }
}
