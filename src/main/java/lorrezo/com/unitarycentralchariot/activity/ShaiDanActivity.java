/*
 * Lets the user attach up to three cropped pictures and a text note to the record passed in under
 * the "data" extra, then publishes them together. The grid's backing list holds the picked images
 * plus at most one type-0 placeholder tile. Tapping a tile records its position in type and
 * creates a PhotoUtil, and onActivityResult uses both to place the cropped bitmap. Submitting
 * uploads the pictures one request at a time, each success callback calling loadImg again until
 * the placeholder or the end of the list is reached. upLoadData then posts the collected paths
 * with the note, and the submit listener stays detached while this chain runs and is re-attached
 * on every failure path.
 */
package lorrezo.com.unitarycentralchariot.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import lorrezo.com.unitarycentralchariot.BaseActivity;
import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.adapter.AbsAdapter;
import lorrezo.com.unitarycentralchariot.bean.ShaiDanBean;
import lorrezo.com.unitarycentralchariot.bean.ZhongJiangJiluBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.Base64Util;
import lorrezo.com.unitarycentralchariot.utils.PhotoUtil;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShaiDanActivity extends BaseActivity{

    private AbsAdapter<ShaiDanBean> absAdapter;
    /**
     * Grid contents in display order: items with type 1 to 3 carry a cropped bitmap, and type 0 is
     * the add placeholder with a drawable. The same list is handed to the adapter in initData.
     */
    private List<ShaiDanBean> list;
    private TextView tv_cimit;
    private GridView gv_item;
    /**
     * Grid position last tapped; onActivityResult reads it to decide which slot the cropped bitmap
     * fills.
     */
    private int type=0;
    /**
     * Recreated on each tile tap; onActivityResult calls into it, so a tap must come before any
     * picker result is handled.
     */
    private PhotoUtil photoUtil;
    private EditText et_content;
    /**
     * Record from the "data" intent extra; upLoadData sends its id and qishu.
     */
    private ZhongJiangJiluBean.DataBean data;
    @Override
    public int getLayout() {
        return R.layout.shaidan;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        setTitle("晒单");
        setLeftBack();
        gv_item = (GridView) findViewById(R.id.gv_item);
        tv_cimit = (TextView) findViewById(R.id.tv_cimit);
        et_content = (EditText)findViewById(R.id.et_content);
        data = (ZhongJiangJiluBean.DataBean) getIntent().getSerializableExtra("data");
        list = new ArrayList<>();
        // Start with only the placeholder tile, so the grid offers a single add slot.
        ShaiDanBean shaiDanBean = new ShaiDanBean();
        shaiDanBean.setDrawable(getResources().getDrawable(R.mipmap.saidan));
        shaiDanBean.setType(0);

        list.add(shaiDanBean);
    }

    @Override
    public void setLisenter() {
        gv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers the tapped slot until the picker and crop results come back.
                type=position;
                photoUtil=new PhotoUtil(ShaiDanActivity.this);
            }
        });
        tv_cimit.setOnClickListener(this);
    }

    /**
     * Server paths of the pictures uploaded in the current submission, in list order. Its size is
     * also the index of the next picture to upload, and onClick resets it.
     */
    private List<String> listPath;
    // Uploads the pictures one by one, then submits the post once all paths are collected
    private void loadImg() {
        // Number of pictures already uploaded, which is also the next index, e.g. 1 after the
        // first success, so list.get(1) is sent next.
        int pos=listPath.size();
        // Only the placeholder is present, so there is nothing to upload: the submission is
        // abandoned, the dialog is closed and the button re-armed.
        if(list.size()==1&&list.get(pos).getBitmap()==null){
            tv_cimit.setOnClickListener(this);
            showToast("请上传图片");
            dialoge.dismiss();
        }else  if(list.size()==listPath.size()||list.get(pos).getType()==0) {
            upLoadData();
        }else{
            Map<String,String> map=new HashMap<>();
            // The bitmap is sent Base64-encoded as the img form field.
            map.put("img", Base64Util.base64str(list.get(pos).getBitmap()));
            OkHttpUtils.post()
                    .url("http://shop-server.example/app.php?m=Home&c=Uplode&a=Uplodeimg")
                    .params(map)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            showToast("访问异常");
                            dialoge.dismiss();
                            tv_cimit.setOnClickListener(ShaiDanActivity.this);
                        }

                        @Override
                        public void onResponse(String response) {
                            getTAG(response);
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                // Code 1 keeps the returned path from character 18 onward and
                                // recurses for the next picture. Code 2 skips straight to the
                                // final post with the paths gathered so far. The returns stop both
                                // branches from reaching the failure handling below.
                                if(1==jsonObject.getInt("code")){
                                    listPath.add(jsonObject.getString("path").substring(18,jsonObject.getString("path").length()));
                                    loadImg();
                                    return;
                                }else if(2==jsonObject.getInt("code")){
                                    upLoadData();
                                    return;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached on any other code or on unparseable JSON.
                            showToast("上传失败");
                            dialoge.dismiss();
                            tv_cimit.setOnClickListener(ShaiDanActivity.this);
                        }
                    });
        }


    }

    /**
     * Posts the note together with the user id from SPUtil, the record's id and qishu, and the
     * uploaded paths joined by commas.
     */
    private void upLoadData() {
        StringBuilder builder = new StringBuilder("");
        for (String str : listPath) {
           builder.append(str+",");
        }
        String str = et_content.getText().toString().trim();

        Map<String ,String > map = new HashMap<>();
        map.put("sd_userid", SPUtil.get(mContext,"uid","").toString());
        map.put("sd_shopid",data.getId());
        map.put("sd_qishu",data.getQishu());
        map.put("sd_content",str);
        // Drops the trailing comma: paths x and y build "x,y," and send "x,y". With no paths,
        // Math.max keeps the end index at 0, so the field is empty.
        map.put("sd_photolist",builder.toString().substring(0,Math.max(0,builder.toString().length()-1)));


        OkHttpUtils.post()
                .url("http://shop-server.example/app.php?m=Home&c=Index&a=yonghu_shaidan")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dialoge.dismiss();
                        showToast("访问异常");
                        tv_cimit.setOnClickListener(ShaiDanActivity.this);
                    }

                    @Override
                    public void onResponse(String response) {
                        dialoge.dismiss();
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // On success the screen closes. Otherwise the server's data message is
                            // shown and the button is re-armed.
                            if(1==jsonObject.getInt("code")){
                                finish();
                                showToast("晒单成功");
                            }else{
                                showToast(jsonObject.getString("data"));
                                tv_cimit.setOnClickListener(ShaiDanActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("访问异常");
                            tv_cimit.setOnClickListener(ShaiDanActivity.this);
                        }
                       getTAG(response);
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery and camera results both go to cropping first; only the crop result yields the
        // bitmap that fills a slot.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case PhotoUtil.REQUEST_GALLERY:
                    photoUtil.caiJian(Uri.fromFile(new File(photoUtil.getCameraPath(data))));
                    break;
                case PhotoUtil.REQUEST_CAMERA:
                    photoUtil.caiJian(Uri.fromFile(new File(photoUtil.getPhotoName())));
                    break;
                case PhotoUtil.REQUEST_CROP:
                    Bitmap bitmap=photoUtil.setPicToView(data);
                    // type 0 replaces slot 0; when the list is only [placeholder], the image is
                    // inserted before it instead, giving [new, placeholder].
                    if(type==0){
                        ShaiDanBean shaiDanBean = new ShaiDanBean();
                        shaiDanBean.setBitmap(bitmap);
                        shaiDanBean.setType(1);
                        getTAG(photoUtil.getPhotoName());
                        getTAG(bitmap+":");
                        if(list.size()!=1){
                            list.remove(0);
                        }
                        list.add(0,shaiDanBean);

                    }else if(type==1){
                        ShaiDanBean shaiDanBean = new ShaiDanBean();
                        shaiDanBean.setBitmap(bitmap);
                        shaiDanBean.setType(2);
                        if(list.size()!=2){
                            list.remove(1);
                        }
                        list.add(1,shaiDanBean);
                    }else if(type==2){
                        ShaiDanBean shaiDanBean = new ShaiDanBean();
                        shaiDanBean.setBitmap(bitmap);
                        shaiDanBean.setType(3);
                        list.remove(2);
                        list.add(2,shaiDanBean);
                    }
                    Log.i("test",list.size()+"");
                    Log.i("test",type+"pe:ty");
                    absAdapter.setData(list);
                    absAdapter.notifyDataSetChanged();

                    break;
            }
        }

    }

    @Override
    public void initData() {
        // Needs list from initView. Type-0 tiles show the placeholder drawable and hide the delete
        // icon; all other tiles show their bitmap with delete visible.
        absAdapter = new AbsAdapter<ShaiDanBean>(mContext,R.layout.shai_add_item,list) {
            @Override
            public void bindResponse(ViewHolder holder, final ShaiDanBean data) {
                ImageView iv_img=(ImageView)holder.getView(R.id.iv_img);
                ImageView iv_del=(ImageView)holder.getView(R.id.iv_del);
                if(data.getType()==0){
                    iv_img.setImageDrawable(data.getDrawable());
                    iv_del.setVisibility(View.GONE);
                }else{
                    iv_img.setImageBitmap(data.getBitmap());
                    iv_del.setVisibility(View.VISIBLE);
                }
                iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After a removal, a placeholder is added at index 2 only if none remains.
                        // For example, [a, b, c] minus b becomes [a, c, placeholder], while [a,
                        // placeholder] minus a stays [placeholder].
                        list.remove(data);
                        boolean flag=true;
                        for (int i=0;i<list.size();i++){
                            if(list.get(i).getType()==0){
                                flag=false;
                                break;
                            }
                        }
                        if(flag){
                            ShaiDanBean shaiDanBean = new ShaiDanBean();
                            shaiDanBean.setDrawable(getResources().getDrawable(R.mipmap.saidan));
                            shaiDanBean.setType(0);
                            list.add(2,shaiDanBean);
                        }
                        absAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        gv_item.setAdapter(absAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cimit:
                // Each attempt gets a fresh path list, and the listener is cleared so repeated
                // taps cannot start a second upload chain. Every early exit and failure restores
                // it.
                listPath = new ArrayList<>();
                tv_cimit.setOnClickListener(null);
                String str = et_content.getText().toString().trim();
                if (str.isEmpty()){
                    showToast("请输入晒单内容");
                    tv_cimit.setOnClickListener(this);
                    return;
                }
                // The dialog stays up until loadImg or upLoadData ends the chain.
                dialoge.show();
                loadImg();
                break;
        }
    }
}
