/*
 * Shows one item's details for a period whose draw is still counting down, from a
 * ZuixinJieXiaoBean.DataBean passed in the Intent under "data". initView reads that bean, fills
 * the image carousel through initCycleData, binds the text fields and the round avatar, and starts
 * a countdown that swaps the countdown row for the announcement row when it ends. setLisenter
 * sends five clickable views to onClick, which copies the shared dataBean into a
 * XinPinBean.DataBean and opens the screen matching the clicked view. dataBean is the state every
 * method reads, so initView must set it before initCycleData or onClick run.
 */
package lorrezo.com.yungou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.R;
import lorrezo.com.unitarycentralchariot.bean.XinPinBean;
import lorrezo.com.unitarycentralchariot.bean.ZuixinJieXiaoBean;
import lorrezo.com.unitarycentralchariot.countdown.CountDownUtil;
import lorrezo.com.unitarycentralchariot.countdown.CountDownView;
import lorrezo.com.unitarycentralchariot.utils.DateTimeUtil;
import lorrezo.com.unitarycentralchariot.utils.DensityUtil;
import lorrezo.com.unitarycentralchariot.views.ImageCycleViewl;

import java.util.ArrayList;
import java.util.List;

public class ShangPinXiangXiTimeAcivity extends BaseActivity {

    private ImageCycleViewl mImageCycleView;
    private List<ImageCycleViewl.ImageInfol> imagelist;//轮播数据
    private ZuixinJieXiaoBean.DataBean dataBean;
    private TextView tv_name,tv_num,tv_jsxq,tv_ljzy,tv_huode,tv_user,tv_times,tv_canyu,tv_periods;
    private RelativeLayout rl_twxq,rl_sdfx,rl_fycyjl,rl_coutdown;
    private ImageView iv_toux;
    /**
     * Despite the tv_ prefix this is a CountDownView; it is given the remaining milliseconds and
     * calls back when time runs out.
     */
    private CountDownView tv_time;
    /**
     * Also despite the prefix this is a LinearLayout; it stays as the layout sets it until the
     * countdown finishes and makes it visible.
     */
    private LinearLayout tv_announce;

    @Override
    public int getLayout() {
        return R.layout.shangpingxiangxitime;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

        setLeftBack();
        setTitle("商品详情");
        mImageCycleView = (ImageCycleViewl)findViewById(R.id.fz_image_cycle);
        mImageCycleView.setAutoCycle(true);
        mImageCycleView.setCycleDelayed(4000);
        // The bean travels serialized in the Intent; if the extra is absent this is null, and the
        // binding block below checks for that.
        dataBean = (ZuixinJieXiaoBean.DataBean) getIntent().getSerializableExtra("data");

        // Runs after dataBean is read because it builds the carousel from the bean's picture list.
        initCycleData();

        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_num = (TextView)findViewById(R.id.tv_num);
        tv_jsxq = (TextView)findViewById(R.id.tv_jsxq);
        rl_twxq = (RelativeLayout)findViewById(R.id.rl_twxq);
        rl_sdfx = (RelativeLayout)findViewById(R.id.rl_sdfx);
        rl_fycyjl = (RelativeLayout)findViewById(R.id.rl_fycyjl);
        tv_ljzy = (TextView)findViewById(R.id.tv_ljzy);
        tv_time = (CountDownView)findViewById(R.id.tv_time);
        rl_coutdown = (RelativeLayout)findViewById(R.id.rl_coutdown);
        tv_announce = (LinearLayout) findViewById(R.id.tv_announce);
        tv_huode = (TextView)findViewById(R.id.tv_huode);
        tv_user = (TextView)findViewById(R.id.tv_user);
        tv_times = (TextView)findViewById(R.id.tv_times);
        tv_canyu = (TextView)findViewById(R.id.tv_canyu);
        tv_periods = (TextView)findViewById(R.id.tv_periods);
        iv_toux = (ImageView)findViewById(R.id.iv_toux);

        if (dataBean!=null){
            tv_name.setText("第"+dataBean.getQishu()+"期"+dataBean.getTitle());
            tv_num.setText(dataBean.getMoney());
            // The end time is read as seconds, truncated to whole seconds by longValue, scaled to
            // milliseconds and reduced by the current time; an end 90 seconds from now gives about
            // 90000 ms.
            tv_time.setTime(Double.valueOf(dataBean.getQ_end_time()).longValue()*1000-System.currentTimeMillis());
            // Called when the countdown reaches zero: the countdown row is removed from layout and
            // the announcement row takes its place.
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
            // intValue drops any fraction of the participant count, so a count of 12 shows as
            // "本期参与12人次".
            tv_canyu.setText("本期参与"+dataBean.getCanyurenshu().intValue()+"人次");
            tv_periods.setText("第"+dataBean.getQishu()+"期正在火爆进行中...");

            String img = dataBean.getImg();
            // The circle displayer makes the avatar render round; these options apply only to the
            // avatar, not to the carousel images.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .displayer(new CircleBitmapDisplayer(DensityUtil.px2dip(this,60)))
                    .build();
            // The avatar is requested only for a non-null, non-empty file name, which is appended
            // to the uploads path; otherwise iv_toux keeps its layout image.
            if (img!=null&&!img.isEmpty()){
                ImageLoader.getInstance().displayImage("http://www.shop.example/statics/uploads/"+img,iv_toux,options);

            }

        }

    }

