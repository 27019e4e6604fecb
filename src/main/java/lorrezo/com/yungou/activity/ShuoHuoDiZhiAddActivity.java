/*
 * Lets the user add a new delivery address or edit an existing one, depending on whether the
 * launching intent carries a "data" extra. initView reads that extra once and uses it to pick the
 * title and the endpoint kept in type, and to prefill the fields. The region is chosen in a
 * CityPicker popup, which writes its text into tv_diqu. The save button checks the required
 * fields, posts the form to type, and closes the screen only when the server answers with code 1.
 */
package lorrezo.com.yungou.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.R;
import lorrezo.com.unitarycentralchariot.bean.ShouHuoDiZhiBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.picker.CityPicker;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShuoHuoDiZhiAddActivity extends BaseActivity{

    private EditText et_name;
    private EditText et_phone;
    private EditText et_detail;
    private EditText et_email;
    private TextView tv_diqu;
    private CheckBox iv_tui;
    private PopupWindow popupWindow;
    private LinearLayout ll_mian;
    private String sheng;
    private String shi;
    private String qu;
    /**
     * Endpoint the save button posts to. initView overwrites it for either mode, so this initial
     * value only matters before initView runs.
     */
    private String type="https://www.shop-api.example/app.php?m=Home&c=Index&a=tianjia_dizhi";//接口标識
    /**
     * Stays null in add mode. When it is non-null, save also sends its id so the server updates
     * that record.
     */
    private ShouHuoDiZhiBean.DataBean dataBean;//数据类

    @Override
    public int getLayout() {
        return R.layout.shouhuodizhiadd;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        setLeftBack();
        tv_diqu = (TextView) findViewById(R.id.tv_diqu);
        tv_diqu.setOnClickListener(this);
        ll_mian = (LinearLayout) findViewById(R.id.ll_mian);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_detail = (EditText) findViewById(R.id.et_detail);
        et_email = (EditText) findViewById(R.id.et_email);
        iv_tui = (CheckBox) findViewById(R.id.iv_tui);
        // Whether this extra is present is the only thing that decides add or edit mode.
        dataBean = (ShouHuoDiZhiBean.DataBean) getIntent().getSerializableExtra("data");

        if(dataBean==null){
            setTitle("添加收货地址");
            type="https://www.shop-api.example/app.php?m=Home&c=Index&a=tianjia_dizhi";
        }else{
            setTitle("编辑收货地址");
            type="https://www.shop-api.example/app.php?m=Home&c=Index&a=bianji_dizhi";
            // The stored region string goes straight into tv_diqu, which save later sends back as
            // "sheng".
            tv_diqu.setText(dataBean.getSheng());
            et_name.setText(dataBean.getShouhuoren());
            et_phone.setText(dataBean.getMobile());
            et_detail.setText(dataBean.getJiedao());
            // Only the exact value "N" leaves the box unchecked; any other value counts as the
            // default address.
            if(dataBean.getDefaultX().equals("N")) {
                // The background is set by hand here because the change listener is attached only
                // further down, so this setChecked call does not fire it.
                iv_tui.setChecked(false);
                iv_tui.setBackgroundResource(R.mipmap.bjdz_hdan_hui);
            }else{
                iv_tui.setChecked(true);
                iv_tui.setBackgroundResource(R.mipmap.bjdz_hdan_cheng);
            }
        }
        // Keeps the checkbox image in step with user toggles after the initial state is set.
        iv_tui.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    buttonView.setBackgroundResource(R.mipmap.bjdz_hdan_cheng);
                }else{
                    buttonView.setBackgroundResource(R.mipmap.bjdz_hdan_hui);
                }
            }
        });

        // Validates the form and submits it; each tap builds a fresh parameter map from the
        // current field values.
        setRightTextName("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                String detail = et_detail.getText().toString().trim();
                String email = et_email.getText().toString().trim();
                String diqu = tv_diqu.getText().toString().trim();
                // Checks run in order: name, phone, region, detail. The first empty one shows a
                // toast and stops, so one tap shows at most one message. Email is never checked.
                if(name.isEmpty()){
                    showToast("请输入收货人姓名");
                    return;
                }
                if(phone.isEmpty()){
                    showToast("请输入电话号码");
                    return;
                }
                if(diqu.isEmpty()){
                    showToast("请选择区域");
                    return;
                }
                if(detail.isEmpty()){
                    showToast("请输入详细地址");
                    return;
                }
                 Map<String,String> map=new HashMap();
                // The user id comes from SPUtil storage and defaults to an empty string when
                // absent.
                map.put("uid",SPUtil.get(mContext,"uid","").toString());
                map.put("shouhuoren",name);
                map.put("mobile",phone);
                map.put("sheng",diqu);
                map.put("jiedao",detail);
                // Only edit mode sends "id"; without it the request is treated as a new address.
                if(dataBean!=null)
                    map.put("id",dataBean.getId());
                // The checkbox maps to "Y" or "N", the same values initView reads back through
                // getDefaultX.
                if(iv_tui.isChecked()){
                    map.put("default","Y");
                }else{
                    map.put("default","N");
                }
                // Sent even when empty, since the email field is optional.
                map.put("youbian",email);
                OkHttpUtils.post().url(type).params(map).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        showToast("访问失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        getTAG(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Code 1 closes the screen; any other code shows the server's "data"
                            // text. A body that is not JSON only prints a stack trace, leaving the
                            // screen open with no message.
                            if (jsonObject.getInt("code") == 1) {
                                finish();
                            } else {
                                showToast(jsonObject.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setLisenter() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Only the region text view is routed here; initView registers it with this activity as
        // listener.
        switch (v.getId()){
            case R.id.tv_diqu:
                showdialog1();
                break;
        }
    }
    /**
     * 地区选择  地区
     */
    private void showdialog1(){
        // Each call inflates a new layout and builds a new popup, replacing the previous
        // popupWindow reference.
        View view = View.inflate(mContext, R.layout.popup_window_location, null);
        TextView tv_qx=(TextView)view.findViewById(R.id.btn_area_selection_quxiao);
        TextView tv_qr=(TextView)view.findViewById(R.id.btn_area_selection_confirm);
        final CityPicker cityPicker = (CityPicker)view.findViewById(R.id.citypicker);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Focusable and outside-touchable, together with a background drawable, let a tap outside
        // the popup or the back key dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        if(popupWindow.isShowing()) popupWindow.dismiss();
        // Anchored to the bottom of ll_mian, spanning the full width at its own content height.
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
                // Confirm copies the picker's text into both sheng and tv_diqu; save reads only
                // tv_diqu.
                sheng=cityPicker.getCity_string();
                tv_diqu.setText(cityPicker.getCity_string());
                popupWindow.dismiss();
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
