/*
 * Shows the checkout for the cart items passed in the starting Intent and lets the user pay by one
 * of four methods. initView reads the "data" item list and the "id" order code, sums the total
 * into allnums, wires the clicks and calls loadData to fetch the balance and points; initData then
 * fills the collapsible item list. Clicks on the two method rows and the two check boxes keep the
 * choice in shared state: the visibility of iv_wx and iv_zfb and the checked flags of check and
 * checkfu. The pay button reads that state and calls blance, fufen or PingUtil with a channel
 * number, and onActivityResult reports the Pingpp payment result.
 */
package lorrezo.com.unitarycentralchariot.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.squareup.okhttp.Request;

import lorrezo.com.unitarycentralchariot.BaseActivity;
import lorrezo.com.unitarycentralchariot.Ping.PingUtil;
import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.adapter.AbsAdapter;
import lorrezo.com.unitarycentralchariot.bean.GouWuCheBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;
import lorrezo.com.unitarycentralchariot.utils.Utility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 */
public class ZhiFuActivity extends BaseActivity {
    private ListView listView;
    private List<GouWuCheBean.DataBean> list;
    private RelativeLayout rl_visible;
    private ImageView iv_state;
    /**
     * True means the next rl_visible click expands the item list; each click flips it together
     * with the arrow icon.
     */
    private boolean flag = true;
    private TextView tv_shuliang, tv_num;
    private RelativeLayout rl_wx, rl_zfb;
    private ImageView iv_wx, iv_zfb;
    private CheckBox check, checkfu;
    /**
     * Sent as the code parameter by both server settlement calls and handed to PingUtil.
     */
    private String id;//支付的时候传递的id
    /**
     * Order total in whole units, summed once in initView and used both for the label and as the
     * amount given to PingUtil.
     */
    private int allnums = 0;
    private TextView tv_blance, tv_zhifu, tv_blancefu;

    @Override
    public int getLayout() {
        return R.layout.zhifu;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        setTitle("支付");
        setLeftBack();
        // The starting Intent must carry the item list under "data" as a Serializable, because
        // list is dereferenced a few lines below with no null check.
        list = (List<GouWuCheBean.DataBean>) getIntent().getSerializableExtra("data");
        id = getIntent().getStringExtra("id");
        tv_blancefu = (TextView) findViewById(R.id.tv_blancefu);
        listView = (ListView) findViewById(R.id.listView);
        rl_visible = (RelativeLayout) findViewById(R.id.rl_visible);
        iv_state = (ImageView) findViewById(R.id.iv_state);
        tv_shuliang = (TextView) findViewById(R.id.tv_shuliang);
        check = (CheckBox) findViewById(R.id.check);
        checkfu = (CheckBox) findViewById(R.id.checkfu);
        tv_shuliang.setText("商品数量      " + "" + list.size() + "件");
        tv_num = (TextView) findViewById(R.id.tv_num);
        rl_visible.setOnClickListener(this);
        tv_blance = (TextView) findViewById(R.id.tv_blance);
        tv_zhifu = (TextView) findViewById(R.id.tv_zhifu);
        tv_zhifu.setOnClickListener(this);
        // Total is the sum of unit price times quantity, e.g. items (price 1, qty 5) and (price
        // 10, qty 3) give 5 + 30 = 35, shown as ￥35.
        for (int i = 0; i < list.size(); i++) {
            allnums = allnums + list.get(i).getYunjiage() * list.get(i).getGoods_num();
        }
        tv_num.setText("￥" + allnums);
        //支付宝和微信
        rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
        rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        iv_zfb = (ImageView) findViewById(R.id.iv_zfb);
        //点击事件
        rl_zfb.setOnClickListener(this);
        rl_wx.setOnClickListener(this);
        check.setOnClickListener(this);
        checkfu.setOnClickListener(this);
        loadData();
    }

