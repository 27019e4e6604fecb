/*
 * Profile-editing screen that fills each label from values held through SPUtil and lets the user
 * change them. Name, QQ and email open NativeActivity with a type of 0, 1 or 2, and sex opens
 * SexActivity. Birth date and region are picked in bottom popups and posted straight to the
 * profile-edit endpoint, then written back to the preferences and the label. Tapping the avatar
 * starts PhotoCapUtil's capture flow: onActivityResult sends gallery or camera results to
 * cropping, then Base64-encodes the crop and uploads it, and on success posts the returned path to
 * the same profile endpoint.
 */
package lorrezo.com.yungou.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.R;
import lorrezo.com.yungou.Tapplication;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.picker.CityPicker;
import lorrezo.com.unitarycentralchariot.utils.PhotoCapUtil;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;
import lorrezo.com.unitarycentralchariot.views.CircleImageView;
import lorrezo.com.unitarycentralchariot.wheelview.DayUtil;
import lorrezo.com.unitarycentralchariot.wheelview.OnWheelScrollListener;
import lorrezo.com.unitarycentralchariot.wheelview.WheelView;
import lorrezo.com.unitarycentralchariot.wheelview.adapters.NumericWheelAdapter;
import lorrezo.com.unitarycentralchariot.activity.NativeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑页面
 */
public class BianjiActivity extends BaseActivity {

    private RelativeLayout rl_name,rl_sex,rl_date,rl_qq,rl_youx,rl_diqu;
    private LinearLayout ll_mian;
    /**
     * Holds whichever popup showdialog or showdialog1 opened last; the network callbacks dismiss
     * whatever this refers to when the reply arrives.
     */
    private PopupWindow popupWindow;
    private Context context;
    private TextView tv_name,tv_sex,tv_date,tv_qq,tv_email,tv_bei;
    private CircleImageView iv_img;

    @Override
    public int getLayout() {
        return R.layout.bianji;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        Tapplication.listAct.add(this);//添加到list回收
        context=this;
        setTitle("个人资料");
        setLeftBack();
        rl_name= (RelativeLayout) findViewById(R.id.rl_name);
        rl_name.setOnClickListener(this);
        rl_qq= (RelativeLayout) findViewById(R.id.rl_qq);
        rl_qq.setOnClickListener(this);
        rl_youx= (RelativeLayout) findViewById(R.id.rl_youx);
        rl_youx.setOnClickListener(this);
        rl_sex= (RelativeLayout) findViewById(R.id.rl_sex);
        rl_sex.setOnClickListener(this);
        rl_date= (RelativeLayout) findViewById(R.id.rl_date);
        rl_date.setOnClickListener(this);
        ll_mian= (LinearLayout) findViewById(R.id.ll_mian);
        rl_diqu= (RelativeLayout) findViewById(R.id.rl_diqu);
        rl_diqu.setOnClickListener(this);

        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_sex= (TextView) findViewById(R.id.tv_sex);
        tv_date= (TextView) findViewById(R.id.tv_date);
        tv_qq= (TextView) findViewById(R.id.tv_qq);
        tv_email= (TextView) findViewById(R.id.tv_email);
        tv_bei= (TextView) findViewById(R.id.tv_bei);
        iv_img= (CircleImageView) findViewById(R.id.iv_img);

        // A missing key yields the "" default, so the label then shows only a space.
        tv_name.setText(SPUtil.get(mContext,"username","").toString()+" ");
        String sex=SPUtil.get(mContext,"sex","").toString();
        // Only the stored string "0" shows female; any other value, including the empty default,
        // shows male.
        if("0".equals(sex)){
            tv_sex.setText("女 ");
        }else {
            tv_sex.setText("男 ");
        }
        tv_date.setText(SPUtil.get(mContext,"date","").toString()+" ");
        tv_qq.setText(SPUtil.get(mContext, "qq", "").toString()+" ");
        tv_email.setText(SPUtil.get(mContext,"email","").toString()+" ");
        tv_bei.setText(SPUtil.get(mContext,"address","").toString()+" ");

        // A stored value containing "http" is used as a full URL. Any other non-empty value is
        // treated as a relative path, which is the trimmed form getImgUrl stores, and is appended
        // to the uploads base URL. An empty value leaves the view as the layout set it.
        String str=SPUtil.get(mContext, "img", "").toString();
        if(!str.isEmpty()){
            if(str.contains("http")){
                ImageLoader.getInstance().displayImage(str,iv_img);
            }else {
                ImageLoader.getInstance().displayImage("http://www.shop.example/statics/uploads/"+str,iv_img);
            }
        }

    }

