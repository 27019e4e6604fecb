/*
 * Lists the logged-in user's purchase records page by page, drawing each record in one of two
 * layouts: in progress, with a progress bar, remaining count and an add-more button, or finished,
 * with end time, winner and period number. initData needs a stored uid; without one it opens the
 * login screen and finishes this one. Replies with code 0 are dropped; otherwise the parsed
 * records are appended to the shared list, the empty-state image is toggled, and the adapter is
 * built once and notified on later pages. A row tap opens YunGouDetail, an image tap copies the
 * record into a bean for one of two detail screens chosen by the row's type, and the add-more
 * button posts to the cart endpoint and, on success, opens MainActivity.
 */
package lorrezo.com.yungou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.MainActivity;
import lorrezo.com.yungou.R;
import lorrezo.com.unitarycentralchariot.adapter.AbsTypeAdapter;
import lorrezo.com.unitarycentralchariot.bean.XinPinBean;
import lorrezo.com.unitarycentralchariot.bean.YunGouBean;
import lorrezo.com.unitarycentralchariot.bean.ZuixinJieXiaoBean;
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

public class YunGouActivity extends BaseActivity {
    /**
     * Set to this in initView and used when building the adapter.
     */
    private Context context;
    private PullToRefreshView PullToRefreshView;
    private ListView listView;

    /**
     * Same paging scheme as the other list screens: pageStart = pageNum * pageSum, so page 1
     * requests offset 10.
     */
    private int pageNum = 0;
    private int pageStart = 0;
    private int pageSum = 10;

