/*
 * Shows the calculation details of one record, whose id arrives in the launching intent, and a
 * dialog with the formula. initData posts the id and stops if the response's code is 0. Otherwise
 * it parses the entries, marks them all as type 0 and inserts two marker rows of types 1 and 2 at
 * positions chosen by the list size. A multi-type adapter then picks one of three row layouts by
 * each row's type. The title-bar text button opens the formula dialog.
 */
package lorrezo.com.yungou.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.R;
import lorrezo.com.unitarycentralchariot.adapter.AbsTypeAdapter;
import lorrezo.com.unitarycentralchariot.bean.JiSuanBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JiSuanGongShiActivity extends BaseActivity {


    private ListView listView;
    private TextView title_tv_right;
    private String id;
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
        // Read once here and sent as the "id" parameter in initData.
        id = getIntent().getStringExtra("id");
        title_tv_right = (TextView) findViewById(R.id.title_tv_right);
        listView = (ListView) findViewById(R.id.listView);
        title_tv_right.setVisibility(View.VISIBLE);
        title_tv_right.setBackgroundResource(R.drawable.jisuan);
        title_tv_right.setPadding(10, 10, 10, 10);
        title_tv_right.setText("计算公式");
        // Routed to this activity's onClick, which handles only this button.
        title_tv_right.setOnClickListener(this);
        title_tv_right.setTextColor(0xfff36e21);
        list = new ArrayList<>();

    }

    @Override
    public void setLisenter() {

    }

    @Override
    public void initData() {
        dialoge.show();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OkHttpUtils.post()
                .url("http://www.shop.example/app.php?m=Home&c=Index&a=jisuan_xiangqing")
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
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Code 0 ends handling with nothing bound; if the JSON cannot be read,
                            // the exception is only printed and parsing continues below.
                            if (code == 0) {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JiSuanBean jiSuanBean = new JiSuanBean();
                        jiSuanBean = GsonUtil.gsonjs(response, JiSuanBean.class);
                        // Added to the list created in initView, so initView must have run before
                        // the response arrives.
                        list.addAll(jiSuanBean.getData());
                        // Every server entry becomes type 0 before markers are added, so only
                        // inserted rows carry types 1 and 2.
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setType(0);
                        }
                        // 插入两种分隔条目（type 1 和 type 2）
                        if (list.size() <6){
                            for (int i = 0; i <2 ; i++) {
                                JiSuanBean.DataBean dataBean = new JiSuanBean.DataBean();
                                dataBean.setType(i+1);
                                list.add(dataBean);
                            }
                        }else if(list.size() >6&&list.size() <11){
                            // With seven to ten entries the markers take indexes 5 and 6: for 8
                            // entries, rows 0-4 stay, type 1 sits at 5, type 2 at 6, and the last
                            // three entries move to 7-9.
                            for (int i = 0; i <2 ; i++) {
                                JiSuanBean.DataBean dataBean = new JiSuanBean.DataBean();
                                dataBean.setType(i+1);
                                list.add(i+5,dataBean);
                            }
                        }else if (list.size() >10){
                            JiSuanBean.DataBean dataBean = new JiSuanBean.DataBean();
                            dataBean.setType(1);
                            list.add(5,dataBean);
                            JiSuanBean.DataBean dataBean1 = new JiSuanBean.DataBean();
                            dataBean1.setType(2);
                            // Uses the size after the first insert, so exactly five entries follow
                            // type 2: for 12 entries the size is 13 and type 2 goes to index 8.
                            list.add(list.size()-5,dataBean1);
                        }

                        // The layout array order must match the type values: 0 uses
                        // jisuanxiangqing_item, 1 uses jisuanxiangqing_item1 and 2 uses
                        // jisuanxiangqing_item2.
                        AbsTypeAdapter<JiSuanBean.DataBean> jiSuanBeanAbsTypeAdapter = new AbsTypeAdapter<JiSuanBean.DataBean>(mContext, new int[]{R.layout.jisuanxiangqing_item, R.layout.jisuanxiangqing_item1, R.layout.jisuanxiangqing_item2}, list) {
                            @Override
                            public int setViewType(int position, JiSuanBean.DataBean data) {
                                return data.getType();
                            }

                            @Override
                            public void bindResponse(ViewHolder holder, JiSuanBean.DataBean data, int type) {
              // Only type 0 rows get text; the marker rows only look up their views and keep the
              // layout's own content.
              if (type==0){
                  TextView tv_content= (TextView) holder.getView(R.id.tv_content);
                  tv_content.setText(data.getUsername());
              }
                               else if (type==1){
                   TextView view = (TextView) holder.getView(R.id.tv_yu);

              }else {
                  TextView view = (TextView) holder.getView(R.id.tv_jilu);
              }
                            }
                        };
                        listView.setAdapter(jiSuanBeanAbsTypeAdapter);
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_tv_right:
                View jisuan = View.inflate(mContext, R.layout.jisuangongshidialog, null);
                TextView tv_qued = (TextView) jisuan.findViewById(R.id.tv_qued);
                // Final so the button's listener can dismiss it.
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
