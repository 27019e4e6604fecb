/*
 * Shows a paged list of participation records for the item whose id arrives in the intent. pageNum
 * is the start offset sent to the server and pageSum is the page size. A footer pull moves the
 * offset forward one page; a header pull resets it to 0 and empties the list. Each response
 * appends rows to list and builds a new adapter over the whole list, and both callbacks stop the
 * refresh animations and the progress dialog.
 */
package lorrezo.com.yungou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.R;
import lorrezo.com.unitarycentralchariot.adapter.AbsAdapter;
import lorrezo.com.unitarycentralchariot.bean.SuoYouCanYuBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.DateUtil;
import lorrezo.com.unitarycentralchariot.utils.GsonUtil;
import lorrezo.com.unitarycentralchariot.utils.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuoYouCanYuAcitivity extends BaseActivity{

    private ListView listView;
    private PullToRefreshView PullToRefreshView;
    /**
     * Read from the intent's "id" extra and sent unchanged with every page request.
     */
    private String id="";
    private List<SuoYouCanYuBean.DataBean> list;
    /**
     * Offset starts at 0 and each request asks for 6 rows.
     */
    private int pageNum=0,pageSum=6;
    private ImageView iv_empty;

    @Override
    public int getLayout() {
        return R.layout.suoyoucanyu;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        setLeftBack();
        setTitle("所有参与记录");
        id=getIntent().getStringExtra("id");
        list = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listView);
        PullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        PullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(lorrezo.com.unitarycentralchariot.utils.PullToRefreshView view) {
                // pageNum holds the start offset of the next page
                pageNum = pageNum / pageSum + 1;
                // Integer division first snaps the offset to a page index. For example, 0 becomes
                // 0/6+1=1 and then 6; 6 becomes 2 and then 12; 7 also becomes 12.
                pageNum = pageNum * pageSum;
                initData();
            }
        });

        PullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(lorrezo.com.unitarycentralchariot.utils.PullToRefreshView view) {
                // The offset is reset and the list cleared before fetching, so the reload starts
                // again from row 0 without keeping the old rows.
                pageNum = 0;
                list.clear();
                initData();
            }
        });
    }

    @Override
    public void setLisenter() {

    }

    /**
     * Ends both the footer and the header animation, because either pull may have started the
     * request.
     */
    public void dismiss(){
        PullToRefreshView.onFooterRefreshComplete();
        PullToRefreshView.onHeaderRefreshComplete();
    }
    @Override
    public void initData() {
        // Shown before every request and dismissed in both callbacks.
        dialoge.show();
        Map<String,String> map=new HashMap<>();
        map.put("id",id);
        map.put("start",String.valueOf(pageNum));
        map.put("count",String.valueOf(pageSum));
        OkHttpUtils.post().url("http://www.shop-api.example/app.php?m=Home&c=Index&a=all_enjoy_record").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismiss();
                dialoge.dismiss();
                showToast("访问失败");
            }

            @Override
            public void onResponse(String response) {
                dismiss();
                dialoge.dismiss();
                getTAG(response);
                SuoYouCanYuBean suoYouCanYuBean=new SuoYouCanYuBean();
                // The instance made on the line above is replaced. When parsing yields null,
                // nothing is added and the list stays as it was.
                suoYouCanYuBean=GsonUtil.gsonjs(response, SuoYouCanYuBean.class);
                if(suoYouCanYuBean!=null){
                    // Rows are appended, so the footer pages build up in order and only a header
                    // refresh clears them.
                    list.addAll(suoYouCanYuBean.getData());
                    // The empty image is shown only when no rows have been loaded across all
                    // pages.
                    if(list.size()==0){
                        iv_empty.setVisibility(View.VISIBLE);
                    }else{
                        iv_empty.setVisibility(View.GONE);
                    }
                    // A new adapter over the full list is set after every page, which rebinds
                    // every row.
                    AbsAdapter<SuoYouCanYuBean.DataBean> absAdapter=new AbsAdapter<SuoYouCanYuBean.DataBean>(mContext, R.layout.suoyoujilu_item, list) {
                        @Override
                        public void bindResponse(ViewHolder holder, SuoYouCanYuBean.DataBean data) {
                            TextView tv_address= (TextView) holder.getView(R.id.tv_address);
                            TextView tv_time= (TextView) holder.getView(R.id.tv_time);
                            TextView tv_cishu= (TextView) holder.getView(R.id.tv_cishu);
                            TextView tv_name= (TextView) holder.getView(R.id.tv_name);
                            // The user's city is shown in parentheses.
                            tv_address.setText("("+data.getUser_city()+")");
                            // The raw time value is formatted by DateUtil for display.
                            tv_time.setText(DateUtil.StgetDateTime(data.getTime()));
                            tv_cishu.setText(data.getGonumber());
                            tv_name.setText(data.getUsername());
                        }
                    };
                    listView.setAdapter(absAdapter);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
    }

}