    /**
     * Made visible only when the list is still empty after a reply has been appended.
     */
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
        setTitle("夺宝记录");
        setLeftBack();
        context = this;
        listView = (ListView) findViewById(R.id.listView);
        iv_emptyView = (ImageView) findViewById(R.id.iv_emptyView);
        list = new ArrayList<>();
        PullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
        PullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                pageNum = pageNum + 1;
                pageStart = pageNum * pageSum;
                initData();
            }
        });
        PullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageNum = 0;
                pageStart = pageNum * pageSum;
                list.clear();
                // The adapter is told right away that the list was cleared, so the view never
                // holds stale rows while the reload is pending; before the first reply there is no
                // adapter yet.
                if (absTypeAdapter != null) {
                    absTypeAdapter.notifyDataSetChanged();
                }
                initData();
            }
        });

    }

    public void dismiss() {
        PullToRefreshView.onFooterRefreshComplete();
        PullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void setLisenter() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, YunGouDetail.class);
                // position indexes the same list the adapter shows, so the record passed on
                // matches the tapped row.
                intent.putExtra("data", list.get(position));
                startActivity(intent);
            }
        });
    }

    private List<YunGouBean.DataBean> list;

    private boolean ifFirsLoad = true;

    @Override
    public void initData() {
        // The flag is cleared only inside this branch, so the blocking dialog appears only on the
        // first load.
        if (ifFirsLoad) {
            dialoge.show();
            ifFirsLoad = false;
        }
        Map<String, String> map = new HashMap<>();
        map.put("start", String.valueOf(pageStart));
        map.put("count", String.valueOf(pageSum));
        // An empty stored uid means not logged in: the login screen is opened, this screen is
        // finished and no request is sent.
        String uid = SPUtil.get(mContext, "uid", "").toString();
        if (uid.isEmpty()) {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        } else {
            map.put("uid", uid);
            OkHttpUtils
                    .post()
                    .url("http://www.mall.example/app.php?m=Home&c=Index&a=yungou_jilu")
                    .params(map)
                    .build()
                    .execute(new StringCallback() {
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
                            try {
                                // Code 0 ends handling with no list or empty-view change; a reply
                                // that is not JSON only prints the exception and still goes on to
                                // the Gson parse.
                                if (new JSONObject(response).getInt("code") == 0) {
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            YunGouBean yunGouBean = new YunGouBean();
                            yunGouBean = GsonUtil.gsonjs(response, YunGouBean.class);
                            // A null parse result skips the update, so the list, the empty image
                            // and the adapter stay as they were.
                            if (yunGouBean != null) {
                                list.addAll(yunGouBean.getData());
                                // Checked after appending, so the empty image shows only when no
                                // page has returned any records.
                                if (list.size() == 0) {
                                    iv_emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    iv_emptyView.setVisibility(View.GONE);
                                }
                                if (absTypeAdapter == null) {
                                    // Two row layouts are given, and setViewType returns 0 or 1
                                    // for each record to choose between them.
                                    absTypeAdapter = new AbsTypeAdapter<YunGouBean.DataBean>(context, new int[]{R.layout.yungou_item, R.layout.yungou_item1}, list) {

                                        // type 1 once a winner is set and the end time has passed
                                        @Override
                                        public int setViewType(int position, YunGouBean.DataBean data) {
                                            // An empty end time becomes "0" so Double.valueOf can
                                            // parse it; "0" is always earlier than now, so such a
                                            // record with a winner name gets type 1.
                                            String endtime = data.getQ_end_time();
                                            if (endtime.equals("")) {
                                                endtime = "0";
                                            }
                                            if (data.getUsername().isEmpty()) {
                                                data.setType(0);
                                            } else if (Double.valueOf(endtime) > System.currentTimeMillis()) {
                                                data.setType(0);
                                            } else {
                                                data.setType(1);

                                            }
                                            // The type is stored on the bean so the image click
                                            // handler can later pick the detail screen without
                                            // working it out again.
                                            return data.getType();
                                        }

                                        @Override
                                        public void bindResponse(ViewHolder holder, final YunGouBean.DataBean data, int type) {
                                            if (type == 0) {
                                                TextView tv_zhuijia = (TextView) holder.getView(R.id.tv_zhuijia);
                                                tv_zhuijia.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        addGouwuche(data.getId());
                                                    }
                                                });

                                                // Percent joined, truncated by intValue: 3 joined of
                                                // 8 gives 37.5, shown as 37.
                                                Double db = data.getCanyurenshu() / data.getZongrenshu() * 100;
                                                ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progressBar);
                                                progressBar.setProgress(db.intValue());
                                                TextView tv_shengyu = (TextView) holder.getView(R.id.tv_shengyu);
                                                // Remaining places as whole numbers, e.g. total 8
                                                // minus joined 3 shows "5".
                                                tv_shengyu.setText(data.getZongrenshu().intValue() - data.getCanyurenshu().intValue() + "");
                                            } else {
                                                TextView tv_time = (TextView) holder.getView(R.id.tv_time);
                                                TextView tv_huode = (TextView) holder.getView(R.id.tv_huode);
                                                TextView tv_qihao = (TextView) holder.getView(R.id.tv_qihao);
                                                // The end time is turned into a string before
                                                // DateTimeUtil formats it.
                                                tv_time.setText(DateTimeUtil.setDateTime(data.getQ_end_time() + ""));
                                                tv_huode.setText(data.getUsername());
                                                tv_qihao.setText(data.getQishu());
                                            }

                                            // These views are looked up for both types, so both
                                            // row layouts must contain these ids.
                                            TextView tv_zx = (TextView) holder.getView(R.id.tv_zx);
                                            TextView tv_canyu = (TextView) holder.getView(R.id.tv_canyu);
                                            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                                            ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                                            tv_zx.setText(data.getZongrenshu().intValue() + "");
                                            tv_canyu.setText(data.getCanyurenshu().intValue() + "");
                                            tv_name.setText(data.getTitle());
                                            String img = data.getThumb();
                                            // An empty thumb skips image loading; otherwise the
                                            // relative path is joined to the uploads base URL.
                                            if (!img.isEmpty()) {
                                                ImageLoader.getInstance().displayImage("http://www.mall.example/statics/uploads/" + img, iv_img);
                                            }
                                            iv_img.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Two beans are filled from the record: dataBean
                                                    // carries winner, end time, picture and count for
                                                    // the finished-record screen, and dataBean1 carries
                                                    // the product fields for the product screen.
                                                    ZuixinJieXiaoBean.DataBean dataBean = new ZuixinJieXiaoBean.DataBean();
                                                    XinPinBean.DataBean dataBean1 = new XinPinBean.DataBean();
                                                    dataBean.setId(data.getId());
                                                    dataBean.setQ_end_time(data.getQ_end_time() + "");
                                                    dataBean.setTitle(data.getTitle());
                                                    // The record's gonumber is passed on as huode.
                                                    dataBean.setHuode(data.getGonumber());
                                                    dataBean.setUsername(data.getUsername());
                                                    dataBean.setImg(data.getThumb());
                                                    dataBean.setCanyurenshu(data.getCanyurenshu());
                                                    dataBean.setMoney(data.getMoney());
                                                    dataBean.setZongrenshu(data.getZongrenshu());
                                                    dataBean.setContent(data.getContent());
                                                    dataBean.setPicarr(data.getPicarr());
                                                    dataBean1.setId(data.getId());
                                                    dataBean1.setTitle(data.getTitle());
                                                    dataBean1.setCanyurenshu(data.getCanyurenshu());
                                                    dataBean1.setMoney(data.getMoney());
                                                    dataBean1.setZongrenshu(data.getZongrenshu());
                                                    dataBean1.setContent(data.getContent());
                                                    dataBean1.setPicarr(data.getPicarr());
                                                    // Uses the type stored by setViewType: 0 opens the
                                                    // product screen with dataBean1, and 1 opens the
                                                    // finished-record screen with dataBean.
                                                    if (data.getType() == 0) {
                                                        Intent intent = new Intent(mContext, ShangPinXiangXiAcitivity.class);
                                                        intent.putExtra("data", dataBean1);
                                                        startActivity(intent);
                                                    } else {
                                                        Intent intent = new Intent(mContext, ShangPinXiangxiZhongJiaAcitivity.class);
                                                        intent.putExtra("data", dataBean);
                                                        startActivity(intent);
                                                    }

                                                }
                                            });
                                        }
                                    };
                                    listView.setAdapter(absTypeAdapter);

                                } else {
                                    absTypeAdapter.notifyDataSetChanged();
                                }
                                // The reply is logged only when it parsed to a non-null bean.
                                getTAG(response);
                            }

                        }
                    });
        }
    }

    /**
     * Null until the first reply with records; the header refresh checks for null before
     * notifying.
     */
    AbsTypeAdapter<YunGouBean.DataBean> absTypeAdapter;

    @Override
    public void onClick(View v) {

    }

    /**
     * Needs only the record id; an empty stored uid shows a login prompt and sends nothing.
     */
    private void addGouwuche(String id) {
        Map<String, String> map = new HashMap<>();
        String str = SPUtil.get(mContext, "uid", "").toString();
        if (str.isEmpty()) {
            showToast("请先登录");
        } else {
            map.put("uid", str);
            map.put("id", id);
            OkHttpUtils
                    .post()
                    .url("http://www.mall.example/app.php?m=Home&c=Index&a=jiaru_gouwuche")
                    .params(map)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            showToast("访问异常");
                        }

                        @Override
                        public void onResponse(String response) {
                            getTAG(response);
                            try {
                                int code = new JSONObject(response).getInt("code");
                                // Code 1 opens MainActivity with a "type" extra of 3; any other
                                // code shows a fixed failure message instead of the server's text,
                                // and malformed JSON only prints a stack trace.
                                if (code == 1) {
                                    Intent intent = new Intent(mContext, MainActivity.class);
                                    intent.putExtra("type", 3);
                                    startActivity(intent);
                                } else {
                                    showToast("追加失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
