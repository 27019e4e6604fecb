/*
 * Lists the logged-in user's winning records page by page in a pull-to-refresh list. Pulling the
 * footer moves the offset forward one page. Pulling the header resets the offset and clears the
 * list. Both routes then call initData, which posts start, count and uid to the server. Each
 * response appends its records to the shared list and either creates the adapter on the first load
 * or notifies it. Without a stored uid, the user is sent to the login screen instead.
 */
package lorrezo.com.yungou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.R;
import lorrezo.com.unitarycentralchariot.adapter.AbsAdapter;
import lorrezo.com.unitarycentralchariot.bean.ZhongJiangJiluBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.DateTimeUtil;
import lorrezo.com.unitarycentralchariot.utils.GsonUtil;
import lorrezo.com.unitarycentralchariot.utils.PullToRefreshView;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;
import lorrezo.com.unitarycentralchariot.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中奖纪录
 */
public class ZhongJiangJiLuActivity extends BaseActivity {

    private ListView listView;
    private List<ZhongJiangJiluBean.DataBean> list;
    private ImageView iv_emptyView;
    private Context context;
    private PullToRefreshView PullToRefreshView;

    /**
     * Zero-based page index. The request offset is pageNum times pageSum.
     */
    private int pageNum = 0;
    /**
     * Page size, sent as the count parameter.
     */
    private int pageSum = 10;
    /**
     * Offset sent as start. For example, the second footer pull makes pageNum 2 and pageStart 20.
     */
    private int pageStart = 0;
    /**
     * Makes the loading dialog appear only for the first request. Later loads show only the
     * pull-to-refresh indicators.
     */
    private boolean ifFirsLoad = true;
    /**
     * Created on the first parsed response and reused afterwards. It shares the list field, so
     * appending to list and notifying is enough to refresh it.
     */
    AbsAdapter<ZhongJiangJiluBean.DataBean> absAdapter;

    @Override
    public int getLayout() {
        return R.layout.yungou;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        setTitle("中奖记录");
        setLeftBack();
        context  =this;
        listView = (ListView) findViewById(R.id.listView);
        iv_emptyView = (ImageView) findViewById(R.id.iv_emptyView);
        list = new ArrayList<>();
        PullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
        PullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                pageNum++;
                // The offset moves forward a whole page before the next fetch.
                pageStart = pageNum*pageSum;
                initData();
            }
        });
        PullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageNum=0;
                pageStart=0;
                // The old rows are cleared and the adapter is notified before the reload. This
                // keeps the ListView from holding a row count that no longer matches the list.
                list.clear();
                if (absAdapter != null) {
                    absAdapter.notifyDataSetChanged();
                }
                initData();
            }
        });
    }

    /**
     * Ends both refresh indicators, because the response handlers do not know whether the header
     * or the footer started the request.
     */
    public void dismiss() {
        PullToRefreshView.onFooterRefreshComplete();
        PullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void setLisenter() {

    }

    @Override
    public void initData() {
        if (ifFirsLoad) {
            dialoge.show();
            ifFirsLoad = false;
        }
        Map<String, String> map = new HashMap<>();
        //start    #分页开始数
        //count    #分页大小
        //uid      #用户ID
        map.put("start", String.valueOf(pageStart));
        map.put("count", String.valueOf(pageSum));
        String uid = SPUtil.get(mContext, "uid", "").toString();
        // With no stored uid, the activity opens LoginActivity and closes itself without sending a
        // request.
        if (uid.isEmpty()) {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        } else {
             map.put("uid",uid);
             OkHttpUtils.post().url("http://www.shop.example/app.php?m=Home&c=Index&a=zhongjiang_jilu").params(map).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The indicators and dialog are dismissed on error as well as on success,
                        // so the list never stays stuck refreshing.
                        ZhongJiangJiLuActivity.this.dismiss();
                        dialoge.dismiss();
                        showToast("访问异常");
                    }

                    @Override
                    public void onResponse(String response) {
                        getTAG(response);
                        dialoge.dismiss();
                        ZhongJiangJiLuActivity.this.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A code of 0 ends handling with nothing added. If the response is not
                            // valid JSON, the exception is only logged and Gson parsing is still
                            // attempted.
                            if (0 == jsonObject.getInt("code")) {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ZhongJiangJiluBean jiluBean = new ZhongJiangJiluBean();
                        jiluBean = GsonUtil.gsonjs(response, ZhongJiangJiluBean.class);
                        if (null != jiluBean) {
                            // Pages accumulate in list. The empty image shows only when no record
                            // has been loaded across all pages so far.
                            list.addAll(jiluBean.getData());
                            if (list.size()==0){
                                iv_emptyView.setVisibility(View.VISIBLE);
                            }else{
                                iv_emptyView.setVisibility(View.GONE);
                            }
                            if (absAdapter==null){
                                absAdapter = new AbsAdapter<ZhongJiangJiluBean.DataBean>(context, R.layout.zhongjiang_item, list) {
                                    @Override
                                    public void bindResponse(AbsAdapter<ZhongJiangJiluBean.DataBean>.ViewHolder holder, final ZhongJiangJiluBean.DataBean data) {
                                        TextView tv_zx = (TextView) holder.getView(R.id.tv_zx);
                                        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
                                        TextView tv_hao = (TextView) holder.getView(R.id.tv_hao);
                                        TextView tv_cayu = (TextView) holder.getView(R.id.tv_cayu);
                                        TextView tv_qihao = (TextView) holder.getView(R.id.tv_qihao);
                                        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                                        ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                                        tv_zx.setText(data.getZongrenshu());
                                        tv_time.setText(DateTimeUtil.setDateTime(data.getQ_end_time()));
                                        tv_hao.setText(data.getGonumber());
                                        tv_cayu.setText(data.getGonumber());
                                        tv_qihao.setText(data.getQishu());
                                        tv_name.setText(data.getShopname());
                                        String img = data.getUphoto();
                                        // The photo is loaded from the server's uploads folder
                                        // only when a file name is present.
                                        if (!img.isEmpty())
                                            ImageLoader.getInstance().displayImage("http://www.shop.example/statics/uploads/" + img, iv_img);
                                        TextView tv_sd = (TextView) holder.getView(R.id.tv_sd);
                                        // Each row's button opens ShaiDanActivity, with that row's
                                        // record passed as the "data" extra.
                                        tv_sd.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(BaseActivity.mContext,ShaiDanActivity.class);
                                                intent.putExtra("data",data);
                                                ZhongJiangJiLuActivity.this.startActivity(intent);
                                            }
                                        });
                                    }
                                };
                                listView.setAdapter(absAdapter);
                            }else{
                                absAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
        }

    }

    @Override
    public void onClick(View v) {

    }
}
