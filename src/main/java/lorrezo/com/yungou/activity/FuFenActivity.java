/*
 * Shows the user's points total and its per-entry history. initData shows the shared progress
 * dialog, posts the stored uid, and dismisses the dialog in both callbacks. The parsed response
 * supplies the total as a string, from which a cash equivalent is derived. It also supplies a list
 * of entries that replaces the list field and backs a new adapter.
 */
package lorrezo.com.yungou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.R;
import lorrezo.com.unitarycentralchariot.adapter.AbsAdapter;
import lorrezo.com.unitarycentralchariot.bean.FufenBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.DateTimeUtil;
import lorrezo.com.unitarycentralchariot.utils.GsonUtil;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FuFenActivity extends BaseActivity {


    private ListView listView;
    /**
     * Reassigned to the response's own list on each load rather than appended to.
     */
    private List<FufenBean.DataBean.Data2Bean> list;
    private TextView tv_all;
    private TextView tv_cccc;

    @Override
    public int getLayout() {
        return R.layout.fufen;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.listView);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_cccc = (TextView) findViewById(R.id.tv_cccc);
        setTitle("我的福分");
        setLeftBack();
    }

    @Override
    public void setLisenter() {

    }


    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SPUtil.get(mContext, "uid", "").toString());
        // Shown before the request and dismissed in onError or at the start of onResponse.
        dialoge.show();
        OkHttpUtils.post()
                .url("http://www.shop.example/app.php?m=Home&c=index&a=wo_fufen")
                .params(map)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        dialoge.dismiss();
                        showToast("访问异常");
                    }

                    @Override
                    public void onResponse(String response) {
                        dialoge.dismiss();
                        getTAG(response);
                        FufenBean fufenBean = new FufenBean();
                        fufenBean = GsonUtil.gsonjs(response, FufenBean.class);
                        list = fufenBean.getData().getData2();

                        String fufen = fufenBean.getData().getData1();
                        // Stays 0 when the total string is empty, so the hint then reads 0.
                        int ff = 0;
                        if (!fufen.isEmpty()) {
                             // Integer division drops the remainder: "2500" gives 2, and "999"
                             // gives 0.
                             ff = Integer.valueOf(fufen) / 1000;
                        }

                        // The raw total string is shown unchanged, not the divided value.
                        tv_all.setText(fufen);
                        tv_cccc.setText("(可抵" + ff + "元，1000福分=1元)");
                        AbsAdapter<FufenBean.DataBean.Data2Bean> stringAbsAdapter = new AbsAdapter<FufenBean.DataBean.Data2Bean>(mContext, R.layout.fufen_item, list) {
                            @Override
                            public void bindResponse(ViewHolder holder, FufenBean.DataBean.Data2Bean data) {
                                TextView tv_sum = (TextView) holder.getView(R.id.tv_sum);
                                TextView tv_content = (TextView) holder.getView(R.id.tv_content);
                                TextView tv_time = (TextView) holder.getView(R.id.tv_time);
                                // Time values from the server are formatted through DateTimeUtil.
                                tv_time.setText(DateTimeUtil.setDateTime(data.getTime()));
                                tv_content.setText(data.getContent());
                                // Appending "" turns the money value into text for setText.
                                tv_sum.setText(data.getMoney() + "");
                            }
                        };
                        listView.setAdapter(stringAbsAdapter);

                    }
                });

    }


    @Override
    public void onClick(View v) {

    }
}
