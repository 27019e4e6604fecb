/*
 * Shows the calculation behind one item's result. It loads that item's records and sums a number
 * derived from each record's time, then lists the records with an explanation row and a
 * cutoff-time row placed among them. initView reads the item id, the divisor yu and the cutoff
 * time from the launching Intent. initData posts the id, and its callback fills list and computes
 * zonghe before the extra rows are added, then builds an AbsTypeAdapter with three row layouts.
 * The title's right-hand button opens a fixed explanation dialog.
 */
package lorrezo.com.unitarycentralchariot.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import lorrezo.com.unitarycentralchariot.BaseActivity;
import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.adapter.AbsTypeAdapter;
import lorrezo.com.unitarycentralchariot.bean.JiSuanBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.DateTimeUtil;
import lorrezo.com.unitarycentralchariot.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//计算公式
public class JiSuanGongShiActivity extends BaseActivity {

    private TextView title_tv_right;
    private ListView listView;
    private String id;
    private String time;
    /**
     * Sum from getZongHe, read when the explanation row binds.
     */
    private long zonghe;
    /**
     * Divisor for the remainder step, from the "yu" extra. It defaults to 1, and with 1 the
     * remainder is always 0.
     */
    private int yu = 1;
    private List<JiSuanBean.DataBean> list;

    @Override
    public int getLayout() {
        return R.layout.jisuangongshi;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        setTitle("计算详情");
        setLeftBack();

        id = getIntent().getStringExtra("id");
        yu = getIntent().getIntExtra("yu", 1);
        time = getIntent().getStringExtra("time");
        title_tv_right = (TextView) findViewById(R.id.title_tv_right);
        listView = (ListView) findViewById(R.id.listView);
        title_tv_right.setVisibility(View.VISIBLE);
        title_tv_right.setBackgroundResource(R.drawable.jisuan);
        title_tv_right.setPadding(10, 10, 10, 10);
        title_tv_right.setText("计算公式");
        title_tv_right.setOnClickListener(this);
        title_tv_right.setTextColor(0xFFF36E21);
        list = new ArrayList<>();
    }


    @Override
    public void setLisenter() {

    }

    @Override
    public void initData() {
        dialoge.show();
        Map<String, String> map = new HashMap<>();
        map.put("shopid", id);
        OkHttpUtils.post().url("http://api.shop.example/app.php?m=Home&c=Index&a=bai_jilu").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dialoge.dismiss();
                showToast("访问异常");
            }

            @Override
            public void onResponse(String response) {
                dialoge.dismiss();
                getTAG(response);
                // A reply whose code is 0 ends here with no adapter set, so the list stays blank.
                // A reply that is not JSON is only logged and still goes on to the Gson parse.
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 0) {

                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JiSuanBean bean = new JiSuanBean();
                bean = GsonUtil.gsonjs(response, JiSuanBean.class);
                list.addAll(bean.getData());
                // This must run before the extra rows are added, because those rows carry no time
                // and getZongHe walks the whole list.
                zonghe = getZongHe();
                // Real records get type 0, so they use the first layout.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setType(0);
                }

                // 在记录中插入求和/取余说明行和截止时间行
                if (list.size() < 6) {
                    // With fewer than six records, both extra rows go at the end, type 1 then type
                    // 2; with 4 records they sit at positions 4 and 5.
                    for (int i = 0; i < 2; i++) {
                        JiSuanBean.DataBean dataBean = new JiSuanBean.DataBean();
                        dataBean.setType(i + 1);
                        list.add(dataBean);
                    }
                } else if (list.size() >= 6 && list.size() < 11) {

                    // With 6 to 10 records, both rows go after the fifth record: type 1 at
                    // position 5, type 2 at 6, then the rest. With 8 records the order is records
                    // 0–4, the two rows, then records 5–7.
                    for (int i = 0; i < 2; i++) {

                        JiSuanBean.DataBean dataBean = new JiSuanBean.DataBean();
                        dataBean.setType(i + 1);
                        list.add(i + 5, dataBean);
                    }
                } else if (list.size() > 10) {

                    // With more than ten records, type 1 goes after the first five and type 2 is
                    // inserted at size minus 5 of the grown list, so it comes before the last five
                    // records. With 12 records, type 1 lands at 5 and type 2 at 8.
                    JiSuanBean.DataBean dataBean = new JiSuanBean.DataBean();
                    dataBean.setType(1);
                    list.add(5, dataBean);

                    dataBean = new JiSuanBean.DataBean();
                    dataBean.setType(2);
                    list.add(list.size() - 5, dataBean);


                }