    @Override
    public void setLisenter() {

        // Each view registers the activity itself, so onClick tells them apart by view id.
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
        // A fresh XinPinBean.DataBean is filled on every click with the fields the product and
        // share screens expect, even when the chosen case only passes the id.
        XinPinBean.DataBean data = new XinPinBean.DataBean();
        data.setId(dataBean.getId());
        data.setTitle(dataBean.getTitle());
        data.setMoney(dataBean.getMoney());
        data.setZongrenshu(dataBean.getZongrenshu());
        data.setCanyurenshu(dataBean.getCanyurenshu());
        data.setContent(dataBean.getContent());
        data.setPicarr(dataBean.getPicarr());
        data.setQishu(dataBean.getQishu());

        switch (v.getId()){
            case R.id.tv_ljzy:
                startActivity(new Intent(mContext,ShangPinXiangXiAcitivity.class).putExtra("data",data));
                break;
            case R.id.rl_twxq:
                // The web screen gets a details page address built by appending the product id to
                // the query.
                startActivity(new Intent(mContext,WebActivity.class).putExtra("data","http://www.shop.example/app.php?m=Home&c=Index&a=products_details&id="+dataBean.getId()));
                break;
            case R.id.rl_sdfx:
                // The share screen receives the converted bean plus type 1.
                startActivity(new Intent(mContext,WoDeShaiDanActivity.class).putExtra("data",data).putExtra("type",1));
                break;
            case R.id.rl_fycyjl:
                startActivity(new Intent(mContext,SuoYouCanYuAcitivity.class).putExtra("id",dataBean.getId()));
                break;
            case R.id.tv_jsxq:
                startActivity(new Intent(mContext,JiSuanGongShiActivity.class).putExtra("id",dataBean.getId()));
                break;

        }
    }


    private void initCycleData(){
        imagelist = new ArrayList<>();
        // Each picarr entry is a file name; prefixing the uploads path turns it into an image
        // address, so two entries give two carousel items with empty extra fields.
        for (int i = 0; i < dataBean.getPicarr().size(); i++) {
            ImageCycleViewl.ImageInfol imageInfo = new ImageCycleViewl.ImageInfol("http://www.shop.example/statics/uploads/"+ dataBean.getPicarr().get(i), "", "");
            imagelist.add(imageInfo);
        }

        // loadData is called only when there is at least one image, so an empty picture list
        // leaves the carousel without data.
        if (imagelist.size()>0){
            mImageCycleView.loadData(imagelist, new ImageCycleViewl.LoadImageCallBackl() {
                @Override
                public ImageView loadAndDisplay(ImageCycleViewl.ImageInfol imageInfo) {

                    // Each carousel item gets a new ImageView that is returned at once while
                    // ImageLoader fills it asynchronously.
                    ImageView imageView = new ImageView(mContext);
                    ImageLoader.getInstance().displayImage(imageInfo.image.toString(),imageView);
                    return imageView;
                }
            });
        }
    }
}