    @Override
    public void setLisenter() {
        // Depends on initView having assigned iv_img first. The results come back through
        // onActivityResult under PhotoCapUtil's request codes.
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoCapUtil.getInstans().photoCap(v.getContext());
            }
        });
    }

    /**
     * A three-step avatar flow keyed by request code: a gallery pick or a camera shot is sent to
     * cropping, and the crop result is shown, encoded and uploaded. Any result other than
     * RESULT_OK, such as a cancelled pick, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK) {//-1
            switch (requestCode) {
                case PhotoCapUtil.REQUEST_GALLERY:
                    //相册
                    PhotoCapUtil.getInstans().caiJian(data.getData(),this);
                    break;
                case PhotoCapUtil.REQUEST_CAMERA:
                    //相机
                    PhotoCapUtil.getInstans().caiJian(Uri.fromFile(new File(PhotoCapUtil.getInstans().getPhotoPath())),this);
                    break;
                case PhotoCapUtil.REQUEST_CROP:
                    //裁剪照片
                    Bitmap bitmap = PhotoCapUtil.getInstans().setPicToView(data);
                    iv_img.setImageBitmap(bitmap);
                    String imgbasestr=base64str(bitmap);
                    getImgUrl(imgbasestr);
                    break;
            }
        }
    }

    /**
     * First of two chained requests: it posts the Base64 image as "img". On code 1 it trims the
     * returned path, stores it and hands it to upLoadImg. Any other code or a network error shows
     * the failure toast, and an unparseable reply is only logged.
     */
    private void getImgUrl(String imgbasestr) {
        Map<String ,String> map=new HashMap<String,String>();
        map.put("img",imgbasestr);
        OkHttpUtils.post()
                .url("http://www.shop.example/app.php?m=Home&c=Uplode&a=Uplodeimg")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        showToast("修改失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        getTAG(response);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            int code=jsonObject.getInt("code");
                            if(1==code){
                                String path=jsonObject.getString("path");
                                // Keeps the path from character index 18 to its end; initView
                                // later appends this trimmed form to the uploads base URL.
                                String pathcap=path.substring(18,path.length());
                                // The preference is written before the second request, so it holds
                                // the new path whatever upLoadImg's outcome.
                                SPUtil.put(BaseActivity.mContext,"img",pathcap);
                                getTAG(pathcap);
                                //upload图片
                                upLoadImg(pathcap);

                            } else {
                                showToast("修改失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Second step: posts the trimmed path with the stored uid to the profile-edit endpoint. Only a
     * code other than 1 or a network error produces a toast; success is silent.
     */
    private void upLoadImg(String pathcap) {
        Map<String ,String> map=new HashMap<String,String>();
        map.put("img",pathcap);
        map.put("uid", SPUtil.get(mContext,"uid","").toString());
        OkHttpUtils.post()
                .url("http://www.shop.example/app.php?m=Home&c=Index&a=geren_zl_bianji")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        showToast("修改失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        getTAG(response);
                        try {
                            if (new JSONObject(response).getInt("code") != 1) {
                                showToast("修改失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * PNG is lossless, so the quality of 100 has no effect. Base64.DEFAULT wraps the output with
     * line breaks. A null bitmap gives an empty string, not null.
     */
    public String base64str(Bitmap bitmap) {
        String reStr = null;
        if (bitmap != null) {
            // 上传到服务器的数据为base64的编码
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            try {
                // Closing a ByteArrayOutputStream does not clear its buffer, so toByteArray still
                // works afterwards.
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] imageBytes = baos.toByteArray();
            reStr = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } else {
            reStr = "";
        }
        return reStr;
    }

    /**
     * Re-reads these labels when the screen comes back to the front, so preference values changed
     * while another screen was on top appear. Address and avatar are not re-read; their own
     * handlers update those views directly.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        tv_name.setText(SPUtil.get(mContext,"username","").toString()+" ");
        String sex=SPUtil.get(mContext,"sex","").toString();
        if("0".equals(sex)){
            tv_sex.setText("女 ");
        }else {
            tv_sex.setText("男 ");
        }
        tv_date.setText(SPUtil.get(mContext,"date","").toString()+" ");
        tv_qq.setText(SPUtil.get(mContext, "qq", "").toString()+" ");
        tv_email.setText(SPUtil.get(mContext,"email","").toString()+" ");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Name, QQ and email share NativeActivity and differ only in the type extra of 0, 1 or 2.
        // Date and region open popups here instead of leaving the screen.
        switch (v.getId()){
            case R.id.rl_name:
                Intent intent=new Intent(context,NativeActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);
                break;
            case R.id.rl_sex:
                Intent intent1=new Intent(context,SexActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_date:
                showdialog();
                break;
            case R.id.rl_qq:
                Intent intent2=new Intent(context,NativeActivity.class);
                intent2.putExtra("type",1);
                startActivity(intent2);
                break;
            case R.id.rl_youx:
                Intent intent3=new Intent(context,NativeActivity.class);
                intent3.putExtra("type",2);
                startActivity(intent3);
                break;
            case R.id.rl_diqu:
                showdialog1();
                break;


        }
    }

    /**
     * 选择地址
     */
    private void showdialog1() {
        // Region popup: the confirm button posts the CityPicker's current city string with the uid
        // to the profile-edit endpoint.
        View view=View.inflate(context, R.layout.popup_window_location,null);
        TextView tv_qx= (TextView) view.findViewById(R.id.btn_area_selection_quxiao);
        TextView tv_qr= (TextView) view.findViewById(R.id.btn_area_selection_confirm);
        final CityPicker cityPicker= (CityPicker) view.findViewById(R.id.citypicker);

        popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // On older platform releases a PopupWindow handles outside touches and the back key only
        // when it has a background, so an empty drawable is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(ll_mian, Gravity.BOTTOM, 0, 0);

        tv_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String ,String> map=new HashMap<String,String>();
                map.put("address",cityPicker.getCity_string());
                map.put("uid", SPUtil.get(mContext,"uid","").toString());
                OkHttpUtils.post()
                        .url("http://www.shop.example/app.php?m=Home&c=Index&a=geren_zl_bianji")
                        .params(map)
                        .build()
                        .execute(new StringCallback() {

                            @Override
                            public void onError(Request request, Exception e) {
                                showToast("修改失败");
                            }

                            // Every reply, whatever its code, is shown as a success, stored under
                            // "address" and put in tv_bei; only a network error shows the failure
                            // toast. The city string is read again at reply time.
                            @Override
                            public void onResponse(String response) {
                                getTAG(response);
                                showToast("修改成功");
                                popupWindow.dismiss();
                                SPUtil.put(BaseActivity.mContext, "address", cityPicker.getCity_string());
                                tv_bei.setText(cityPicker.getCity_string() + " ");
                            }
                        });
            }
        });
    }

    /**
     * 选择日期
     */
    private WheelView year;
    private WheelView month;
    private WheelView day;
    /**
     * Birth-date popup built from three cyclic wheels. Each wheel's item index is an offset from
     * its first value, so a year index of 0 is 1900 and month or day index 0 is 1. This method
     * replaces the shared popupWindow with the new popup.
     */
    private void showdialog() {
        View view=View.inflate(context, R.layout.viewdatepick,null);
        TextView tv_qx= (TextView) view.findViewById(R.id.tv_qx);
        TextView tv_qr= (TextView) view.findViewById(R.id.tv_qr);
        year = (WheelView) view.findViewById(R.id.year);
        month = (WheelView) view.findViewById(R.id.month);
        day = (WheelView) view.findViewById(R.id.day);

        // Years run from 1900 through the current year, read when the popup opens.
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(mContext, 1900, Calendar.getInstance().get(Calendar.YEAR), "%02d");
        year.setViewAdapter(yearAdapter);
        year.setCyclic(true);
        year.addScrollingListener(wheelScrollListener);
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(mContext, 1, 12, "%02d");
        month.setViewAdapter(monthAdapter);
        month.setCyclic(true);
        month.addScrollingListener(wheelScrollListener);
        // The first day range comes from DayUtil.getDay(1980, 1) whatever the wheels show. Only
        // wheelScrollListener rebuilds it, after a scroll ends.
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(mContext, 1, DayUtil.getDay(1980, 1), "%02d");
        day.setViewAdapter(dayAdapter);
        day.setCyclic(true);
        day.addScrollingListener(wheelScrollListener);

        tv_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds yyyy-MM-dd from the wheel indexes, giving months and days below 10 a
                // leading zero; year index 90, month index 2 and day index 4 give 1990-03-05.
                final String birthday = new StringBuilder().append((year.getCurrentItem() + 1900)).append("-")
                        .append(((month.getCurrentItem() + 1) < 10) ? "0" + (month.getCurrentItem() + 1) : (month
                                .getCurrentItem() + 1))
                        .append("-")
                        .append(((day.getCurrentItem() + 1 < 10) ? "0" + (day.getCurrentItem() + 1)
                                : (day.getCurrentItem() + 1))).toString();
                //请求对话框消失
                Map<String ,String> map=new HashMap<String,String>();
                map.put("birth",birthday);
                map.put("uid", SPUtil.get(mContext,"uid","").toString());
                OkHttpUtils.post()
                        .url("http://www.shop.example/app.php?m=Home&c=Index&a=geren_zl_bianji")
                        .params(map)
                        .build()
                        .execute(new StringCallback() {

                            @Override
                            public void onError(Request request, Exception e) {
                                showToast("修改失败");
                            }

                            // Every reply sets the label without the trailing space used
                            // elsewhere, stores the date under "date" and closes the popup. A
                            // network error leaves the popup open and shows the failure toast.
                            @Override
                            public void onResponse(String response) {
                                getTAG(response);
                                tv_date.setText(birthday);//显示
                                SPUtil.put(BaseActivity.mContext, "date", birthday);
                                popupWindow.dismiss();
                            }
                        });

            }
        });

        popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(ll_mian, Gravity.BOTTOM, 0, 0);

        tv_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


    }
    /**
     * 监听滚轮
     */
    OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        // All three wheels share this listener, so the day wheel's range is rebuilt whenever any
        // one of them stops. It reads the year, month and day fields, which showdialog assigns
        // before adding the listener.
        @Override
        public void onScrollingFinished(WheelView wheel) {
            int n_year = year.getCurrentItem() + 1900;//年
            int n_month = month.getCurrentItem() + 1;//月
            // For example, a year index of 100 and a month index of 1 make the day range run from
            // 1 to DayUtil.getDay(2000, 2).
            NumericWheelAdapter dayAdapter = new NumericWheelAdapter(mContext, 1, DayUtil.getDay(n_year, n_month), "%02d");
            day.setViewAdapter(dayAdapter);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