                // The type values 0, 1 and 2 returned by setViewType line up with the three
                // layouts in the order given.
                AbsTypeAdapter<JiSuanBean.DataBean> adapter = new AbsTypeAdapter<JiSuanBean.DataBean>(mContext, new int[]{R.layout.jisuanxiangqing_item, R.layout.jisuanxiangqing_item1, R.layout.jisuanxiangqing_item2}, list) {
                    @Override
                    public int setViewType(int position, JiSuanBean.DataBean t) {
                        return t.getType();
                    }

                    @Override
                    public void bindResponse(ViewHolder holder, JiSuanBean.DataBean data, int type) {
                        if (type == 0) {
                            TextView tv_content = (TextView) holder.getView(R.id.tv_content);
                            TextView tvDate = (TextView) holder.getView(R.id.tvDate);
                            TextView tvTime = (TextView) holder.getView(R.id.tvTime);
                            TextView tvCode = (TextView) holder.getView(R.id.tvCode);

                            tvDate.setText(DateTimeUtil.setDate(data.getTime()));

                            tvTime.setText(DateTimeUtil.setTime(data.getTime()));
                            tvCode.setText(DateTimeUtil.setMa(data.getTime()));

                            tv_content.setText(data.getUsername());
                        } else if (type == 1) {
                            TextView tv_yu = (TextView) holder.getView(R.id.tv_yu);
                            TextView tvQiuYU = (TextView) holder.getView(R.id.tvQiuYU);
                            TextView tvHe = (TextView) holder.getView(R.id.tvHe);
                            TextView tvYu = (TextView) holder.getView(R.id.tvYu);

                            // Both the sum line and the remainder line print zonghe itself.
                            tvYu.setText("2、取余： " + zonghe);
                            tvHe.setText("1、求和： " + zonghe);
                            // The remainder of zonghe by yu is below yu, so the int cast keeps it
                            // whole. With zonghe 12345 and yu 10, the remainder is 5 and the shown
                            // result is 1000006.
                            int ss = (int) (zonghe % yu);
                            tvQiuYU.setText("%" + yu + "(本商品总参与人数)=" + ss + "（余数）");
                            int num = ss + 1000001;
                            tv_yu.setText("3、计算结果：" + ss + "（余数）+1000001=" + num);

                        } else {
                            TextView view = (TextView) holder.getView(R.id.tv_jilu);
                            TextView tvTime = (TextView) holder.getView(R.id.tvTime);
                            // Uses the time extra from the Intent, not any record's time.
                            tvTime.setText("截止揭晓时间：" + DateTimeUtil.setDate(time));

                        }

                    }
                };
                listView.setAdapter(adapter);
            }
        });
    }


    /**
     * Adds up the string that DateTimeUtil.setMa gives for each record's time, parsed as an int. A
     * record that yields an empty string is skipped and reported in a toast with its index and
     * time. Integer.valueOf throws if the trimmed string is not a plain int.
     */
    public long getZongHe() {

        long all = 0;
        for (int i = 0; i < list.size(); i++) {

            String str = DateTimeUtil.setMa(list.get(i).getTime());
            if (!str.isEmpty()) {

                all += Integer.valueOf(str.trim());
            } else {
                showToast(i + ":" + str + list.get(i).getTime());

            }

        }


        return all;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_tv_right:
                // Each tap inflates a new dialog view, and its tv_qued button only dismisses that
                // dialog.
                View jisuan = View.inflate(mContext, R.layout.jisuangongshidialog, null);
                TextView tv_qued = (TextView) jisuan.findViewById(R.id.tv_qued);
                final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(jisuan).create();
                dialog.show();
                tv_qued.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });


                break;
        }
    }
}
