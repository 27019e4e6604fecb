/*
 * Posting screen where the user attaches up to three cropped photos and some text for the record
 * passed in as 'data', uploads each photo in turn, then submits the post. The grid list holds
 * photo beans plus one placeholder bean (type 0) that the user taps to add a photo. The tapped
 * position is kept in type and decides which slot the cropped bitmap fills in onActivityResult.
 * Submitting resets listPath and calls loadImg, which uploads the bitmap at index listPath.size()
 * and calls itself again from each successful reply, so the paths arrive in grid order. When it
 * reaches the placeholder or the end of the list, upLoadData sends the comma-joined paths together
 * with the record's id and qishu.
 */
package lorrezo.com.yungou.activity;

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

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.R;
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

public class ShaiDanActivity extends BaseActivity {
    private GridView gv_item;
    private List<ShaiDanBean> list;
    private AbsAdapter<ShaiDanBean> absAdapter;
    private PhotoUtil photoUtil;
    private TextView tv_cimit;
    /**
     * Grid position last tapped (0, 1 or 2); onActivityResult uses it to pick the slot the cropped
     * photo fills.
     */
    private int type = 0;
    private ZhongJiangJiluBean.DataBean data;
    private EditText et_content;
    /**
     * Server paths of the photos uploaded so far in this submit; its size is the index of the next
     * photo to upload.
     */
    private List<String> listPath;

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
        et_content = (EditText) findViewById(R.id.et_content);
        // The record's id and qishu are sent with the post, so this screen expects the 'data'
        // extra to be present.
        data = (ZhongJiangJiluBean.DataBean) getIntent().getSerializableExtra("data");
        list = new ArrayList<>();
        // The list starts with only the placeholder, which the adapter draws from the saidan image
        // with no delete button.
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
                type = position;
                // A new PhotoUtil is made on each tap; onActivityResult relies on it, so a result
                // can only be handled after a grid tap.
                photoUtil = new PhotoUtil(ShaiDanActivity.this);
            }
        });
        tv_cimit.setOnClickListener(this);

    }

    private void loadImg() {
        // pos is the number of photos already uploaded, and so also the next list index to send.
        final int pos = listPath.size();
            // Only the placeholder is left, meaning no photo was added: restore the button, close
            // the dialog and stop.
            if (list.size() == 1 && list.get(pos).getBitmap() == null) {
                tv_cimit.setOnClickListener(this);//重新设置事件
                showToast("请上传图片");
                dialoge.dismiss();
            }
            else if (list.size() == listPath.size() || list.get(pos).getType() == 0) {
                upLoadData();
            } else {
                Map<String, String> map3 = new HashMap<>();
                // The bitmap is sent as a Base64 string in the img field.
                map3.put("img", Base64Util.base64str(list.get(pos).getBitmap()));
                OkHttpUtils.post().url("http://www.shop-app.example/app.php?m=Home&c=Uplode&a=Uplodeimg").params(map3).build().execute(new StringCallback() {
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
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.getInt("code")) {
                                // Stores the returned path without its first 18 characters, then
                                // uploads the next photo. Code 2 skips any remaining photos and
                                // submits with the paths gathered so far.
                                listPath.add(jsonObject.getString("path").substring(18, jsonObject.getString("path").length()));
                                loadImg();
                                return;
                            } else if (2 == jsonObject.getInt("code")) {
                                upLoadData();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Any other code, or a reply that cannot be parsed, ends the chain and
                        // turns the submit button back on.
                        showToast("上传失败");
                        dialoge.dismiss();
                        tv_cimit.setOnClickListener(ShaiDanActivity.this);
                    }
                });
            }
    }

    //提交晒单数据
    private void upLoadData() {
        // Paths are joined in upload order, which matches grid order.
        StringBuilder stringBuilder = new StringBuilder("");
        for (String str : listPath) {
            stringBuilder.append(str + ",");
        }
        String content = et_content.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("sd_userid", SPUtil.get(mContext, "uid", "").toString());
        map.put("sd_shopid", data.getId());
        map.put("sd_qishu", data.getQishu());
        map.put("sd_content", content);
        // Drops the trailing comma, so paths x and y become "x,y," and are sent as "x,y". Math.max
        // keeps an empty list as an empty string instead of calling substring(0, -1).
        map.put("sd_photolist", stringBuilder.toString().substring(0, Math.max(0, stringBuilder.toString().length() - 1)));
        OkHttpUtils.post().url("http://www.shop-app.example/app.php?m=Home&c=Index&a=yonghu_shaidan").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dialoge.dismiss();
                showToast("访问异常");
                tv_cimit.setOnClickListener(ShaiDanActivity.this);
            }

            @Override
            public void onResponse(String response) {
                // The dialog closes on every reply, before the body is parsed.
                dialoge.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (1 == jsonObject.getInt("code")) {
                        finish();
                        showToast("晒单成功");
                    } else {
                        tv_cimit.setOnClickListener(ShaiDanActivity.this);
                        showToast(jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getTAG(response);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoUtil.REQUEST_GALLERY:
                    // Gallery and camera results both go to caiJian for cropping; only
                    // REQUEST_CROP changes the list.
                    photoUtil.caiJian(Uri.fromFile(new File(photoUtil.getCameraPath(data))));
                    break;
                case PhotoUtil.REQUEST_CAMERA:
                    photoUtil.caiJian(Uri.fromFile(new File(photoUtil.getPhotoName())));
                    break;
                case PhotoUtil.REQUEST_CROP:  //裁剪了照片后的处理
                    Bitmap bitmaps = photoUtil.setPicToView(data);
                    // Slot 0: from [placeholder] nothing is removed and the photo goes in front,
                    // giving [photo, placeholder]; with two or more items, the old slot-0 photo is
                    // replaced.
                    if (type == 0) {
                        ShaiDanBean shaiDanBean = new ShaiDanBean();
                        shaiDanBean.setBitmap(bitmaps);
                        shaiDanBean.setType(1);
                        getTAG(photoUtil.getPhotoName());//获取地址
                        getTAG(bitmaps + ":");
                        if (list.size() != 1) {
                            list.remove(0);//删除
                        }
                        list.add(0, shaiDanBean);
                    } else if (type == 1) {
                        ShaiDanBean shaiDanBean = new ShaiDanBean();
                        shaiDanBean.setBitmap(bitmaps);
                        shaiDanBean.setType(2);
                        // Slot 1: from [a, placeholder] the photo is inserted, giving [a, b,
                        // placeholder]; at size 3 the old slot-1 photo is replaced.
                        if (list.size() != 2) {
                            list.remove(1);
                        }
                        list.add(1, shaiDanBean);
                    } else if (type == 2) {
                        ShaiDanBean shaiDanBean = new ShaiDanBean();
                        shaiDanBean.setBitmap(bitmaps);
                        shaiDanBean.setType(3);
                        // Slot 2 always replaces index 2, whether it holds the placeholder or a
                        // photo, which caps the grid at three photos.
                        list.remove(2);
                        list.add(2, shaiDanBean);
                    }
                    Log.i("test", "" + list.size());
                    Log.i("test", type + "pe:ty");
                    // absAdapter is created in initData, so that method must have run before a
                    // result arrives.
                    absAdapter.setData(list);
                    absAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void initData() {
        // Built over the list filled in initView, so the grid shows the same list object that
        // onActivityResult and the delete button edit.
        absAdapter = new AbsAdapter<ShaiDanBean>(mContext, R.layout.shai_add_item, list) {
            @Override
            public void bindResponse(ViewHolder holder, final ShaiDanBean data) {
                ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                ImageView iv_del = (ImageView) holder.getView(R.id.iv_del);
                if (data.getType() == 0) {
                    iv_img.setImageDrawable(data.getDrawable());
                    iv_del.setVisibility(View.GONE);
                } else {
                    iv_img.setImageBitmap(data.getBitmap());
                    iv_del.setVisibility(View.VISIBLE);
                }
                iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After a removal, a missing placeholder means the grid held three photos,
                        // so a new one is put back at index 2. For example, deleting b from
                        // [a,b,c] gives [a,c,placeholder].
                        list.remove(data);
                        boolean flag = true;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getType() == 0) {
                                flag = false;
                                break;
                            }
                        }
                        if (flag) {
                            ShaiDanBean bean = new ShaiDanBean();
                            bean.setDrawable(getResources().getDrawable(R.mipmap.saidan));
                            bean.setType(0);
                            list.add(2, bean);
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
        switch (v.getId()) {
            case R.id.tv_cimit://进行晒单
                // A fresh list on each submit, so loadImg starts at index 0 even after an earlier
                // failed attempt.
                listPath = new ArrayList<>();
                //防两次点击事件
                tv_cimit.setOnClickListener(null);
                String content = et_content.getText().toString().trim();
                if (content.isEmpty()) {
                    showToast("请输入晒单内容");
                    tv_cimit.setOnClickListener(this);
                } else {
                    dialoge.show();//打开dialog
                    //不断的上传图片
                    loadImg();
                }
                break;
        }
    }
}
