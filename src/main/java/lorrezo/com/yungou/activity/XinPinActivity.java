/*
 * Shows a paged grid of products fetched by POST from one of four list endpoints, chosen by the
 * "type" intent extra, with pull-down to reload from the start and pull-up to append the next
 * page. initView picks the endpoint and title, creates the shared list and wires both refresh
 * gestures to initData. initData posts the current offset and page size, then appends the parsed
 * items to that list, building the adapter on the first reply and only notifying it afterwards.
 * Tapping a cell opens a detail screen for that item, and tapping a cell's cart icon posts its id
 * with the stored uid to an add-to-cart endpoint.
 */
package lorrezo.com.yungou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.R;
import lorrezo.com.unitarycentralchariot.adapter.AbsAdapter;
import lorrezo.com.unitarycentralchariot.bean.XinPinBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.GsonUtil;
import lorrezo.com.unitarycentralchariot.utils.PullToRefreshView;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XinPinActivity extends BaseActivity {
    private PullToRefreshView PullToRefreshView;
    private GridView listView;

    /**
     * pageNum is the zero-based page index and pageStart the offset sent to the server, always
     * recomputed as pageNum * pageSum; for example page 2 with pageSum 10 gives offset 20.
     */
    private int pageNum = 0;
    private int pageStart = 0;
    private int pageSum = 10;
    /**
     * Endpoint used when the screen is opened with no "type" extra; initView may replace it before
     * the first request.
     */
    private String UrlType = "http://www.mall.example/app.php?m=Home&c=Index&a=new_products";

    @Override
    public int getLayout() {
        return R.layout.xinpin;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        setLeftBack();
        // Only "1", "2" and "3" select other endpoints and titles; any other non-null value keeps
        // the default endpoint and sets no title here.
        String type = getIntent().getStringExtra("type");
        if (type == null) {
            setTitle("新品");
        } else if (type.equals("1")) {
            UrlType = "http://www.mall.example/app.php?m=Home&c=Index&a=shan_duo";
            setTitle("闪夺");
        } else if (type.equals("2")) {
            UrlType = "http://www.mall.example/app.php?m=Home&c=Index&a=qiao_duo";
            setTitle("巧夺");
        } else if (type.equals("3")) {
            UrlType = "http://www.mall.example/app.php?m=Home&c=Index&a=remen_tuijian";
            setTitle("热门推荐");
        }
        // The list is created before the listeners can fire, and the adapter later wraps this same
        // instance, so it must be cleared and appended in place rather than reassigned.
        list = new ArrayList<XinPinBean.DataBean>();
        listView = (GridView) findViewById(R.id.listView);
        PullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
        PullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // A footer pull moves to the next page, e.g. from page 0 to page 1, which requests
                // offset 10.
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
                // Clearing before refetching makes the reply replace the grid's contents instead
                // of appending after the old pages.
                list.clear();
                initData();
            }
        });
    }

    /**
     * Both indicators are ended whichever gesture started the load; it runs on success and on
     * error so a pull never stays in its loading state.
     */
    public void dismiss() {
        PullToRefreshView.onFooterRefreshComplete();
        PullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void setLisenter() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ShangPinXiangXiAcitivity.class);
                // position indexes the same list the adapter displays, so the tapped cell and the
                // bean passed on match; putting the bean as an extra requires it to be
                // Serializable or Parcelable.
                intent.putExtra("data", list.get(position));
                startActivity(intent);
            }
        });
    }

    private List<XinPinBean.DataBean> list;
    private AbsAdapter<XinPinBean.DataBean> absAdapter;
    /**
     * Lets initData show the blocking dialog only on its first call; later loads rely on the pull
     * indicators.
     */
    private boolean ifFirsLoad = true;

    @Override
    public void initData() {
        if (ifFirsLoad)
            dialoge.show();
        ifFirsLoad = false;
        Map<String, String> map = new HashMap<>();
        map.put("start", String.valueOf(pageStart));
        map.put("count", String.valueOf(pageSum));
        OkHttpUtils
                .post()
                .url(UrlType)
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
                        getTAG(response);
                        dialoge.dismiss();
                        dismiss();
                        XinPinBean xinPinBean = new XinPinBean();
                        xinPinBean = GsonUtil.gsonjs(response, XinPinBean.class);
                        // Items are appended, so each page lands after the ones already loaded.
                        list.addAll(xinPinBean.getData());
                        // The first successful reply builds the adapter over list and attaches it;
                        // later replies only notify, because the adapter already holds the grown
                        // list.
                        if (absAdapter == null) {
                            absAdapter = new AbsAdapter<XinPinBean.DataBean>(mContext, R.layout.shouye_girdview_item, list) {
                                @Override
                                public void bindResponse(ViewHolder holder, final XinPinBean.DataBean data) {
                                    ImageView iv_gwc = (ImageView) holder.getView(R.id.iv_gwc);
                                    ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                                    TextView tv_shengyu = (TextView) holder.getView(R.id.tv_shengyu);
                                    TextView tv_zongxu = (TextView) holder.getView(R.id.tv_zongxu);
                                    ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progressBar);
                                    TextView textView = (TextView) holder.getView(R.id.tv_name);
                                    textView.setText(data.getTitle());
                                    // Remaining places are total minus joined, e.g. 100 total and
                                    // 30 joined shows "70".
                                    tv_shengyu.setText("" + String.valueOf(data.getZongrenshu() - data.getCanyurenshu()));
                                    tv_zongxu.setText(data.getZongrenshu() + "");
                                    // The joined-to-total ratio is scaled by 100 and truncated to
                                    // an int for the progress bar.
                                    double progress = data.getCanyurenshu() / data.getZongrenshu();
                                    int p = (int) (progress * 100);
                                    progressBar.setProgress(p);
                                    String imgurl = data.getThumb();
                                    // The thumb is a relative path joined to the uploads base URL;
                                    // a null or empty value skips image loading for this cell.
                                    if (imgurl != null && !imgurl.isEmpty()) {
                                        ImageLoader.getInstance().displayImage("http://www.mall.example/statics/uploads/" + imgurl, iv_img);
                                    }
                                    // The listener captures this cell's final bean, so each cart
                                    // icon adds its own item.
                                    iv_gwc.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            addGouwuche(data);
                                        }
                                    });
                                }
                            };
                            listView.setAdapter(absAdapter);
                        } else {
                            absAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {

    }

    private void addGouwuche(XinPinBean.DataBean data) {
        Map<String, String> map = new HashMap<>();
        // An empty stored uid counts as not logged in, and no request is sent.
        String str = SPUtil.get(mContext, "uid", "").toString();
        if (str.isEmpty()) {
            showToast("请先登录");
        } else {
            map.put("uid", str);
            map.put("id", data.getId());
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
                                JSONObject jsonObject = new JSONObject(response);
                                // Code 1 means the item was added; any other code shows the
                                // server's "data" text, and a reply that is not valid JSON only
                                // prints a stack trace.
                                if (1 == jsonObject.getInt("code")) {
                                    showToast("添加成功");
                                } else {
                                    showToast(jsonObject.getString("data"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