    //请求数据
    private void loadData() {
        // Fetches the balance and points for the saved uid, or for an empty string if none is
        // saved; a network error is ignored and both labels keep their layout text.
        OkHttpUtils.get().url("http://shop.example/app.php?m=Home&c=Index&a=zhifu_yu&uid=" + SPUtil.get(mContext, "uid", "").toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Only code 1 updates the labels; any other code leaves them as they are.
                    if (1 == code) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        tv_blance.setText("账户余额" + data.getString("money") + "元");
                        String score = data.getString("score");
                        int ss = 0;
                        // Points turn into cash at 1000 per unit by integer division, e.g. score
                        // "2500" gives 2 and "999" gives 0; an empty score also shows 0.
                        if (!score.isEmpty()) {
                            ss = Integer.valueOf(score) / 1000;
                        }
                        tv_blancefu.setText("可用福分:" + score + " " + "可用抵现" + ss + "元");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    @Override
    public void setLisenter() {

    }

    @Override
    public void initData() {

        // Each row shows the entry's title and quantity, taken from the same list that came in the
        // Intent.
        AbsAdapter<GouWuCheBean.DataBean> absAdapter = new AbsAdapter<GouWuCheBean.DataBean>(mContext, R.layout.zhifu_item, list) {
            @Override
            public void bindResponse(ViewHolder holder, GouWuCheBean.DataBean data) {
                TextView tv_content = (TextView) holder.getView(R.id.tv_content);
                TextView tv_num = (TextView) holder.getView(R.id.tv_num);
                tv_content.setText(data.getTitle());
                tv_num.setText(data.getGoods_num() + "人次");
            }
        };
        listView.setAdapter(absAdapter);
        // Sets the ListView height from its measured children so all rows are laid out at once; it
        // depends on the adapter set just above.
        Utility.setListViewHeightBasedOnChildren(listView);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Choosing a row marks only that channel and clears the balance box; checkfu is not
            // cleared here, so it can stay checked beside a marked row.
            case R.id.rl_wx://微信
                iv_wx.setVisibility(View.VISIBLE);
                iv_zfb.setVisibility(View.GONE);
                check.setChecked(false);
                break;
            case R.id.rl_zfb://支付宝
                iv_wx.setVisibility(View.GONE);
                iv_zfb.setVisibility(View.VISIBLE);
                check.setChecked(false);
                break;
            // Expands or collapses the item list and swaps the arrow icon, driven by flag.
            case R.id.rl_visible://隐藏和出现
                if (flag) {
                    flag = false;
                    listView.setVisibility(View.VISIBLE);
                    iv_state.setImageResource(R.mipmap.fl_arrow_shang);
                } else {
                    flag = true;
                    listView.setVisibility(View.GONE);
                    iv_state.setImageResource(R.mipmap.fl_arrow_xia);
                }
                break;
            // Each check box clears the other and hides both channel markers, so after a click on
            // either box at most one method is marked.
            case R.id.checkfu://福分支付
                check.setChecked(false);
                iv_wx.setVisibility(View.GONE);
                iv_zfb.setVisibility(View.GONE);
                break;
            case R.id.check://余额支付
                checkfu.setChecked(false);
                iv_wx.setVisibility(View.GONE);
                iv_zfb.setVisibility(View.GONE);
                break;
            case R.id.tv_zhifu://支付
                // Goes ahead if any method is marked. Branches are tried in a fixed order
                // (balance, rl_zfb row, rl_wx row, points) and each returns, so if checkfu stays
                // checked after a row click, the row's channel is used.
                if (check.isChecked() || iv_wx.getVisibility() != View.GONE || iv_zfb.getVisibility() != View.GONE || checkfu.isChecked()) {
                    if (check.isChecked()) {
                        blance();
                        return;
                    }

                    if (iv_zfb.getVisibility() == View.VISIBLE) {
                        // Joins item ids with commas: ids 12 and 15 build ",12,15", and the
                        // leading comma is cut off to give "12,15"; an empty list stays "".
                        StringBuilder builder = new StringBuilder("");
                        for (int i = 0; i < list.size(); i++) {
                            builder.append("," + list.get(i).getId());
                        }
                        String all = builder.toString();
                        if (all.contains(",")) {
                            all = all.substring(1, all.length());
                        }
                        //这里调用一下ping ++
                        if (allnums > 99999) {
                            showToast("根据国家法律法规，虚拟支付不可超过10万");
                            return;
                        }
                        // Channel 0 goes with the rl_zfb row and channel 1 with rl_wx; the total
                        // is passed as a string, e.g. 35 as "35", along with the order id, the
                        // shared progress dialog and the joined item ids.
                        new PingUtil(mContext, tv_zhifu, allnums + "", 0, id, dialoge, all);
                        return;
                    }

                    if (iv_wx.getVisibility() == View.VISIBLE) {
                        StringBuilder builder = new StringBuilder("");
                        for (int i = 0; i < list.size(); i++) {
                            builder.append("," + list.get(i).getId());
                        }
                        String all = builder.toString();
                        if (all.contains(",")) {
                            all = all.substring(1, all.length());
                        }
                        //这里调用一下ping ++
                        if (allnums > 99999) {
                            showToast("根据国家法律法规，虚拟支付不可超过10万");
                            return;
                        }
                        new PingUtil(mContext, tv_zhifu, allnums + "", 1, id, dialoge, all);
                        return;
                    }
                    if (checkfu.isChecked()) {
                        fufen();
                        return;
                    }
                } else {
                    showToast("请选择支付方式");

                }
                break;
        }

    }

    /**
     * 余额支付
     */
    private void blance() {
        // Shows the shared dialog first, and each callback dismisses it. Settles order id from the
        // account balance of the saved uid.
        dialoge.show();
        OkHttpUtils.get().url("https://shop.example/app.php?m=Home&c=Index&a=jiesuan_yu&code=" + id + "&uid=" + SPUtil.get(mContext, "uid", "").toString()).build().execute(new StringCallback() {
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
                    // On code 1 the activity finishes. The server's data string is toasted after
                    // every response that parses, so a success shows two toasts.
                    if (1 == code) {
                        showToast("支付成功");
                        finish();
                    }
                    String data = jsonObject.getString("data");
                    showToast(data);

                } catch (JSONException e) {
                    //异常
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 福分支付
     */
    private void fufen() {
        dialoge.show();
        // Same request-and-response flow as blance, sent to the points settlement action.
        OkHttpUtils.get().url("https://shop.example/app.php?m=Home&c=Index&a=jiesuan_fufen&code=" + id + "&uid=" + SPUtil.get(mContext, "uid", "").toString()).build().execute(new StringCallback() {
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
                    if (1 == code) {
                        showToast("支付成功");
                        finish();
                    }
                    String data = jsonObject.getString("data");
                    showToast(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registers the pay button's listener again on every result, whatever the request code.
        tv_zhifu.setOnClickListener(this);
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK, data and its extras are read without null checks. The raw
                // pay_result is toasted first, then compared with success, fail and cancel; only
                // success closes the screen.
                String result = data.getExtras().getString("pay_result");

                showToast(result);
                if (result.equals("success")) {
                    showToast("支付成功");
                    finish();
                }
                if (result.equals("fail")) {
                    showToast("支付失败");
                }
                if (result.equals("cancel")) {
                    showToast("取消支付");
                }
                // The error and extra messages are only logged through getTAG, next to the result.
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                getTAG("result:" + result);
                getTAG("error_msg:" + errorMsg);
                getTAG("extra_msg:" + extraMsg);
            }
        }
    }

}
