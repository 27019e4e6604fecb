/*
 * Builds the home screen: a titled header, an auto-cycling banner and a grid of recommended items,
 * each filled by a POST request whose callback updates the views. onCreateView inflates the layout
 * once and keeps it, then findView binds the views, wires the "more" link, starts both loads and
 * attaches the grid-click and pull-to-refresh listeners. A pull to refresh reloads the child
 * fragment placed in this layout, sets its three tab flags back to true and repeats both loads.
 * Each grid cell has a cart icon that posts the item id with the stored uid, or shows a toast when
 * no uid is stored.
 */
package lorrezo.com.yungou.fragments;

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

import lorrezo.com.yungou.R;
import lorrezo.com.yungou.activity.ShangPinXiangXiAcitivity;
import lorrezo.com.yungou.activity.XinPinActivity;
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
    private View view;
    private TextView title_tv_title;
    private ImageCycleViewl mImageCycleView;
    private odukuGridView gl_view;
    private TextView tv_renmenmore;
    private List<ImageCycleViewl.ImageInfol> imagelist;
    /**
     * Replaced by a new empty list at the start of every addData and filled when the response
     * arrives; grid clicks index into it by position.
     */
    private List<XinPinBean.DataBean> list;
    private AbsAdapter<XinPinBean.DataBean> absAdapter;
    public ScrollView scrollView;
    /**
     * Pull-to-refresh wrapper; both addData callbacks end its refresh indicator, and the banner
     * callbacks do not.
     */
    private PullToRefreshScrollView swipeRefreshLayout;

    //定义一个 布局2的fragment
    private ShouYeFragment_layout2 shouye_top2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a repeated onCreateView reuses it instead of
        // inflating again; findView still runs every time, so listeners are set and both requests
        // are sent again.
        if (null == view) {
            view = inflater.inflate(R.layout.shouye, container, false);

        }
        findView(view);
        return view;

    }


    private void findView(View view) {

        title_tv_title = (TextView) view.findViewById(R.id.title_tv_title);
        title_tv_title.setText("PK夺宝");
        mImageCycleView = (ImageCycleViewl) view.findViewById(R.id.fz_image_cycle);
        mImageCycleView.setAutoCycle(true);//启用自动滚动
        mImageCycleView.setCycleDelayed(4000);//滚动间隔
        scrollView= (ScrollView) view.findViewById(R.id.scrollView);
        swipeRefreshLayout= (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);

        gl_view = (odukuGridView) view.findViewById(R.id.gl_view);
        tv_renmenmore = (TextView) view.findViewById(R.id.tv_renmenmore);
        tv_renmenmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XinPinActivity.class);
                // The string "3" goes to the new activity as its "type" extra; what that value
                // selects is decided by the activity that reads it.
                intent.putExtra("type","3");
                startActivity(intent);

            }
        });

        // Both requests run asynchronously and fill the banner and the grid only when their
        // responses arrive.
        initCycleData();
        addData();
        addListner();
    }

    private void addListner() {

        gl_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ShangPinXiangXiAcitivity.class);
                // position comes from the adapter, which is built over this same list; the size
                // check skips the click while list is empty, for example right after addData has
                // replaced it.
                if (list.size() >0){
                    intent.putExtra("data",list.get(position));
                    startActivity(intent);
                }
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // The child fragment is looked up by its layout id on each refresh rather than
                // kept from earlier.
                shouye_top2 = (ShouYeFragment_layout2) getChildFragmentManager().findFragmentById(R.id.shouye_top2);
                shouye_top2.loadData();//from ShouYeFragment_layout2 调用

                // The flags go back to true so that clicks on its slots open the countdown detail
                // screen again until each newly loaded countdown finishes.
                shouye_top2.tab1=true;
                shouye_top2.tab2=true;
                shouye_top2.tab3=true;

                // Banner and grid are reloaded as well; only the grid request ends the refresh
                // indicator.
                initCycleData();

                addData();

            }
        });

    }

    private void addData() {
        //一定要实例化这个
        list=new ArrayList<>();
        Map<String,String>map=new HashMap<>();
        // Asks for the first page of recommended items: offset 0, 10 items.
        map.put("start",String.valueOf(0));
        map.put("count",String.valueOf(10));
        OkHttpUtils.post().url("http://www.shop.example/app.php?m=Home&c=Index&a=remen_tuijian")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The indicator is ended on failure too, so a failed refresh does not
                        // leave it showing.
                        swipeRefreshLayout.onRefreshComplete();

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("test", response);
                        // The indicator is ended before parsing, so it stops even if the parse
                        // below throws.
                        swipeRefreshLayout.onRefreshComplete();
                        try {
                            XinPinBean tuiJianBean = new XinPinBean();
                            tuiJianBean = GsonUtil.gsonjs(response, XinPinBean.class);
                            // If parsing gives null or the data is null, the exception falls into
                            // the broad catch below and the grid keeps its previous adapter.
                            list.addAll(tuiJianBean.getData());
                            // A new adapter over list is created on each successful response;
                            // bindResponse fills one grid cell for one item.
                            absAdapter = new AbsAdapter<XinPinBean.DataBean>(getActivity(),R.layout.shouye_girdview_item,list) {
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
                                    // 设置要刷新的数据
                                    tv_shengyu.setText(""+String.valueOf(data.getZongrenshu()-data.getCanyurenshu()));
                                    tv_zongxu.setText(""+data.getZongrenshu());

                                    // Both counts are cast to double so the ratio keeps its
                                    // fraction; 37 of 100 gives 0.37, and after multiplying by 100
                                    // the int cast truncates to 37 (0.379 would also give 37).
                                    double progress=((double)data.getCanyurenshu())/(double)(data.getZongrenshu());
                                    int p = (int) (progress*100);
                                    progressBar.setProgress(p);
                                    String imgurl=data.getThumb();
                                    // Only a non-empty thumb name is loaded, appended to the
                                    // uploads base address; otherwise the cell's image view is
                                    // left as it was.
                                    if (null != imgurl && !imgurl.isEmpty()){
                                        ImageLoader.getInstance().displayImage("http://www.shop.example/statics/uploads/"+imgurl, iv_img);
                                    }

                                    // The listener captures the final data parameter, so each
                                    // cell's cart icon adds its own item.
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
                            // After the grid is refilled the scroll view is sent back to the top,
                            // with both a smooth and an immediate scroll.
                            scrollView.smoothScrollTo(0,0);
                            scrollView.scrollTo(0, 0);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 初始化轮播图
     */
    private void initCycleData() {
        // A fresh list on every call keeps a refresh from adding a second copy of each banner.
        imagelist=new ArrayList<>();
        OkHttpUtils.post().url("http://www.shop.example/app.php?m=Home&c=Index&a=index")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only a code of 1 fills the banner; any other code leaves it
                                // unchanged, and a missing field throws JSONException, which is
                                // caught below.
                                if (1==jsonObject.getInt("code")){
                                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("first_banner_data");
                                    for (int i=0;i<jsonArray.length();i++){
                                        // Only the "img" value is used; the other two constructor
                                        // arguments are left empty.
                                        ImageCycleViewl.ImageInfol imageInfo=new ImageCycleViewl.ImageInfol(jsonArray.getJSONObject(i).getString("img"),"","");
                                        imagelist.add(imageInfo);
                                    }
                                    mImageCycleView.loadData(imagelist, new ImageCycleViewl.LoadImageCallBackl() {
                                        @Override
                                        public ImageView loadAndDisplay(ImageCycleViewl.ImageInfol imageInfo) {
                                            ImageView imageView = new ImageView(getActivity());
                                            ImageLoader.getInstance().displayImage("http://www.shop.example/statics/uploads/"+imageInfo.image.toString(), imageView);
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


    /**
     * 添加购物车
     * @param data
     */
    private void addGouwuche(XinPinBean.DataBean data) {
        Map<String,String>map=new HashMap<>();
        // The uid comes from stored preferences with an empty default, and an empty value means no
        // user is signed in, so no request is sent.
        String str = SPUtil.get(getActivity(), "uid", "").toString();
        if(str.isEmpty()){
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
        }else{
            map.put("uid",str);
            // The server receives the signed-in uid and the item id.
            map.put("id",data.getId());
            OkHttpUtils.post().url("http://www.shop.example/app.php?m=Home&c=Index&a=jiaru_gouwuche")
                    .params(map)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(getActivity(), "访问异常", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Code 1 shows a success toast; any other code shows the
                                // response's "data" string as the message.
                                if (1 == jsonObject.getInt("code")) {
                                    Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }
    }

}
