/*
 * Shows the signed-in user's shopping cart in a pull-to-refresh list whose rows can be swiped to
 * reveal a delete button. Each resume and each pull-down clears the list and reloads it from the
 * server with addData, which rebuilds the adapter around the newly parsed list field. Quantity
 * buttons, typed quantities and swipe deletes change the item beans in that shared list, then
 * recompute the total in tv_allnum as the sum of every item's goods_num. Quantity edits and
 * deletes are also posted to the server, and the checkout button posts the uid and opens the
 * payment screen with the current list. findView must run in onCreateView before onResume touches
 * listView or the total views.
 */
package lorrezo.com.yungou.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import edu.pelnevex.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.pelnevex.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;
import edu.pelnevex.pulltorefreshswipemenulistview.library.util.RefreshTime;

import lorrezo.com.yungou.R;
import lorrezo.com.yungou.activity.ShangPinXiangXiAcitivity;
import lorrezo.com.yungou.activity.ZhiFuActivity;
import lorrezo.com.unitarycentralchariot.adapter.AbsAdapter;
import lorrezo.com.unitarycentralchariot.bean.GouWuCheBean;
import lorrezo.com.unitarycentralchariot.bean.XinPinBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.GsonUtil;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GouWuCheFragment extends BaseFragment implements IXListViewListener {
    private View view;
    private PullToRefreshSwipeMenuListView listView;
    AbsAdapter<GouWuCheBean.DataBean> absAdapter;

    private TextView title_tv_title;
    private List<GouWuCheBean.DataBean> list = new ArrayList<GouWuCheBean.DataBean>();
    private TextView tv_allnum;//  总价   份

    private TextView tv_jie;
    private TextView tv_jianshu;
    /**
     * True until the first addData request is sent, so the loading dialog only appears on the
     * first load; later reloads rely on the pull-to-refresh header.
     */
    private boolean iffirstload =true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, but findView and createSwipListview still run on every
        // call, so the list field is reset and listeners and the menu creator are set again.
        if (view == null) {
            view = inflater.inflate(R.layout.gouwuche, container, false);
        }
        findView();
        createSwipListview();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Empties the rows before the reload so stale items are not shown while the request is in
        // flight.
        if(list!=null){
            list.clear();
            if(absAdapter!=null){
                absAdapter.notifyDataSetChanged();
            }
        }

        addData();



        // Registered on every resume, so each call replaces the previous menu-click listener.
        onListener();

    }
    private void onListener(){

        listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {

                // The uid and the item id are read before the row is removed, because after the
                // removal position points at a different item or past the end.
                Map<String,String> map=new HashMap<>();
                map.put("uid", SPUtil.get(getActivity(),"uid","").toString());
                map.put("id",""+list.get(position).getId());
                list.remove(position);
                absAdapter.notifyDataSetChanged();
                // The total counts one unit per piece, so quantities 2 and 3 show "5元"; it is
                // recomputed from the list rather than patched.
                int allnums=0;
                for(int i=0;i<list.size();i++){
                    allnums+=list.get(i).getGoods_num();
                }
                tv_allnum.setText(allnums+"元");
                tv_jianshu.setText("共"+list.size()+"件产品, ");
                // The row is already gone locally; the server's reply is only logged and an error
                // is ignored, so the row is not restored if the delete fails.
                OkHttpUtils
                        .post()
                        .url("http://www.shop.example/app.php?m=Home&c=Index&a=gouwuche_del")
                        .params(map)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                Log.i("test", response);
                            }
                        });
            }
        });
    }
    /**
     * Every row gets the same single menu: a red delete item 90 dp wide with an icon.
     */
    private void createSwipListview(){
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                 deleteItem.setIcon(R.mipmap.ic_delete);

                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);

    }
    /**
     * With no stored uid no request is sent, so the list stays as cleared and the totals keep
     * their previous text.
     */
    private void addData(){
      final String uid= SPUtil.get(getActivity(),"uid","").toString();
        if(uid.equals("")==false){
            Map<String,String> map=new HashMap<>();
            map.put("uid", uid);
            if(iffirstload==true){
                dialoge.show();
                iffirstload=false;
            }
            OkHttpUtils
                    .post()
                    .url("http://www.shop.example/app.php?m=Home&c=Index&a=gouwu_che")
                    .params(map)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            dialoge.dismiss();
                            Toast.makeText(getActivity(),"访问异常",Toast.LENGTH_SHORT).show();
                            listView.stopRefresh();
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i("test", response);



                            try {
                                JSONObject object=new JSONObject(response);
                                // Code 0 is handled as an empty cart: totals are zeroed and the
                                // method returns before any adapter is built. If the body is not
                                // JSON or has no "code", the exception is printed and the body
                                // still goes to the Gson parse below.
                                if(0==object.getInt("code")){
                                    dialoge.dismiss();
                                    listView.stopRefresh();
                                    tv_allnum.setText("0元");
                                    tv_jianshu.setText("共0件产品, ");
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dialoge.dismiss();
                            listView.stopRefresh();
                            // The new instance is replaced at once by the parse result; if parsing
                            // yields null, list keeps its current (cleared) contents.
                            GouWuCheBean gouWuCheBean=new GouWuCheBean();
                            gouWuCheBean=GsonUtil.gsonjs(response,GouWuCheBean.class);
                            if(gouWuCheBean!=null){
                                list=gouWuCheBean.getData();
                            }
                            // A new adapter is created for every successful load and bound to the
                            // list just parsed; the row handlers below sum over the list field,
                            // which refers to this same list until the next reload.
                            absAdapter=new AbsAdapter<GouWuCheBean.DataBean>( getActivity(),R.layout.gouwuche_item, list) {
                                @Override
                                public void bindResponse(ViewHolder holder, final GouWuCheBean.DataBean data) {
                                    TextView tv_name=(TextView)holder.getView(R.id.tv_name);

                                    final TextView tv_syrc =(TextView)holder.getView(R.id.tv_syrc);
                                    final EditText et_num=(EditText)holder.getView(R.id.et_num);
                                     ImageView iv_head=(ImageView)holder.getView(R.id.iv_head);
                                    ImageView iv_jia10=(ImageView)holder.getView(R.id.iv_jia10);
                                    ImageView iv_jia=(ImageView)holder.getView(R.id.iv_jia);
                                    ImageView iv_jian=(ImageView)holder.getView(R.id.iv_jian);
                                    // Remaining count = total minus participants, cut to an int:
                                    // "100" and "37.5" give 62. With no participants the whole
                                    // total is shown.
                                    if(data.getCanyurenshu()!=null){
                                        Double value=Double.valueOf(data.getZongrenshu())-Double.valueOf(data.getCanyurenshu());
                                        tv_syrc.setText(""+value.intValue());

                                    }else{
                                        tv_syrc.setText(""+Double.valueOf(data.getZongrenshu()).intValue());
                                    }

                                    tv_name.setText(data.getTitle());
                                    // Rows are recycled, so the watcher left by the previous
                                    // binding is removed before setText; otherwise it would run on
                                    // this new text and write it into the old item and post an
                                    // update for it.
                                    if(et_num.getTag() instanceof TextWatcher){
                                        et_num.removeTextChangedListener((TextWatcher) et_num.getTag());
                                    }
                                    et_num.setText(""+data.getGoods_num());

                                    // A one-element array lets the click handlers below change the
                                    // count from inside their anonymous classes; it starts at the
                                    // item's current quantity.
                                    final int[] num={data.getGoods_num()};
                                    iv_jia10.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                                // et_num.setText fires the watcher attached below,
                                                // which caps the value at the remaining count and
                                                // posts it to the server.
                                                num[0] =num[0] +10;
                                                data.setGoods_num(num[0]);
                                                et_num.setText(""+ num[0]);
                                            int allnums=0;
                                            for(int i=0;i<list.size();i++){
                                                allnums+=list.get(i).getGoods_num();
                                            }
                                            tv_allnum.setText(allnums+"元");

                                        }
                                    });
                                    iv_jia.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int allnums=0;
                                                num[0] =num[0] +1;
                                                data.setGoods_num(num[0]);
                                                et_num.setText(""+ num[0]);
                                            for(int i=0;i<list.size();i++){
                                                allnums+=list.get(i).getGoods_num();
                                            }
                                            tv_allnum.setText(allnums+"元");
                                        }
                                    });
                                    iv_jian.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int allnums=0;
                                                // The count never goes below 1; at 1 a tap still
                                                // rewrites the same value.
                                                if(num[0] !=1){
                                                    num[0] =num[0]-1;
                                                }
                                                data.setGoods_num(num[0]);
                                                et_num.setText(""+ num[0]);

                                            for(int i=0;i<list.size();i++){
                                                allnums+=list.get(i).getGoods_num();
                                            }
                                            tv_allnum.setText(allnums+"元");
                                        }


                                    });

                                // The watcher turns each edit into the stored quantity: empty text
                                // becomes 1, and a value above the remaining count is lowered to
                                // it (remaining 62, typed 80 gives 62). It then recomputes the
                                // total and posts the quantity. The setText calls inside it start
                                // the watcher again on the corrected text, which then passes both
                                // checks.
                                TextWatcher watcher=new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        // When the current text is a single character, the cursor
                                        // is moved to its end before the edit.
                                        String str = s.toString().trim();
                                        if(str.length()==1){
                                            et_num.setSelection(str.length());
                                        }
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        String str = s.toString().trim();

                                        if(str.isEmpty()){
                                            str="1";
                                            et_num.setText("1");
                                            et_num.setSelection(str.length());
                                        }
                                        String value=tv_syrc.getText().toString();
                                        if(Double.valueOf(str) > Double.valueOf(value)){
                                            str=value;
                                            et_num.setText(value);
                                        }

                                    data.setGoods_num( Integer.valueOf(str));


                                        int allnums=0;
                                        for(int i=0;i<list.size();i++){
                                            allnums+=list.get(i).getGoods_num();
                                        }
                                        tv_allnum.setText(allnums+"元");

                                        updateNum(data.getId(),Integer.valueOf(str));
                                    }
                                };
                                // The watcher is kept in the view's tag so the next binding of
                                // this recycled EditText can find and remove it.
                                et_num.addTextChangedListener(watcher);
                                et_num.setTag(watcher);



                                    // Thumb is a path relative to the uploads folder; no image
                                    // request is made when it is null or empty.
                                    if(data.getThumb()!=null&&! data.getThumb().isEmpty() ){
                                        ImageLoader.getInstance().displayImage("http://www.shop.example/statics/uploads/"+data.getThumb(),iv_head);
                                    }
                                   iv_head.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           // The detail screen takes a XinPinBean item, so the
                                           // cart fields are copied into one; the participant
                                           // count becomes 0 when it is null.
                                           XinPinBean.DataBean xin=new XinPinBean.DataBean();
                                           xin.setId( data.getId());
                                           xin.setTitle(data.getTitle());
                                           xin.setMoney(data.getMoney());
                                           xin.setZongrenshu(Double.valueOf(data.getZongrenshu()) );
                                           xin.setCanyurenshu(data.getCanyurenshu()==null ? 0d : Double.valueOf(data.getCanyurenshu()) );
                                           xin.setContent(data.getContent());
                                           xin.setPicarr(data.getPicarr());
                                           Intent intent=new Intent(mContext,ShangPinXiangXiAcitivity.class);
                                                intent.putExtra("data",xin);
                                                startActivity(intent);

                                       }
                                   });


                                }
                            };
                            // After the adapter is attached, the total and the item count are
                            // taken from the new list.
                            listView.setAdapter(absAdapter);
                            int allnums=0;
                            for(int i=0;i<list.size();i++){
                                allnums+=list.get(i).getGoods_num();
                            }
                            tv_allnum.setText(allnums+"元");
                            tv_jianshu.setText("共"+list.size()+"件产品, ");
                        }
                    });
        }
    }
