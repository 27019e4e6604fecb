/*
 * Builds a home screen that shows an auto-cycling banner, a grid of items fetched from the server,
 * and a child ShouYeFragment_layout2 with three featured slots. When the view is created, findView
 * binds the widgets and starts two independent POST requests: initCycleData fills the banner and
 * addData rebuilds the grid. A pull-to-refresh gesture repeats both requests, reloads the child
 * fragment and resets its three tab flags. Tapping a grid cell opens a detail activity with that
 * row's bean. Tapping the icon inside a cell calls addGouwuche, which needs a stored uid.
 */
package lorrezo.com.unitarycentralchariot.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.activity.ShangPinXiangXiAcitivity;
import lorrezo.com.unitarycentralchariot.activity.XinPinActivity;
import lorrezo.com.unitarycentralchariot.adapter.AbsAdapter;
import lorrezo.com.unitarycentralchariot.bean.XinPinBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.GsonUtil;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;
import lorrezo.com.unitarycentralchariot.utils.Utility;
import lorrezo.com.unitarycentralchariot.views.ImageCycleViewl;
import lorrezo.com.unitarycentralchariot.views.odukuGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouYeFragment extends Fragment {
    /**
     * Banner entries for the cycle view; initCycleData replaces this with a new list each time, so
     * a refresh does not append to the previous banner.
     */
    private List<ImageCycleViewl.ImageInfol> imagelist;
    private View view;
    private ImageCycleViewl mImageCycleView;
    private TextView title_tv_title;
    /**
     * Rows shown in the grid. addData swaps in a new empty list before its request returns, so the
     * item click guard sees size 0 until the response fills it.
     */
    private List<XinPinBean.DataBean> list;
    private AbsAdapter<XinPinBean.DataBean> absAdapter;
    private PullToRefreshScrollView swipeRefreshLayout;
    private odukuGridView gl_view;
    private ShouYeFragment_layout2 shouye_top2;
    public ScrollView scrollView;
    private TextView tv_renmenmore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused if the view is created again. findView
        // still runs every time, so listeners are set again and both requests are sent again.
        if (view == null) {
            view = inflater.inflate(R.layout.shouye, container, false);
        }
        findView(view);
        return view;
    }

    private void findView(View view) {
        title_tv_title = (TextView) view.findViewById(R.id.title_tv_title);
        title_tv_title.setText("一元中车");
        mImageCycleView = (ImageCycleViewl) view.findViewById(R.id.fz_image_cycle);
        mImageCycleView.setAutoCycle(true);
        // The banner advances every 4000 ms while auto cycling is on.
        mImageCycleView.setCycleDelayed(4000L);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        swipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        gl_view = (odukuGridView) view.findViewById(R.id.gl_view);
        tv_renmenmore = (TextView) view.findViewById(R.id.tv_renmenmore);
        tv_renmenmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XinPinActivity.class);
                // XinPinActivity receives the extra "type" with the value "3"; its meaning is
                // decided by that activity.
                intent.putExtra("type", "3");
                startActivity(intent);
            }
        });
        initCycleData();
        addData();
        addListner();
    }

    private void addListner() {
        gl_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ShangPinXiangXiAcitivity.class);
                // While a reload is in flight the list is empty but the old adapter still shows
                // cells, so a tap does nothing rather than indexing an empty list.
                if (list.size() > 0) {
                    intent.putExtra("data", list.get(position));
                    startActivity(intent);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The child fragment is looked up by its layout id on every refresh, so its
                // current instance is always the one that gets reloaded.
                shouye_top2 = (ShouYeFragment_layout2) getChildFragmentManager().findFragmentById(R.id.shouye_top2);
                shouye_top2.loadData();
                // The flags are set back to true right after loadData is called; because loadData
                // is asynchronous, its response and any countdown that ends can set them false
                // again afterwards.
                shouye_top2.tab1 = true;
                shouye_top2.tab2 = true;
                shouye_top2.tab3 = true;
                initCycleData();
                addData();
            }
        });
    }

    private void addData() {
        list = new ArrayList<>();

        Map<String, String> map = new HashMap<String, String>();
        // The request always asks for the first page, start 0 and count 10, so a refresh replaces
        // the grid contents instead of appending a second page.
        map.put("start", String.valueOf(0));
        map.put("count", String.valueOf(10));
        OkHttpUtils
                .post()
                .url("http://shop.example/app.php?m=Home&c=Index&a=remen_tuijian")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // onRefreshComplete is called on both error and success, so the
                        // pull-to-refresh indicator stops either way.
                        swipeRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("test", response);
                        swipeRefreshLayout.onRefreshComplete();
                        try {
                            XinPinBean tuiJianBean = new XinPinBean();
                            // If parsing yields null or getData fails, the catch-all below catches
                            // the exception and the grid keeps its old adapter.
                            tuiJianBean = GsonUtil.gsonjs(response, XinPinBean.class);
                            list.addAll(tuiJianBean.getData());
                            // A new adapter is built for each response and bound to the freshly
                            // filled list, so the click handler and the adapter refer to the same
                            // rows.
                            absAdapter = new AbsAdapter<XinPinBean.DataBean>(getActivity(), R.layout.shouye_girdview_item, list) {
                                @Override
                                public void bindResponse(ViewHolder holder, final XinPinBean.DataBean data) {

                                    ImageView iv_gwc = (ImageView) holder.getView(R.id.iv_gwc);
                                    ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                                    TextView tv_shengyu = (TextView) holder.getView(R.id.tv_shengyu);
                                    TextView tv_zongxu = (TextView) holder.getView(R.id.tv_zongxu);
                                    ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progressBar);
                                    TextView textView = (TextView) holder.getView(R.id.tv_name);
                                    LinearLayout view = (LinearLayout) holder.getView(R.id.ll_item);
                                    textView.setText(data.getTitle());
                                    // The remaining count is total minus joined. For example, 100
                                    // total with 37 joined shows 63.
                                    tv_shengyu.setText(String.valueOf(data.getZongrenshu() - data.getCanyurenshu()));
                                    tv_zongxu.setText(data.getZongrenshu() + "");

                                    // The cast to double comes before the division, so the result
                                    // is a fraction rather than integer division's 0. The int cast
                                    // truncates: 2 of 3 gives 0.666…, shown as 66.
                                    double progress = (double)data.getCanyurenshu() / data.getZongrenshu();
                                    int p = (int) (100 * progress);
                                    progressBar.setProgress(p);
                                    String imgurl = data.getThumb();
                                    // A null or empty thumb skips the image load. Other thumbs are
                                    // appended to the uploads base path.
                                    if (imgurl != null && !imgurl.isEmpty()) {
                                        ImageLoader.getInstance().displayImage("http://shop.example/statics/uploads/" + imgurl, iv_img);
                                    }
                                    iv_gwc.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            addGouwuche(data);
                                        }
                                    });
                                }
                            };
                            gl_view.setAdapter(absAdapter);
                            Utility.setGridViewHeightBasedOnChildren(gl_view);
                            // After new data loads, the scroll view is moved back to the top both
                            // smoothly and immediately.
                            scrollView.smoothScrollTo(0, 0);
                            scrollView.scrollTo(0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void initCycleData() {
        imagelist = new ArrayList<>();
        OkHttpUtils
                .post()
                .url("http://shop.example/app.php?m=Home&c=Index&a=index")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        JSONArray jsonArray = null;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // Only code 1 loads the banner. Any other code, or an error, leaves
                            // the cycle view as it was.
                            if (jsonObject.getInt("code") == 1) {
                                jsonArray = jsonObject.getJSONObject("data").getJSONArray("first_banner_data");
                                ImageCycleViewl.ImageInfol imageInfo;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Only the "img" field of each first_banner_data entry is
                                    // used; the other two ImageInfol arguments are empty strings.
                                    imageInfo = new ImageCycleViewl.ImageInfol(jsonArray.getJSONObject(i).getString("img"), "", "");
                                    imagelist.add(imageInfo);
                                }
                                mImageCycleView.loadData(imagelist, new ImageCycleViewl.LoadImageCallBackl() {
                                    @Override
                                    public ImageView loadAndDisplay(ImageCycleViewl.ImageInfol imageInfo) {
                                        // The cycle view calls this per entry; each call creates a
                                        // new ImageView and loads the image asynchronously from
                                        // the uploads base path.
                                        ImageView imageView = new ImageView(getActivity());
                                        ImageLoader.getInstance().displayImage("http://shop.example/statics/uploads/" + imageInfo.image.toString(), imageView);
                                        return imageView;
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    private void addGouwuche(XinPinBean.DataBean data) {
        Map<String, String> map = new HashMap<>();
        // The stored uid defaults to "". An empty value shows the login prompt, and no request is
        // sent.
        String str = SPUtil.get(getActivity(), "uid", "").toString();
        if (str.isEmpty()) {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
        } else {
            map.put("uid",str);
            map.put("id", data.getId());
            OkHttpUtils
                    .post()
                    .url("http://shop.example/app.php?m=Home&c=Index&a=jiaru_gouwuche")
                    .params(map)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(getActivity(), "访问异常", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            // The message stays at the failure text unless the response parses and
                            // has code 1. Malformed JSON therefore also shows the failure toast.
                            String msg = "添加失败";
                            try {
                                if (new JSONObject(response).getInt("code") == 1) {
                                    msg = "添加成功";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
