/*
 * Fetches the stored user's money records and lists them. initData POSTs the "uid" preference as
 * "id" with type "cz" and parses the reply through GsonUtil into CZJLBean. It then appends the
 * entries to the list created in initView and attaches a fresh AbsAdapter, showing the empty-state
 * image when the list has no entries. initView must run before initData, since the callback uses
 * listView, iv_emptyView and list.
 */
package lorrezo.com.unitarycentralchariot.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import lorrezo.com.unitarycentralchariot.BaseActivity;
import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.adapter.AbsAdapter;
import lorrezo.com.unitarycentralchariot.bean.CZJLBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.DateTimeUtil;
import lorrezo.com.unitarycentralchariot.utils.GsonUtil;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CZJLActivtiy extends BaseActivity {
    private ListView listView;
    /**
     * Backing list for the adapter. Entries are appended and never cleared, so each initData
     * response adds to what is already there.
     */
    private List<CZJLBean.DataBean> list;
    private ImageView iv_emptyView;


    @Override
    public int getLayout() {
        return R.layout.yungou;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

        setLeftBack();
        setTitle("充值记录");
        listView = (ListView) findViewById(R.id.listView);
        iv_emptyView = (ImageView) findViewById(R.id.iv_emptyView);


        list = new ArrayList<>();
    }

    @Override
    public void setLisenter() {

    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", SPUtil.get(mContext, "uid", "").toString());
        map.put("type", "cz");

        OkHttpUtils.post()
                .url("http://shop.example/app.php?m=Home&c=Index&a=chongzhi_jilu")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network failure only a toast appears, and the list and empty image
                        // keep their current state.
                        showToast("访问异常");
                    }

                    @Override
                    public void onResponse(String response) {
                        getTAG(response);
                        CZJLBean czjlBean = new CZJLBean();
                        // A null parse result skips the rest, leaving the list, empty view and
                        // adapter as they were.
                        czjlBean = GsonUtil.gsonjs(response, CZJLBean.class);
                        if (czjlBean != null) {
                            list.addAll(czjlBean.getData());
                            // The empty image depends on the whole accumulated list, not just this
                            // response.
                            if (list.size() == 0) {
                                iv_emptyView.setVisibility(View.VISIBLE);
                            } else {
                                iv_emptyView.setVisibility(View.GONE);
                            }
                            // A new adapter is created for each response over the same list
                            // object, and bindResponse fills each row from one entry.
                            AbsAdapter<CZJLBean.DataBean> absAdapter = new AbsAdapter<CZJLBean.DataBean>(mContext, R.layout.chongzhi_item, list) {
                                @Override
                                public void bindResponse(ViewHolder holder, CZJLBean.DataBean data) {

                                    TextView tv_time = (TextView) holder.getView(R.id.tv_time);
                                    TextView tv_money = (TextView) holder.getView(R.id.tv_money);
                                    TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                                    // The amount is prefixed with a yuan sign. The raw time value
                                    // goes through DateTimeUtil.setDateTime for display, and the
                                    // payment type string is shown as is.
                                    tv_money.setText("￥" + data.getMoney());
                                    tv_time.setText(DateTimeUtil.setDateTime(data.getTime()));
                                    tv_name.setText(data.getPay_type());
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