private void findView(){
    // Every view creation starts with an empty list, discarding items from an earlier load.
    list = new ArrayList<>();
    tv_jianshu= (TextView) view.findViewById(R.id.tv_jianshu) ;
    title_tv_title=(TextView)view.findViewById(R.id.title_tv_title);
    title_tv_title.setText("购物车");
    listView=(PullToRefreshSwipeMenuListView)view.findViewById(R.id.listView);
    // Loading more is enabled, but onLoadMore only closes its footer; nothing further is fetched.
    listView.setPullRefreshEnable(true);
    listView.setPullLoadEnable(true);
    listView.setTextxlist("没有更多数据了");
    listView.setXListViewListener(this);

    tv_allnum=(TextView)view.findViewById(R.id.tv_allnum);
    tv_jie=(TextView)view.findViewById(R.id.tv_jie);
    // Checkout posts only the uid. When the reply has code 1, its "data" string is passed as "id"
    // together with the whole current list; any other code, a network error or a parse failure
    // leaves the user on this screen.
    tv_jie.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String,String> map=new HashMap<>();
            map.put("uid", SPUtil.get(getActivity(),"uid","").toString());
            OkHttpUtils
                    .post()
                    .url("http://www.shop.example/app.php?m=Home&c=Index&a=jie_suan")
                    .params(map)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i("test", response);
                            try {
                                JSONObject object=new JSONObject(response);
                           if(1==object.getInt("code")){
                               String   id=object.getString("data");
                               Intent intent=new Intent(getActivity(),ZhiFuActivity.class);
                               intent.putExtra("data", (Serializable)list);
                               intent.putExtra("id", id);
                               startActivity(intent);
                               }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    });

}

    /**
     * Converts dp to pixels with the display density, truncating: 90 dp at density 2.0 gives 180
     * px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * Posts the new quantity for one cart item; it runs on every accepted text change, and the
     * reply is only logged while errors are ignored.
     */
    public void updateNum(String id,int num){
        Map<String,String > map =new HashMap<>();
        map.put("uid",SPUtil.get(mContext,"uid","").toString());
        map.put("id",id);
        map.put("goods_num",""+num);
        OkHttpUtils.post().url("http://www.shop.example/app.php?m=Home&c=Index&a=xiugai_sp_shuliang").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("test",response);
            }
        });
    }

    /**
     * Used only to close the load-more footer after a delay.
     */
    Handler mHandler=new Handler();
    @Override
    public void onRefresh() {
        // The refresh time is saved in "MM-dd HH:mm" form, then read back to show in the list
        // header.
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale
                .getDefault());
        RefreshTime.setRefreshTime(getActivity(), df.format(new Date()));
        listView.setRefreshTime(RefreshTime.getRefreshTime(getActivity()));

        // Rows are cleared and the adapter notified before the reload, just as in onResume.
        list.clear();
        if(absAdapter!=null){
            absAdapter.notifyDataSetChanged();
        }
        addData();
    }

    @Override
    public void onLoadMore() {
        // With no paging, the footer closes after 1000 ms.
        mHandler.postDelayed(new Runnable(){

            @Override
            public void run() {
                listView.stopLoadMore();
            }

        }, 1000);
    }
}
