/*
 * Lists share posts, each with a user name, text, date, prize title and photos, in pages of ten
 * with pull-down refresh and pull-up load-more. The "type" extra picks one of three loaders, and
 * the same choice is repeated in initData and in both refresh listeners: the signed-in user's
 * posts, all posts, or the posts for one item passed as the "data" extra. Each loader appends
 * server results to the shared list, toggles an empty-list image, and ends both refresh indicators
 * and the loading dialog. Tapping a row opens ShaiDanDetailActivity with that row's entry, and
 * reponse fills each row, including a nested grid of its photos.
 */
package lorrezo.com.yungou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.R;
import lorrezo.com.unitarycentralchariot.adapter.AbsAdapter;
import lorrezo.com.unitarycentralchariot.bean.WoDeShaiDanBean;
import lorrezo.com.unitarycentralchariot.bean.XinPinBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.DateTimeUtil;
import lorrezo.com.unitarycentralchariot.utils.GsonUtil;
import lorrezo.com.unitarycentralchariot.utils.PullToRefreshView;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;
import lorrezo.com.unitarycentralchariot.utils.Utility;
import lorrezo.com.unitarycentralchariot.views.odukuGridView;
import lorrezo.com.unitarycentralchariot.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WoDeShaiDanActivity extends BaseActivity {

    /**
     * Values of the "type" extra: 0 loads the signed-in user's posts via loadData1, 2 loads all
     * posts via loadData2, and 1 loads one item's posts via loadData; any other value loads
     * nothing.
     */
    private static final int WODEJIEMIANJIRU = 0;
    private static final int XIANGQINGJINRU = 1;
    private static final int SHOUYEJINRU = 2;
    private ListView listView;
    /**
     * Defaults to 0 when the extra is absent.
     */
    private int type = WODEJIEMIANJIRU;
    /**
     * Backing list shared by every loader and the adapter; loaders append and only the header
     * refresh clears it. It is created at the end of initView, which works because the refresh
     * listeners registered above fire only on later gestures.
     */
    private List<WoDeShaiDanBean.DataBean> list;
    private PullToRefreshView PullToRefreshView;
    /**
     * Paging state: pageStart is the offset sent as "start", pageNum is the page index and pageSum
     * is the page size sent as "count"; pageStart is always pageNum * pageSum.
     */
    private int pageStart = 0;
    private int pageNum = 0;
    private int pageSum = 10;
    /**
     * Item passed by the caller; loadData sends its id and does nothing when it is null.
     */
    private XinPinBean.DataBean dataBean;
    /**
     * Created by the first successful response; loadData1 and loadData2 reuse it, while loadData
     * replaces it each time.
     */
    private AbsAdapter<WoDeShaiDanBean.DataBean> absAdapter;
    /**
     * Makes the loading dialog appear only for the first request; later refreshes rely on the pull
     * view's own indicator.
     */
    private boolean ifFirsLoad = true;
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
        type = getIntent().getIntExtra("type", WODEJIEMIANJIRU);
        dataBean = (XinPinBean.DataBean) getIntent().getSerializableExtra("data");
        listView = (ListView) findViewById(R.id.listView);
        iv_emptyView = (ImageView) findViewById(R.id.iv_emptyView);
        PullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
        PullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(lorrezo.com.unitarycentralchariot.utils.PullToRefreshView view) {
                // Load-more advances one page, e.g. pageNum going from 1 to 2 gives pageStart 20
                // with pageSum 10, then calls the loader for this screen's type.
                pageNum++;
                pageStart = pageNum * pageSum;

                if (type == WODEJIEMIANJIRU) {
                    loadData1();
                } else if (type == SHOUYEJINRU) {
                    loadData2();
                } else if (type == XIANGQINGJINRU) {
                    loadData();
                }
            }
        });
        PullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(lorrezo.com.unitarycentralchariot.utils.PullToRefreshView view) {
                // Pull-down resets to the first page and empties the list, notifying the adapter
                // if it exists so stale rows are not shown while the reload is pending.
                pageNum = 0;
                pageStart = 0;
                list.clear();
                if (absAdapter != null) {
                    absAdapter.notifyDataSetChanged();
                }
                if (type == WODEJIEMIANJIRU) {
                    loadData1();
                } else if (type == SHOUYEJINRU) {
                    loadData2();
                } else if (type == XIANGQINGJINRU) {
                    loadData();
                }
            }
        });

        list = new ArrayList<>();
    }

    @Override
    public void setLisenter() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mContext, ShaiDanDetailActivity.class);
                // The tapped row's bean is passed as the "data" extra; position indexes list
                // directly, which matches the rows because the adapter shares the same list.
                intent.putExtra("data", list.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {

        // Sets the title and runs the first load for the type; an unknown type leaves both undone.
        if (type == WODEJIEMIANJIRU) {
            setTitle("我的晒单");
            loadData1();
        } else if (type == SHOUYEJINRU) {
            setTitle("晒单分享");
            loadData2();
        } else if (type == XIANGQINGJINRU) {
            setTitle("晒单分享");
            loadData();
        }
    }

    private void loadData1() {
        if (ifFirsLoad) {
            dialoge.show();
            ifFirsLoad = false;
        }

        Map<String, String> map = new HashMap<>();
        map.put("start", String.valueOf(pageStart));
        map.put("count", String.valueOf(pageSum));
        // With no stored uid the login screen opens and this one finishes without sending a
        // request.
        String uid = SPUtil.get(mContext, "uid", "").toString();
        if (uid.isEmpty()) {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        } else {
            map.put("uid", SPUtil.get(mContext, "uid", "").toString());
            OkHttpUtils
                    .post()
                    .url("http://www.shop.example/app.php?m=Home&c=Index&a=shai_dan")
                    .params(map)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            dismiss();
                            dialoge.dismiss();
                            showToast("访问异常");
                        }

                        @Override
                        public void onResponse(String response) {
                            // The refresh indicators and dialog are ended first, so they stop even
                            // when the body is rejected below.
                            dismiss();
                            dialoge.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Code 0 ends here and leaves the list unchanged; a body that is
                                // not JSON prints the error and still goes on to the Gson parse.
                                if (jsonObject.getInt("code") == 0) {
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            getTAG(response);
                            WoDeShaiDanBean woDeShaiDanBean = new WoDeShaiDanBean();
                            woDeShaiDanBean = GsonUtil.gsonjs(response, WoDeShaiDanBean.class); //协议返回数据
                            if (woDeShaiDanBean != null) {
                                // Each page is appended, so page two follows page one; the empty
                                // image shows only when no page since the last pull-down has
                                // returned any row.
                                list.addAll(woDeShaiDanBean.getData());
                                if (list.size() == 0) {
                                    iv_emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    iv_emptyView.setVisibility(View.GONE);
                                }

                                // The adapter wraps list itself, so later pages need only a notify
                                // rather than a new adapter.
                                if (absAdapter == null) {
                                    absAdapter = new AbsAdapter<WoDeShaiDanBean.DataBean>(mContext, R.layout.wodeshaidan_item, list) {
                                        @Override
                                        public void bindResponse(ViewHolder holder, WoDeShaiDanBean.DataBean data) {
                                            reponse(holder, data);
                                        }
                                    };

                                    listView.setAdapter(absAdapter);
                                } else {
                                    absAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Same flow as loadData1 but without a uid, so it needs no login and lists posts from
     * everyone.
     */
    private void loadData2() {

        if (ifFirsLoad) {
            dialoge.show();
            ifFirsLoad = false;
        }
        Map<String, String> map = new HashMap<>();
        map.put("start", String.valueOf(pageStart));
        map.put("count", String.valueOf(pageSum));
        OkHttpUtils
                .post()
                .url("http://www.shop.example/app.php?m=Home&c=Index&a=shai_dan")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismiss();
                        dialoge.dismiss();
                        showToast("访问异常");
                    }

                    @Override
                    public void onResponse(String response) {
                        dismiss();
                        dialoge.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 0) {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getTAG(response);
                        WoDeShaiDanBean woDeShaiDanBean = new WoDeShaiDanBean();
                        woDeShaiDanBean = GsonUtil.gsonjs(response, WoDeShaiDanBean.class); //协议返回数据
                        if (woDeShaiDanBean != null) {
                            list.addAll(woDeShaiDanBean.getData());
                            if (list.size() == 0) {
                                iv_emptyView.setVisibility(View.VISIBLE);
                            } else {
                                iv_emptyView.setVisibility(View.GONE);
                            }
                            if (absAdapter == null) {
                                absAdapter = new AbsAdapter<WoDeShaiDanBean.DataBean>(mContext, R.layout.wodeshaidan_item, list) {
                                    @Override
                                    public void bindResponse(ViewHolder holder, WoDeShaiDanBean.DataBean data) {
                                        reponse(holder, data);
                                    }
                                };
                                listView.setAdapter(absAdapter);
                            } else {
                                absAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Fills a row's photo grid: each string is a file name appended to the uploads path, and the
     * grid's height is then set from its children by Utility.
     */
    private void initImg(GridView gd_photo, List<String> img) {


        // A new adapter is made each time a row is bound, so the grid shows only the current
        // post's photos.
        AbsAdapter<String> stringAbsAdapter = new AbsAdapter<String>(mContext, R.layout.wodeshaidan_item_photo, img) {
            @Override
            public void bindResponse(ViewHolder holder, String data) {
                ImageView iv_photo = (ImageView) holder.getView(R.id.iv_photo);
                ImageLoader.getInstance().displayImage("http://www.shop.example/statics/uploads/" + data, iv_photo);
            }
        };
        gd_photo.setAdapter(stringAbsAdapter);
        Utility.setGridViewHeightBasedOnChildren(gd_photo);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Loads posts for the item in dataBean, sending its id with the paging values; with no
     * dataBean nothing happens, not even the dialog.
     */
    private void loadData() {

        if (dataBean != null) {
            if (ifFirsLoad) {
                dialoge.show();
                ifFirsLoad = false;
            }

            Map<String, String> map = new HashMap<>();
            map.put("id", dataBean.getId());
            map.put("start", String.valueOf(pageStart));
            map.put("count", String.valueOf(pageSum));
            OkHttpUtils
                    .post()
                    .url("http://www.shop.example/app.php?m=Home&c=Index&a=shaidan_fenxiang")
                    .params(map)
                    .build()
                    .execute(new StringCallback() {
                        // Failure only ends the indicators and shows no message, unlike the other
                        // loaders.
                        @Override
                        public void onError(Request request, Exception e) {
                            dismiss();
                            dialoge.dismiss();
                        }

                        // The "code" field is not checked here; whatever Gson parses is appended.
                        @Override
                        public void onResponse(String response) {
                            dismiss();
                            dialoge.dismiss();
                            getTAG(response);
                            WoDeShaiDanBean woDeShaiDanBean = new WoDeShaiDanBean();
                            woDeShaiDanBean = GsonUtil.gsonjs(response, WoDeShaiDanBean.class); //协议返回数据
                            if (woDeShaiDanBean != null) {
                                list.addAll(woDeShaiDanBean.getData());
                                if (list.size() == 0) {
                                    iv_emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    iv_emptyView.setVisibility(View.GONE);
                                }

                                // A new adapter is set on every response, so the list view is
                                // rebound even when a further page is appended.
                                absAdapter = new AbsAdapter<WoDeShaiDanBean.DataBean>(mContext, R.layout.wodeshaidan_item, list) {
                                    @Override
                                    public void bindResponse(ViewHolder holder, WoDeShaiDanBean.DataBean data) {
                                        reponse(holder, data);
                                    }
                                };
                                listView.setAdapter(absAdapter);
                            }
                        }
                    });
        }
    }

    /**
     * Binds one post to a row view; the adapters built in the loaders call it for each row they
     * bind.
     */
    public void reponse(AbsAdapter.ViewHolder holder, WoDeShaiDanBean.DataBean data) {


        TextView tv_name = ((TextView) holder.getView(R.id.tv_name));
        TextView tv_content = ((TextView) holder.getView(R.id.tv_content));
        TextView tv_title = ((TextView) holder.getView(R.id.tv_title));
        TextView tv_date = ((TextView) holder.getView(R.id.tv_date));
        ImageView iv_head = ((ImageView) holder.getView(R.id.iv_head));
        // The date text comes from DateTimeUtil.setDateTime applied to the post's q_end_time
        // value.
        tv_date.setText(DateTimeUtil.setDateTime(data.getQ_end_time()));
        tv_name.setText(data.getUsername());
        tv_content.setText(data.getSd_content());
        tv_title.setText("获得奖品:  " + data.getTitle());
        // The head image is requested only for a non-null, non-empty name.
        if (data.getImg() != null && !data.getImg().isEmpty()) {
            ImageLoader.getInstance().displayImage("http://www.shop.example/statics/uploads/" + data.getImg(), iv_head, options);
        }

        // Photo names arrive as one comma-separated string; empty pieces are dropped, so
        // "a.jpg,,b.jpg" gives [a.jpg, b.jpg], and a null or empty string gives an empty grid.
        String imgs = data.getSd_photolist();
        List<String> listImg = new ArrayList<>();
        if (imgs != null && !imgs.equals("")) {
            String[] img = imgs.split(",");
            for (int i = 0; i < img.length; i++) {
                if (!img[i].equals("")) {
                    listImg.add(img[i]);
                }

            }
        }
        LinearLayout view = (LinearLayout) holder.getView(R.id.ll_photo);
        odukuGridView gd_photo = (odukuGridView) holder.getView(R.id.gd_photo);
        initImg(gd_photo, listImg);
    }

    /**
     * Ends both pull indicators whichever one started the load, since the callbacks do not track
     * which gesture triggered them.
     */
    public void dismiss() {
        PullToRefreshView.onFooterRefreshComplete();
        PullToRefreshView.onHeaderRefreshComplete();
    }

}
