/*
 * Shows a paged list of goods from the server, filtered by a category or a sort order picked in a
 * drop-down popup. onCreateView inflates the layout, findView wires the views and pull-to-refresh
 * listeners, and addData posts start and count plus either cateid or sort, then appends the parsed
 * items to list. The two radio buttons set popType and open showPop. addPopData fills the popup
 * list with remote categories or five fixed sort options, and Update binds it. Picking an entry
 * stores its cateid in id, resets paging and reloads. Each row can open a detail screen or add the
 * item to the cart through addGouwuche, which needs a stored uid.
 */
package lorrezo.com.unitarycentralchariot.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.activity.ShangPinXiangXiAcitivity;
import lorrezo.com.unitarycentralchariot.adapter.AbsAdapter;
import lorrezo.com.unitarycentralchariot.bean.FenLeiBean;
import lorrezo.com.unitarycentralchariot.bean.FenLeiXuanBean;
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

public class FenLeiFragment extends BaseFragment implements View.OnClickListener {


    private View view;

    private TextView title_tv_title;
    private RadioButton rl_qbsp;
    private RadioButton rl_jjjx;

    private List<FenLeiBean.DataBean> list;
    private AbsAdapter<FenLeiBean.DataBean> adapter;
    private ListView listView;

    private Integer[] imgIds = {};
    private List<FenLeiXuanBean.DataBean> popList;
    private ListView popListview;
    private PopupWindow popupWindow;
    /**
     * Filter mode: 0 sends no filter, 1 sends id as cateid and 2 sends it as sort. onClick sets it
     * before showPop, and both addData and addPopData read it.
     */
    private int popType = 0;
    private int pageNum = 0;       //当前页
    private int pageSum = 10;      //每页显示的数目
    /**
     * Always pageNum * pageSum, so page 2 starts at item 20.
     */
    private int pageStart = 0;     //起始位置

    /**
     * Labels for the fixed sort options built in addPopData.
     */
    private List<String> Youlist;

    private PullToRefreshView PullToRefreshView;
    private boolean ifFirsLoad = true;
    /**
     * Value of the last picked popup entry, sent under the key that popType selects; it stays
     * empty until an entry is picked.
     */
    private String id = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept and reused when the fragment's view is recreated, but findView
        // and addData still run each time. As a result list starts empty and a page is requested
        // again, using whatever pageStart was last set.
        if (view == null) {
            view = inflater.inflate(R.layout.fenlei, container, false);
        }
        findView();
        addData();

