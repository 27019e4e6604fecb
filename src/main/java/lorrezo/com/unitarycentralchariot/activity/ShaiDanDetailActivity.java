/*
 * Shows one published post passed in under the "data" extra, with its comments below and a box for
 * adding a new comment. The post's pictures and fields go into an inflated header attached to the
 * ListView. The comment rows are fetched by initData into list and drawn by an adapter created on
 * the first successful load. Sending a comment posts it, then empties list and calls initData
 * again, so the refetched comments replace the old ones. A details link copies the post's fields
 * into the bean that the next activity reads.
 */
package lorrezo.com.unitarycentralchariot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.okhttp.Request;

import lorrezo.com.unitarycentralchariot.BaseActivity;
import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.adapter.AbsAdapter;
import lorrezo.com.unitarycentralchariot.bean.PingJiaBean;
import lorrezo.com.unitarycentralchariot.bean.WoDeShaiDanBean;
import lorrezo.com.unitarycentralchariot.bean.ZuixinJieXiaoBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.DateTimeUtil;
import lorrezo.com.unitarycentralchariot.utils.GsonUtil;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;
import lorrezo.com.unitarycentralchariot.views.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShaiDanDetailActivity extends BaseActivity {
    private ImageView iv_mainpic;
    /**
     * Three fixed photo slots; only as many as there are photos are made visible.
     */
    private MyImageView[] ivphotos = new MyImageView[3];
    private TextView tv_maintime, tv_mainqihao, tv_maintitle, tv_mainame, tv_mainendtime, tv_maincanyu;
    private TextView tv_content, tv_xiangqing;
    private List<String> photos;
    private ListView listView;
    private AbsAdapter<PingJiaBean.DataBean> absAdapter;
    private List<PingJiaBean.DataBean> list;
    /**
     * Rounded display with a loading placeholder, used for the main picture and the comment
     * avatars but not for the photo slots.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .displayer(new RoundedBitmapDisplayer(100))
            .showImageOnLoading(R.mipmap.wd_toux).build();
    private WoDeShaiDanBean.DataBean dataBean;
    private EditText et_content;
    private TextView tv_tiaodhu;
    private TextView tv_send;

    @Override
    public int getLayout() {
        return R.layout.shaidandetail;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        setTitle("晒单详情");
        setLeftBack();
        dataBean = (WoDeShaiDanBean.DataBean) getIntent().getSerializableExtra("data");
        // The header is inflated on its own, so its views are looked up on it, whereas tv_send and
        // et_content come from the activity layout.
        View view = View.inflate(mContext, R.layout.shaidandetai_top, null);
        iv_mainpic = (ImageView) view.findViewById(R.id.iv_mainpic);
        ivphotos[0] = (MyImageView) view.findViewById(R.id.iv_photo0);
        ivphotos[1] = (MyImageView) view.findViewById(R.id.iv_photo1);
        ivphotos[2] = (MyImageView) view.findViewById(R.id.iv_photo2);
        tv_mainame = (TextView) view.findViewById(R.id.tv_mainame);
        tv_maintime = (TextView) view.findViewById(R.id.tv_maintime);
        tv_maintitle = (TextView) view.findViewById(R.id.tv_maintitle);
        tv_mainqihao = (TextView) view.findViewById(R.id.tv_mainqihao);
        tv_mainendtime = (TextView) view.findViewById(R.id.tv_mainendtime);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_maincanyu = (TextView) view.findViewById(R.id.tv_maincanyu);
        tv_xiangqing = (TextView) view.findViewById(R.id.tv_xiangqing);
        tv_tiaodhu = (TextView)view.findViewById(R.id.tv_tiaodhu);
        tv_send = (TextView)findViewById(R.id.tv_send);
        et_content = (EditText)findViewById(R.id.et_content);

        // The main picture loads only when the img value is non-null and non-empty.
        if (dataBean.getImg() != null && !dataBean.getImg().isEmpty()) {
            ImageLoader.getInstance().displayImage("http://shop-server.example/statics/uploads/" +dataBean.getImg(), iv_mainpic,options);
        }
        photos = new ArrayList<>();
        String imgs = dataBean.getSd_photolist();
        // Splits on commas and skips empty pieces, e.g. "a,,b" yields a and b. At most the first
        // three pieces are shown, matching the size of ivphotos.
        if (imgs != null && !imgs.equals("")) {
            String[] img = imgs.split(",");
            for (String str : img) {
                if (!str.equals(""))
                    photos.add(str);
            }
            for (int i = 0; i < photos.size() && i < ivphotos.length; i++) {
                ivphotos[i].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("http://shop-server.example/statics/uploads/" +photos.get(i), ivphotos[i]);
                getTAG(ivphotos[i].getLayoutParams().height + "");
            }
        }


        tv_mainame.setText(dataBean.getUsername());
        tv_maintitle.setText("获得奖品: " + dataBean.getTitle());
        tv_mainqihao.setText("商品期号: " + dataBean.getQishu());
        tv_mainendtime.setText("揭晓时间: " + dataBean.getQ_end_time());
        tv_maincanyu.setText("参与人次: " + dataBean.getCanyurenshu());
        tv_content.setText(dataBean.getSd_content());
        listView = (ListView) findViewById(R.id.listView);
        // The header is added here, before initData's callback sets the adapter, which is the
        // order older ListView versions require.
        listView.addHeaderView(view);
        list = new ArrayList<>();


    }

    @Override
    public void setLisenter() {
        tv_xiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the post's fields into a new bean and passes it to the next activity
                // under the "data" extra.
                ZuixinJieXiaoBean.DataBean data = new ZuixinJieXiaoBean.DataBean();
                data.setMoney(dataBean.getMoney());
                data.setQ_end_time(dataBean.getQ_end_time());
                data.setId(dataBean.getId());
                data.setCanyurenshu(Double.valueOf(dataBean.getCanyurenshu()));
                data.setZongrenshu(Double.valueOf(dataBean.getZongrenshu()));
                data.setTitle(dataBean.getTitle());
                data.setUsername(dataBean.getUsername());
                data.setQishu(dataBean.getQishu());
                data.setQ_user_code(dataBean.getQ_user_code());
                data.setImg(dataBean.getImg());
                data.setContent(dataBean.getContent());
                data.setPicarr(dataBean.getPicarr());
                Intent intent = new Intent(mContext, ShangPinXiangxiZhongJiaAcitivity.class);
                intent.putExtra("data", data);
                startActivity(intent);
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Map<String,String> map = new HashMap<>();

                map.put("sd_id",dataBean.getSd_id());
                String uid = SPUtil.get(mContext,"uid","").toString();
                // Without a stored uid, nothing is sent; sd_id is put into the map first but is
                // only used when a uid exists.
                if (uid.isEmpty()){
                    showToast("请先登录");
                }else{
                    map.put("uid",uid);
                    map.put("user_name", SPUtil.get(mContext,"username","").toString());
                    map.put("content",et_content.getText().toString());

                    OkHttpUtils.post().url("http://shop-server.example/app.php?m=Home&c=Index&a=ping_lun").params(map).build().execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            getTAG(response);
                            // Any response, whatever its code, clears the shown comments and
                            // refetches them. Clearing before initData matters because initData
                            // appends. Errors are ignored and leave the typed text in place.
                            list.clear();
                            if (absAdapter != null) {
                                absAdapter.notifyDataSetChanged();
                            }
                            initData();
                            et_content.getText().clear();

                        }
                    });
                }

            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Both callbacks run the same check, but beforeTextChanged sees the old text and
                // afterTextChanged the new text, so the latter decides. Send is enabled only when
                // the trimmed text is non-empty.
                if (s.toString().trim().isEmpty()){
                    tv_send.setBackgroundResource(R.drawable.gray);
                    tv_send.setEnabled(false);
                }else{
                    tv_send.setBackgroundResource(R.drawable.onrage);
                    tv_send.setEnabled(true);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().isEmpty()){
                    tv_send.setBackgroundResource(R.drawable.gray);
                    tv_send.setEnabled(false);
                }else{
                    tv_send.setBackgroundResource(R.drawable.onrage);
                    tv_send.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Fetches the comments for this post's sd_id while the dialog is shown; both callbacks
        // dismiss it.
        Map<String , String>map = new HashMap<>();
        map.put("sd_id",dataBean.getSd_id());
        dialoge.show();
        OkHttpUtils.post().url("http://shop-server.example/app.php?m=Home&c=Index&a=pinglun_liebiao")
                .params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dialoge.dismiss();

            }

            @Override
            public void onResponse(String response) {
                dialoge.dismiss();
                getTAG(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Code 0 means there is nothing to add, so list and the count label stay as
                    // they were. A JSON parse failure here does not stop the Gson parse below.
                    if (jsonObject.getInt("code") == 0)
                        return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PingJiaBean pingJiaBean = new PingJiaBean();
                pingJiaBean = GsonUtil.gsonjs(response, PingJiaBean.class);
                // Appends to list, so a caller reloading must clear it first, as tv_send does; the
                // label then shows the new total.
                list.addAll(pingJiaBean.getData());
                tv_tiaodhu.setText("共"+list.size()+"条评论");
                // The adapter is built once, on the first load; later loads reuse it and only
                // notify it.
                if (absAdapter == null) {
                    absAdapter = new AbsAdapter<PingJiaBean.DataBean>(mContext, R.layout.shaidandetail_item, list) {
                        @Override
                        public void bindResponse(ViewHolder holder, PingJiaBean.DataBean data) {
                            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                            TextView tv_pcontent = (TextView) holder.getView(R.id.tv_pcontent);
                            TextView tv_ptime = (TextView) holder.getView(R.id.tv_ptime);
                            ImageView iv_headimg = (ImageView) holder.getView(R.id.iv_headimg);
                            tv_name.setText(data.getUsername());
                            tv_pcontent.setText(data.getSdhf_content());
                            tv_ptime.setText(DateTimeUtil.setDateTime(data.getSdhf_time()));
                            String img = data.getImg();
                            // The avatar loads only when the img value is non-empty; otherwise the
                            // view keeps whatever image it already has.
                            if (!img.isEmpty()) {
                                ImageLoader.getInstance().displayImage("http://shop-server.example/statics/uploads/" +img, iv_headimg,options);
                            }
                        }
                    };
                    listView.setAdapter(absAdapter);
                } else {
                    absAdapter.notifyDataSetChanged();
                }

            }
        });

    }

    /**
     * Every listener in this screen is its own anonymous class, so no clicks are routed to this
     * method.
     */
    @Override
    public void onClick(View v) {

    }
}
