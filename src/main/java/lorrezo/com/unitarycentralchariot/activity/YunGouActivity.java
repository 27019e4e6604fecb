/*
 * Shows the signed-in user's purchase records in a pull-to-refresh list, fetched page by page from
 * the backend with start and count offsets. A header pull resets to the first page and clears the
 * list, and a footer pull asks for the next page. Both go through initData, whose response appends
 * to the same list the adapter wraps. Each row is classed as still open or already drawn, which
 * picks the content it shows and, through YunGouItemClickListener, the detail screen it opens.
 * Open rows also offer a button that adds the item to the cart and jumps to the main screen.
 */
package lorrezo.com.unitarycentralchariot.activity;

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

import lorrezo.com.unitarycentralchariot.BaseActivity;
import lorrezo.com.unitarycentralchariot.MainActivity;
import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.adapter.AbsTypeAdapter;
import lorrezo.com.unitarycentralchariot.bean.YunGouBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.DateTimeUtil;
import lorrezo.com.unitarycentralchariot.utils.GsonUtil;
import lorrezo.com.unitarycentralchariot.utils.PullToRefreshView;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云购记录
 */

public class YunGouActivity extends BaseActivity {
    /**
     * Holds the refresh container whose header and footer callbacks drive the paging below.
     */
    private PullToRefreshView PullToRefreshView;
    private Context context;
    private int pageNum = 0;// 当前第几页
    /**
     * Always derived as pageNum * pageSum, e.g. page 2 with 10 per page starts at item 20.
     */
    private int pageStart = 0;// 当前从第几个条目开始
    private int pageSum = 10;// 每次加载多少个条目
    /**
     * Only the very first request shows the blocking dialog; later loads are shown by the
     * pull-to-refresh indicator.
     */
    private boolean ifFirsLoad = true;
    private ImageView iv_emptyView;
    private ListView listView;
    /**
     * One list instance is kept for the whole screen and the adapter is built over it, so rows
     * update by appending or clearing here and then calling notifyDataSetChanged.
     */
    private List<YunGouBean.DataBean> list;
    AbsTypeAdapter<YunGouBean.DataBean> absTypeAdapter;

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
        /**
         * 设置上拉刷新监听
         */
        PullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page is advanced before the offset is computed, so from page 0 the first
                // footer pull asks for start 10.
                pageNum = pageNum + 1;
                pageStart = pageNum * pageSum;
                initData();
            }
        });
        /**
         * 设置下拉刷新监听
         */
        PullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageNum = 0;
                pageStart = 0;
                // Cleared before the request so the reloaded first page does not append to old
                // rows. The adapter is notified at once so the list view does not keep showing
                // rows that are gone.
                list.clear();
                if (absTypeAdapter != null) {
                    absTypeAdapter.notifyDataSetChanged();
                }
                initData();
            }
        });
    }

    /**
     * Ends both the header and the footer animation, since the callbacks do not track which pull
     * started the load.
     */
    public void dismiss() {
        PullToRefreshView.onFooterRefreshComplete();
        PullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void setLisenter() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, YunGouDetail.class);
                // The bean is passed whole as a Serializable extra under "data", which
                // YunGouDetail reads back.
                intent.putExtra("data", list.get(i));
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // The flag is cleared on the first call so later pulls skip the dialog.
        if (ifFirsLoad) {
            dialoge.show();
            ifFirsLoad = false;
        }
        Map<String, String> map = new HashMap<>();
        map.put("start", String.valueOf(pageStart));
        map.put("count", String.valueOf(pageSum));
        String uid = SPUtil.get(mContext, "uid", "").toString();
        // Without a stored id the records cannot be requested, so the login screen is opened and
        // this one is closed.
        if (uid.isEmpty()) {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        } else {
            map.put("uid", uid);

            OkHttpUtils.post().url("http://backend.example/app.php?m=Home&c=Index&a=yungou_jilu").params(map).build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    // Undoes the page advance so the next footer pull asks for the same page
                    // again. A failed load of page 2 leaves pageNum at 1, and the next pull
                    // recomputes start 20.
                    if (pageNum > 0) {
                        pageNum--;
                    }
                    dismiss();
                    dialoge.dismiss();
                    showToast("访问失败");
                }

                @Override
                public void onResponse(String response) {
                    dismiss();
                    dialoge.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        // Code 0 is handled as no data: nothing is appended, and the empty image
                        // appears only when no rows have been loaded at all.
                        if (code == 0) {
                            if (list.size() == 0) {
                                iv_emptyView.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON object, or that lacks an integer code, is only
                        // logged and is still handed to Gson below.
                        e.printStackTrace();
                    }


                    // This new instance is overwritten at once; only the null check after parsing
                    // guards a failed parse.
                    YunGouBean yunGouBean = new YunGouBean();
                    yunGouBean = GsonUtil.gsonjs(response, YunGouBean.class);
                    if (yunGouBean != null) {
                        list.addAll(yunGouBean.getData());
                        if (list.size() == 0) {
                            iv_emptyView.setVisibility(View.VISIBLE);
                        } else {
                            iv_emptyView.setVisibility(View.GONE);
                        }
                        if (absTypeAdapter == null) {
                            // Built once, on the first successful response; later pages reuse it
                            // and only notify.
                            absTypeAdapter = new AbsTypeAdapter<YunGouBean.DataBean>(context,new int[] {R.layout.yungou_item, R.layout.yungou_item1},list) {
                                @Override
                                public int setViewType(int position, YunGouBean.DataBean data) {
                                    String endtime = data.getQ_end_time();
                                    // An empty end time becomes "0" so that Double.valueOf does
                                    // not throw and the time counts as long past.
                                    if (endtime.equals("")) {
                                        endtime = "0";
                                    }
                                    // Type 0 means still open: there is no winner name yet, or the
                                    // end time (seconds, scaled to milliseconds) is still in the
                                    // future; otherwise the type is 1. For example, a winner name
                                    // with end time 0 gives 1. The type is written back onto the
                                    // bean because YunGouItemClickListener reads it later to pick
                                    // the detail screen.
                                    if (data.getUsername().isEmpty()) {
                                        data.setType(0);
                                    } else if (Double.valueOf(endtime) * 1000 > System.currentTimeMillis()) {
                                        data.setType(0);
                                    } else {
                                        data.setType(1);
                                    }
                                    return data.getType();
                                }

                                @Override
                                public void bindResponse(ViewHolder holder, final YunGouBean.DataBean data, final int type) {

                                    if (type == 0) {
                                        TextView tv_zhuijia = holder.getView(R.id.tv_zhuijia);
                                        tv_zhuijia.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Adds this row's item id to the cart through
                                                // addGouwuche.
                                                addGouwuche(data.getId());
                                            }
                                        });
                                        // The participants-to-total ratio times 100, cut to an int
                                        // below for the progress bar.
                                        Double db = data.getCanyurenshu() / data.getZongrenshu() * 100.0;
                                        ProgressBar progressBar = holder.getView(R.id.progressBar);
                                        int i = db.intValue();
                                        progressBar.setProgress(i);
                                        TextView tv_shengyu = holder.getView(R.id.tv_shengyu);
                                        // Remaining places are the total minus the participants,
                                        // both cut to ints, so 120 total with 30 joined shows 90.
                                        tv_shengyu.setText("" + (data.getZongrenshu().intValue() - data.getCanyurenshu().intValue()));
                                    } else {
                                        TextView tv_time = holder.getView(R.id.tv_time);
                                        TextView tv_huode = holder.getView(R.id.tv_huode);
                                        TextView tv_qihao = holder.getView(R.id.tv_qihao);
                                        // The end time is made a string and formatted by
                                        // DateTimeUtil.
                                        tv_time.setText(DateTimeUtil.setDateTime(data.getQ_end_time() + ""));
                                        tv_huode.setText(data.getUsername());
                                        tv_qihao.setText(data.getQishu());

                                    }

                                    // These views are looked up and filled for both row types.
                                    TextView tv_zx = holder.getView(R.id.tv_zx);
                                    TextView tv_canyu = holder.getView(R.id.tv_canyu);
                                    TextView tv_name = holder.getView(R.id.tv_name);
                                    ImageView iv_img = holder.getView(R.id.iv_img);

                                    tv_zx.setText("" +data.getZongrenshu().intValue());
                                    tv_canyu.setText("" + data.getGonumber());
                                    tv_name.setText(data.getTitle());
                                    String img = data.getThumb();
                                    // The file name is appended to the uploads path; an empty name
                                    // skips loading.
                                    if (!img.isEmpty()) {
                                        ImageLoader.getInstance().displayImage("http://backend.example/statics/uploads/" + img, iv_img);
                                    }
                                    // A new listener is made on each bind and carries this row's
                                    // bean, so a tap opens the record now shown rather than one
                                    // from an earlier use of a recycled view.
                                    iv_img.setOnClickListener(new YunGouItemClickListener(YunGouActivity.this, data));

                                }
                            };
                            listView.setAdapter(absTypeAdapter);
                        } else {
                            absTypeAdapter.notifyDataSetChanged();
                        }

                        // getTAG receives the raw response once the rows are updated.
                        getTAG(response);
                    }

                }
            });
        }


    }

    /**
     * Posts the user id and item id to the cart endpoint. Code 1 opens the main activity with
     * extra type 3, and any other code shows a failure toast. Without a stored id, only a login
     * prompt is shown.
     */
    private void addGouwuche(String id) {
        Map<String, String> map = new HashMap<String, String>();
        String str = SPUtil.get(mContext, "uid", "").toString();
        if (str.isEmpty()) {
            showToast("请先登录");
        } else {
            map.put("uid", str);
            map.put("id", id);
            OkHttpUtils.post().url("http://backend.example/app.php?m=Home&c=Index&a=jiaru_gouwuche").params(map).build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    showToast("访问异常");
                }

                @Override
                public void onResponse(String response) {
                    getTAG(response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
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

    @Override
    public void onClick(View view) {

    }
}