        return view;
    }

    private void addData() {

        // Shown for every request and dismissed in both callbacks.
        dialoge.show();

        Map<String, String> map = new HashMap<String, String>();
        map.put("start", String.valueOf(pageStart));
        map.put("count", String.valueOf(pageSum));

        // With popType 0 neither key is added, so the server gets only start and count.
        if (popType == 1)

        {

            map.put("cateid", id);

        } else if (popType == 2)

        {
            map.put("sort", id);

        }
        OkHttpUtils.
                post().url("http://shop.example/app.php?m=Home&c=Index&a=fenlei_goods_list").
                params(map).build().execute(new StringCallback()

        {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(getActivity(), "访问失败", Toast.LENGTH_SHORT).show();
                dialoge.dismiss();
                // Ends both the header and footer refresh states, since either gesture may have
                // started this request.
                dismiss();
            }

            @Override
            public void onResponse(String response) {
                dialoge.dismiss();
                dismiss();
                FenLeiBean bean = new FenLeiBean();
                bean = GsonUtil.gsonjs(response, FenLeiBean.class);
                // list is null once onDestroyView has run, so a response that arrives after the
                // view is gone is dropped here.
                if (bean != null && list != null) {
                    // Items are appended. Header refresh and popup selection clear list
                    // beforehand, but footer refresh does not, so pages accumulate.
                    list.addAll(bean.getData());

                    // The adapter is created once over this same list instance; later responses
                    // only notify it of the new contents.
                    if (adapter == null) {

                        adapter = new AbsAdapter<FenLeiBean.DataBean>(getActivity(), R.layout.fenlei_item, list) {
                            @Override
                            public void bindResponse(ViewHolder holder, final FenLeiBean.DataBean data) {
                                TextView textView = (TextView) holder.getView(R.id.tv_name);
                                TextView tv_zongxu = (TextView) holder.getView(R.id.tv_zongxu);
                                TextView tv_shengyu = (TextView) holder.getView(R.id.tv_shengyu);
                                ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
                                ImageView iv_gwc = (ImageView) holder.getView(R.id.iv_gwc);
                                ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progressBar);

                                textView.setText(data.getTitle());
                                // Remaining slots are the total minus those joined: a total of 100
                                // with 37 joined shows 63.
                                tv_shengyu.setText(data.getZongrenshu().intValue() - data.getCanyurenshu().intValue() + "");
                                tv_zongxu.setText(data.getZongrenshu().intValue() + "");

                                // Joined divided by total, in double arithmetic: 37 / 100 = 0.37,
                                // giving 37. Truncation turns 0.375 into 37. A total of zero gives
                                // NaN or infinity, which the int cast makes 0 or
                                // Integer.MAX_VALUE.
                                double progress = (double) data.getCanyurenshu() / data.getZongrenshu();
                                int p = (int) (progress * 100);
                                progressBar.setProgress(p);

                                String imgurl = data.getThumb();
                                // A thumb is a path relative to the uploads base, and it is only
                                // loaded when present and non-empty.
                                if (imgurl != null && !imgurl.isEmpty()) {
                                    ImageLoader.getInstance().displayImage("http://shop.example/statics/uploads/" + imgurl, iv_pic);
                                }

                                // The detail activity reads a XinPinBean.DataBean from the "data"
                                // extra, so the row's fields are copied into one; title2 carries a
                                // label built from money.
                                final XinPinBean.DataBean dataBean = new XinPinBean.DataBean();
                                dataBean.setTitle2("总需: ￥" + data.getMoney());
                                dataBean.setTitle(data.getTitle());
                                dataBean.setZongrenshu(data.getZongrenshu());
                                dataBean.setCanyurenshu(data.getCanyurenshu());
                                dataBean.setId(data.getId());
                                dataBean.setContent(data.getContent());
                                dataBean.setPicarr(data.getPicarr());
                                dataBean.setQishu(data.getQishu());
                                dataBean.setMoney(data.getMoney());

                                iv_pic.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), ShangPinXiangXiAcitivity.class);
                                        intent.putExtra("data", dataBean);
                                        startActivity(intent);

                                    }
                                });
                                iv_gwc.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Adds this row's item to the cart.
                                        addGouwuche(data);
                                    }
                                });
                            }
                        };
                        listView.setAdapter(adapter);
                    } else

                    {
                        adapter.notifyDataSetChanged();
                    }


                }
            }
        }

        );
    }

    private void findView() {
        title_tv_title = (TextView) view.findViewById(R.id.title_tv_title);
        title_tv_title.setText("分类");
        // A fresh list on every findView call, which replaces the one onDestroyView nulled.
        list = new ArrayList<>();
        listView = (ListView) view.findViewById(R.id.listView);

        rl_qbsp = (RadioButton) view.findViewById(R.id.radioButton);
        rl_qbsp.setOnClickListener(this);
        rl_jjjx = (RadioButton) view.findViewById(R.id.radioButton2);
        rl_jjjx.setOnClickListener(this);

        PullToRefreshView = (PullToRefreshView) view.findViewById(R.id.PullToRefreshView);
        PullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {

                // Next page: when pageNum moves from 0 to 1, pageStart becomes 10 and the result
                // is appended to what is already loaded.
                pageNum++;
                pageStart = pageNum * pageSum;
                addData();

            }
        });
        PullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {

                // Goes back to the first page and empties list before fetching. The notify call
                // clears the visible rows at once, not only when the response arrives.
                pageNum = 0;
                pageStart = 0;
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                addData();

            }
        });

    }

    public void dismiss() {
        PullToRefreshView.onFooterRefreshComplete();
        PullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        // Both buttons open the same popup; only popType differs, and that decides what fills it.
        switch (v.getId()) {
            case R.id.radioButton:
                popType = 1;
                showPop();
                break;
            case R.id.radioButton2:
                popType = 2;
                showPop();
                break;

            default:
                break;
        }
    }

    public void showPop() {
        // A new popup window is built on every open.
        popupWindow = new PopupWindow(getActivity());
        View pop = View.inflate(getActivity(), R.layout.popview, null);
        popupWindow.setContentView(pop);
        // The popup is sized to the goods list's measured height so that it covers the list area.
        int height = listView.getMeasuredHeight();
        popListview = (ListView) pop.findViewById(R.id.popListview);
        // For categories, the popup's adapter is only attached later, when the asynchronous
        // response reaches Update; sort options are bound at once.
        addPopData();

        popupWindow.setHeight(height);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Anchored under the first radio button whichever button was pressed.
        popupWindow.showAsDropDown(rl_qbsp);
    }

    private void addPopData() {

        if (popType == 1) {
            dialoge.show();
            OkHttpUtils.
                    post().url("http://shop.example/app.php?m=Home&c=Index&a=fen_lei").
                    build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    dialoge.dismiss();
                }

                @Override
                public void onResponse(String response) {
                    dialoge.dismiss();
                    FenLeiXuanBean bean = new FenLeiXuanBean();

                    bean = GsonUtil.gsonjs(response, FenLeiXuanBean.class);
                    // When the data is missing, no adapter is set and the popup stays open and
                    // empty.
                    if (bean == null || bean.getData() == null) {
                        return;
                    }
                    popList = bean.getData();

                    // Puts an extra entry with an empty cateid at the top. Picking it sends an
                    // empty cateid, and Update highlights it.
                    FenLeiXuanBean.DataBean dataBean = new FenLeiXuanBean.DataBean();
                    dataBean.setName("全部商品");
                    dataBean.setCateid("");

                    popList.add(0, dataBean);

                    Update();
                }
            });
        } else if (popType == 2) {
            popList = new ArrayList<>();

            Youlist = new ArrayList<>();
            Youlist.add("即将揭晓");
            Youlist.add("人气");
            Youlist.add("价格（由高到低）");
            Youlist.add("价格（由低到高）");
            Youlist.add("最新");

            // Each option's cateid is its position plus one, so the first option sends sort "1"
            // and the fifth sends "5".
            for (int i = 0; i < 5; i++) {
                FenLeiXuanBean.DataBean dataBean = new FenLeiXuanBean.DataBean();
                dataBean.setName(Youlist.get(i));
                dataBean.setCateid(i + 1 + "");
                popList.add(dataBean);
            }
            Update();
        }

    }

    /**
     * Binds popList to the popup list and handles selection. It is called once per popup opening,
     * after popList has been filled.
     */
    private void Update() {
        AbsAdapter<FenLeiXuanBean.DataBean> popadapter = new AbsAdapter<FenLeiXuanBean.DataBean>(getActivity(), R.layout.popview_item, popList) {
            @Override
            public void bindResponse(ViewHolder holder, FenLeiXuanBean.DataBean data) {
                ImageView view = null;
                TextView popname = null;
                view = (ImageView) holder.getView(R.id.pop_img);
                popname = (TextView) holder.getView(R.id.pop_name);

                // Only the entry with an empty cateid, the all-goods entry added for categories,
                // gets the accent colour; all others are black.
                if ("".equals(data.getCateid())) {
                    popname.setTextColor(0xfff36e21);
                } else {
                    popname.setTextColor(Color.BLACK);
                }

                popname.setText(data.getName());
            }
        };
        popListview.setAdapter(popadapter);
        popListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The clicked entry's cateid becomes the filter value. Paging then resets and the
                // current goods are cleared, so the new filter starts from the first page.
                id = popList.get(position).getCateid();
                pageNum = 0;           //当前页
                pageStart = 0;
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                addData();
                // The popup closes after the reload has been started; the list fills in when the
                // response arrives.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }
        });
    }

    private void addGouwuche(FenLeiBean.DataBean bean) {
        Map<String, String> map = new HashMap<String, String>();
        // A missing uid reads as the empty default, which is treated as not logged in, and no
        // request is sent.
        String str = SPUtil.get(mContext, "uid", "").toString();
        if (str.isEmpty()) {
            Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
        } else {
            map.put("uid", str);
            map.put("id", bean.getId());
            OkHttpUtils.
                    post().url("http://shop.example/app.php?m=Home&c=Index&a=jiaru_gouwuche").
                    params(map).build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    Toast.makeText(mContext, "访问异常", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onResponse(String response) {
                    String msg = "添加失败";
                    try {
                        // Only a JSON code of 1 counts as success. Any other code, or a body that
                        // fails to parse, leaves the failure message.
                        if (new JSONObject(response).getInt("code") == 1) {
                            msg = "添加成功";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling these makes late responses skip at the list check in addData, and lets the next
        // findView and first response build new ones.
        list=null;
        adapter=null;
    }
}
