/*
 * Shows a paged list of recently drawn items fetched from the server, ten rows per request.
 * findView creates the list and issues the first request. Pulling the footer advances the row
 * offset and appends, and pulling the header resets to offset 0 and reloads. Each response appends
 * to list, then builds the two-type adapter on first use or refreshes it. Rows whose end time is
 * still ahead show a countdown; when one finishes, that row switches to the drawn layout, and once
 * no countdown rows remain the whole list is reloaded from offset 0.
 */
package lorrezo.com.yungou.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import lorrezo.com.yungou.R;
import lorrezo.com.yungou.activity.ShangPinXiangXiTimeAcivity;
import lorrezo.com.yungou.activity.ShangPinXiangxiZhongJiaAcitivity;
import lorrezo.com.unitarycentralchariot.adapter.AbsTypeAdapter;
import lorrezo.com.unitarycentralchariot.bean.ZuixinJieXiaoBean;
import lorrezo.com.unitarycentralchariot.countdown.CountDownUtil;
import lorrezo.com.unitarycentralchariot.countdown.CountDownView;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.DateUtil;
import lorrezo.com.unitarycentralchariot.utils.GsonUtil;
import lorrezo.com.unitarycentralchariot.utils.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZuiXinJieXiaoFragment extends BaseFragment {

    private View view;
    private TextView title_tv_title;
    private ListView listView;
    /**
     * Backing list shared by the adapter, the item-click handler and the countdown callbacks;
     * findView recreates it, and it is cleared on header refresh or when the last countdown ends.
     */
    private List<ZuixinJieXiaoBean.DataBean> list;

    private PullToRefreshView PullToRefreshView;

    /**
     * Paging state: pageNum is the zero-based page index, pageSum the page size and pageStart the
     * row offset sent as "start"; for example, pageNum 2 requests start 20, count 10.
     */
    private int pageNum=0;
    private int pageSum=10;
    private int pageStart=0;

    /**
     * Lets addData show the inherited loading dialog only for the first request of this fragment
     * instance; later loads rely on the pull-to-refresh indicators.
     */
    private boolean ifFirsLoad=true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is reused when the fragment's view is recreated; findView still runs
        // every time, making a new empty list and sending a new request.
        if (view == null) {
            view = inflater.inflate(R.layout.zuixinjiexiao, container, false);
        }

        findView();

        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the next response builds a new adapter and sets it on the ListView, instead
        // of notifying one bound to the old view.
        absTypeAdapter=null;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void findView() {
        title_tv_title = (TextView) view.findViewById(R.id.title_tv_title);
        title_tv_title.setText("最新揭晓");

        listView = (ListView) view.findViewById(R.id.listView);
        list=new ArrayList<>();
        addData();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Ignores clicks while list is empty, for example just after a header refresh has
                // cleared it.
                if(list.size()>0){

                    // setViewType sets the row's type when the row is laid out: 1 while it is
                    // counting down and 0 once it is drawn. The row object goes out as the "data"
                    // extra, so the DataBean type has to be Serializable or Parcelable for
                    // putExtra.
                    if(list.get(i).getType()==1){
                        //跳转到详情时间

                        Intent intent = new Intent(getActivity(), ShangPinXiangXiTimeAcivity.class);

                        intent.putExtra("data", list.get(i));
                        startActivity(intent);
                    }else{
                        //跳转到详情中奖

                        Intent intent = new Intent(getActivity(), ShangPinXiangxiZhongJiaAcitivity.class);

                        intent.putExtra("data", list.get(i));
                        startActivity(intent);
                    }
                }

            }
        });

        PullToRefreshView = (PullToRefreshView) view.findViewById(R.id.PullToRefreshView);
        PullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(lorrezo.com.unitarycentralchariot.utils.PullToRefreshView v) {

                // Moves to the next page; from pageNum 0 to 1, pageStart becomes 1 × 10 = 10, so
                // rows 10 to 19 are requested and appended.
                pageNum++;
                pageStart=pageNum*pageSum;
                addData();
            }
        });

        PullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(lorrezo.com.unitarycentralchariot.utils.PullToRefreshView v) {
                pageNum=0;
                pageStart=0;
                // Clears the rows and notifies the adapter before the request, so old rows are
                // neither shown nor clickable while the first page reloads.
                list.clear();
                if(absTypeAdapter!=null){
                    absTypeAdapter.notifyDataSetChanged();
                }
                addData();

            }
        });

    }

    /**
     * Ends both the footer and the header refresh animations; it is called on success and on
     * error, since either pull may have started the request.
     */
    public void dismiss(){
        PullToRefreshView.onFooterRefreshComplete();
        PullToRefreshView.onHeaderRefreshComplete();


    }

    @Override
    public void onClick(View view) {

    }



    private void addData(){

        if(ifFirsLoad){
            dialoge.show();
            ifFirsLoad=false;
        }

        // Request parameters: "start" is the row offset and "count" the page size.
        Map<String,String>map=new HashMap<>();
        map.put("start",String.valueOf(pageStart));
        map.put("count",String.valueOf(pageSum));

        OkHttpUtils
                .post()
                .url("http://www.shop.example/app.php?m=Home&c=Index&a=zuixin_jiexiao")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                        // On failure, list is left unchanged; both indicators and the dialog are
                        // closed and a short toast is shown.
                        dismiss();
                        dialoge.dismiss();
                        Toast.makeText(mContext,"访问异常",Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response) {
                        dismiss();
                        dialoge.dismiss();


                        ZuixinJieXiaoBean bean=new ZuixinJieXiaoBean();

                        bean=GsonUtil.gsonjs(response,ZuixinJieXiaoBean.class);


                        // If parsing yields null or no data, nothing is appended, but the adapter
                        // is still created or refreshed below.
                        if(bean!=null&&bean.getData()!=null){
                            list.addAll( bean.getData());
                        }
                        // The adapter is created on the first response after findView or
                        // onDestroyView and holds list by reference, so later responses only need
                        // notifyDataSetChanged.
                        if(absTypeAdapter==null){

                            absTypeAdapter=new AbsTypeAdapter<ZuixinJieXiaoBean.DataBean>(getActivity(),new int[]{R.layout.zuixinjiexiao_item2,R.layout.zuixinjiexiao_item1},list) {
                                @Override
                                public int setViewType(int position, ZuixinJieXiaoBean.DataBean data) {

                                    // q_end_time is in seconds, since it is multiplied by 1000
                                    // before comparison with System.currentTimeMillis. An empty
                                    // value becomes "0", which is in the past, so that row is type
                                    // 0. An end time 30 seconds ahead gives 30000 ms remaining and
                                    // type 1. The type is recomputed on every layout, so a row
                                    // becomes 0 on any redraw after its end time.
                                    String endtime=data.getQ_end_time();
                                    if(endtime.equals("")){
                                        endtime="0";
                                    }

                                    if(Double.valueOf(endtime).longValue()*1000-System.currentTimeMillis()>0){
                                        data.setType(1);
                                    }else{
                                        data.setType(0);
                                    }
                                    
                                    return data.getType();
                                }

                                @Override
                                public void bindResponse(ViewHolder holder, final ZuixinJieXiaoBean.DataBean data, int type) {

                                    Log.i("test","type"+type);

                                    if(data.getType()==1){

                                        //设置倒计时

                                        CountDownView iv_time= (CountDownView) holder.getView(R.id.countView);

                                        Log.i("test1",""+System.currentTimeMillis());
                                        // Stops any countdown still running on this view before
                                        // setting this row's remaining milliseconds, so a reused
                                        // view does not keep another row's timer.
                                        iv_time.cancelTime();
                                        //倒计时时间设置
                                        iv_time.setTime(Double.valueOf(data.getQ_end_time()).longValue()*1000-System.currentTimeMillis());


                                        //倒计时结束方法  刷新列表
                                        iv_time.finshTime(new CountDownUtil.CallTimeFinshBack() {
                                            @Override
                                            public void finshTime() {
                                                // Marks this row drawn and redraws it with the drawn
                                                // layout, then scans list for any row still counting
                                                // down.
                                                data.setType(0);
                                                notifyDataSetChanged();

                                               //判断是否还有倒计时没走完的列表
                                                boolean flag = true;
                                                for(int i=0;i<list.size();i++){
                                                    if(list.get(i).getType()==1){
                                                        flag=false;
                                                        break;
                                                    }
                                                }

                                                Log.i("test","flag:"+flag);
                                                // When no countdown rows remain, paging is reset to
                                                // 0, the rows are cleared and the list is fetched
                                                // again to pick up the newly drawn results.
                                                if(flag){
                                                    pageNum=0;
                                                    pageStart=0;
                                                    list.clear();
                                                    notifyDataSetChanged();
                                                    addData();
                                                }


                                            }
                                        });



                                    }else{
                                        //设置幸运用户名
                                        TextView tv_hdz=(TextView) holder.getView(R.id.tv_hdz);

                                        // Drawn rows show the winner's username, the end time
                                        // formatted by DateUtil and gonumber.
                                        tv_hdz.setText(data.getUsername());
                                        //设置结束时间
                                        TextView tv_end=(TextView) holder.getView(R.id.tv_end);

                                        tv_end.setText(DateUtil.StgetDateTime(data.getQ_end_time()));
                                        //设置总次数
                                        TextView tv_renci=(TextView) holder.getView(R.id.tv_renci);

                                        tv_renci.setText(data.getGonumber());

                                    }
                                    //名称   //价值  //图片

                                    TextView tv_name= (TextView) holder.getView(R.id.tv_name);
                                    // Fields common to both layouts: title, value after the
                                    // currency label, and thumbnail.
                                    tv_name.setText(data.getTitle());



                                    TextView tv_value= (TextView) holder.getView(R.id.tv_value);
                                    tv_value.setText("价值: ￥"+data.getMoney());




                                    ImageView iv_img= (ImageView) holder.getView(R.id.iv_img);

                                    String imgUrl=data.getThumb();
                                    // A null or empty thumb leaves the image view as it is;
                                    // otherwise the file name is appended to the site's uploads
                                    // path.
                                    if(imgUrl!=null&&!imgUrl.isEmpty()){
                                        ImageLoader.getInstance().displayImage("http://www.shop.example/statics/uploads/" + imgUrl, iv_img);
                                    }

                                }
                            };

                            listView.setAdapter(absTypeAdapter);
                        }else{
                            absTypeAdapter.notifyDataSetChanged();
                        }

                    }
                });
    }


    /**
     * Adapter over list; it is null until the first response and is reset to null in
     * onDestroyView.
     */
    AbsTypeAdapter<ZuixinJieXiaoBean.DataBean>absTypeAdapter;
}
