/*
 * Shows the logged-in user's stored goods in a pull-to-refresh list, where each row's quantity can
 * be edited, topped up to the remaining count, deleted or opened in a detail screen, and the whole
 * list can be submitted for payment. The shared field list drives everything. findView resets it
 * to an empty list. onResume clears it and calls addData, which posts the stored uid, parses the
 * reply into a new list and builds a new adapter over it. Row buttons only change the quantity
 * text; the row's TextWatcher then clamps that value, stores it in the row's data, recomputes the
 * total over list and sends it through updateNum. The payment button sends list as it stands, so
 * it reflects every local edit.
 */
package lorrezo.com.unitarycentralchariot.fragments;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.activity.ShangPinXiangXiAcitivity;
import lorrezo.com.unitarycentralchariot.activity.ZhiFuActivity;
import lorrezo.com.unitarycentralchariot.adapter.AbsAdapterContainPosition;
import lorrezo.com.unitarycentralchariot.bean.GouWuCheBean;
import lorrezo.com.unitarycentralchariot.bean.XinPinBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.GsonUtil;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GouWuCheFragment extends BaseFragment{

    /**
     * Cached so the layout is inflated only once, though findView still runs on every onCreateView
     * call and rebinds the widgets.
     */
    private View view;
    private PullToRefreshListView listView;
    /**
     * Null until the first successful load; each successful response replaces it with a new
     * adapter.
     */
    AbsAdapterContainPosition<GouWuCheBean.DataBean> absAdapter;
    /**
     * Backing data for the adapter, for every total loop and for the payment intent; findView
     * starts it empty and each parsed response replaces it.
     */
    private List<GouWuCheBean.DataBean> list;
    private TextView tv_allnum,tv_jie,tv_jianshu,title_tv_title;
    /**
     * The loading dialog is shown only for the first request in this fragment's life; later loads
     * show only the pull indicator.
     */
    private boolean iffirstload = true;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view==null){
            view = inflater.inflate(R.layout.gouwuche, container, false);
        }
        findView();
        return view;
    }

    /**
     * Clearing before the reload means old rows vanish while the request is pending, and if the
     * reply has code 0 the list stays empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (list!=null){
            list.clear();
            if (absAdapter!=null){
                absAdapter.notifyDataSetChanged();
            }
        }
        addData();
        onListener();
    }

    private void onListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rows are dropped from the screen before the new request, just as onResume does.
                list.clear();
                if (absAdapter!=null){
                    absAdapter.notifyDataSetChanged();
                }
                addData();
            }
        });

    }

    private void addData() {
        // SPUtil returns the stored uid or the "" default; with an empty uid no request is sent.
        String uid = SPUtil.get(getActivity(), "uid","").toString();
        if(!uid.equals("")){
            Map<String, String> map = new HashMap<>();
            map.put("uid",uid);
            if (iffirstload){
                dialoge.show();
                iffirstload = false;
            }
            // Posts only the uid. The reply is parsed twice: once as JSON for the code, then by
            // Gson into GouWuCheBean.
            OkHttpUtils.post().url("http://shop-api.example/app.php?m=Home&c=Index&a=gouwu_che").params(map).build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    dialoge.dismiss();
                    listView.onRefreshComplete();
                    Toast.makeText(getActivity(),"访问异常",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    Log.i("test",response);
                    // Called before any parsing, so the pull indicator stops on every reply that
                    // reaches onResponse, including code 0 and bad JSON.
                    listView.onRefreshComplete();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        // getInt throws JSONException when the reply is not JSON or has no "code";
                        // that case and code 0 both stop here without touching list or the
                        // adapter.
                        int code = jsonObject.getInt("code");
                        if (code == 0){
                            dialoge.dismiss();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialoge.dismiss();
                        Toast.makeText(getActivity(),"访问异常",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialoge.dismiss();
                    GouWuCheBean gouWuCheBean = new GouWuCheBean();
                    gouWuCheBean = GsonUtil.gsonjs(response,GouWuCheBean.class);
                    // Every later read of list, including inside the row listeners, sees this
                    // object until the next reply replaces it.
                    list = gouWuCheBean.getData();
                    // A fresh adapter per reply; bindResponse runs for each visible row, and
                    // because rows are reused, everything set here must overwrite what an earlier
                    // row left behind.
                    absAdapter = new AbsAdapterContainPosition<GouWuCheBean.DataBean>(getActivity(), R.layout.gouwuche_item, list) {
                        @Override
                        public void bindResponse(ViewHolder holder,  GouWuCheBean.DataBean data,final int position) {
                            final EditText et_num = (EditText) holder.getView(R.id.et_num);
                            TextView tv_name = (TextView)holder.getView(R.id.tv_name);
                            TextView tv_syrc = (TextView)holder.getView(R.id.tv_syrc);
                            ImageView iv_head = (ImageView)holder.getView(R.id.iv_head);
                            ImageView iv_jia10 = (ImageView) holder.getView(R.id.iv_jia10);
                            ImageView iv_jia = (ImageView) holder.getView(R.id.iv_jia);
                            ImageView iv_jian = (ImageView) holder.getView(R.id.iv_jian);
                            // Remaining count is total minus taken, parsed from strings and
                            // truncated: "100" and "37" give 63. When canyurenshu is null the text
                            // is not set.
                            if (data.getCanyurenshu()!=null){
                                Double zongrenshu = Double.valueOf(data.getZongrenshu());
                                Double canyu = Double.valueOf(data.getCanyurenshu());
                                Double value = zongrenshu - canyu;
                                tv_syrc.setText(value.intValue()+"");
                            }
                            tv_name.setText(data.getTitle());
                            // The previous watcher is kept in the EditText's tag. Removing it
                            // before setText stops the old row's watcher from firing, which would
                            // otherwise write this number into another row's data and post an
                            // update for it.
                            if (et_num.getTag() != null) et_num.removeTextChangedListener((TextWatcher) et_num.getTag());
                            // Set while no watcher is attached, so filling the row sends no
                            // request.
                            et_num.setText(""+data.getGoods_num());
                            ImageView iv_inclusion=  (ImageView) holder.getView(R.id.iv_inclusion);
                            iv_inclusion.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sets this row's quantity to the whole remaining count; with
                                    // 63 left the field becomes 63.
                                    if (data.getCanyurenshu()!=null){
                                        Double zongrenshu = Double.valueOf(data.getZongrenshu());
                                        Double canyu = Double.valueOf(data.getCanyurenshu());
                                        Double value = zongrenshu - canyu;
                                        if (value.intValue()==0){
                                            Toast.makeText(mContext,"没有剩余人次，无法包尾。",Toast.LENGTH_SHORT).show();
                                        }else {
                                            int allnums = 0;
                                            for (int i = 0; i < list.size(); i++) {
                                                int number = list.get(i).getGoods_num();
                                                allnums = allnums + list.get(i).getYunjiage() * number;

                                            }
                                            // The total above was summed before this line. The
                                            // setText below fires the row's watcher, which sums
                                            // again with 63 and overwrites tv_allnum, then posts
                                            // 63 through updateNum.
                                            data.setGoods_num(value.intValue());
                                            tv_allnum.setText(allnums + "元");
                                            tv_jianshu.setText("共" + list.size() + "件产品, ");
                                            et_num.setText(value.intValue()+"");
                                            notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                            ImageView iv_delete = (ImageView) holder.getView(R.id.iv_delete);
                            iv_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Built before the removal, from the row's own data, so the
                                    // server gets this row's id.
                                    Map<String,String> map = new HashMap<String,String>();
                                    map.put("uid", SPUtil.get(getActivity(),"uid","").toString());
                                    map.put("id",data.getId()+"");
                                    // The row is removed by its bound position and the total is
                                    // recomputed locally before the delete request is sent. The
                                    // reply is only logged, and errors are ignored.
                                    list.remove(position);
                                    absAdapter.notifyDataSetChanged();
                                    // 重新计算价格
                                    int allnums = 0;
                                    for (int i=0;i<list.size();i++){
                                        int number = list.get(i).getGoods_num();
                                        allnums = allnums + list.get(i).getYunjiage()*number;
                                    }
                                    tv_allnum.setText(allnums+"元");
                                    tv_jianshu.setText("共"+list.size()+"件产品, ");
                                    OkHttpUtils.post().url("http://shop-api.example/app.php?m=Home&c=Index&a=gouwuche_del").params(map).build().execute(new StringCallback() {
                                        @Override
                                        public void onError(Request request, Exception e) {

                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            Log.i("test",response);
                                        }
                                    });
                                }
                            });

                            final int[] goods_num = {data.getGoods_num()};
                            // The +10, +1 and -1 buttons only rewrite the text; the watcher
                            // clamps, stores and posts. At 95 with 100 remaining, +10 gives 105,
                            // which the watcher cuts to 100.
                            iv_jia10.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    et_num.setText((data.getGoods_num()+10)+"");
                                }
                            });

                            iv_jia.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    et_num.setText((data.getGoods_num()+1)+"");
                                }
                            });

                            iv_jian.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Decrement stops at 1. A stored quantity of 0 still goes to
                                    // -1.
                                    if (data.getGoods_num()!=1){
                                        et_num.setText((data.getGoods_num()-1)+"");
                                    }

                                }
                            });
                            // Kept in the tag so the next bind of this reused EditText can detach
                            // it.
                            et_num.setTag(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    // When the text is a single character, the cursor is placed at
                                    // its end before the edit.
                                    String str = s.toString().trim();
                                    if (str.length()==1){
                                        et_num.setSelection(str.length());
                                    }
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    String str = s.toString().trim();
                                    // An empty field becomes "1". That setText re-enters this
                                    // method with "1", and this call also carries on with str set
                                    // to "1".
                                    if (str.isEmpty()){
                                        str="1";
                                        et_num.setText("1");
                                        et_num.setSelection(str.length());
                                    }
                                    Double zongrenshu = Double.valueOf(data.getZongrenshu());
                                    // A null canyurenshu counts as 0, so the limit is then the
                                    // full zongrenshu.
                                    Double canyu = Double.valueOf(data.getCanyurenshu()!=null?data.getCanyurenshu():"0");
                                    Double value = zongrenshu - canyu;
                                    // Clamp to the remaining count: with 63 left, typing 80 sets
                                    // the text to "63" (which re-enters this watcher), and 63 is
                                    // stored.
                                    if (Double.valueOf(str)> value){
                                         str = value.intValue()+"";
                                        et_num.setText(str);
                                        data.setGoods_num(Integer.valueOf(str));
                                    }else {
                                        data.setGoods_num(Integer.valueOf(str));
                                    }
                                    // Total over all rows of yunjiage times goods_num: prices 1
                                    // and 2 with quantities 5 and 3 give 11.
                                    int allnums = 0;
                                    for (int i=0;i<list.size();i++){
                                        int number = list.get(i).getGoods_num();
                                        allnums = allnums + list.get(i).getYunjiage()*number;
                                    }
                                    tv_allnum.setText(allnums+"元");
                                    // Sends the new quantity for this row's id on every accepted
                                    // change, keystrokes included.
                                    updateNum(data.getId(),Integer.valueOf(str));
                                }
                            });
                            et_num.addTextChangedListener((TextWatcher) et_num.getTag());


                            // An image is requested only for a non-empty thumb name, which is
                            // appended to the uploads path.
                            if (data.getThumb()!=null&&!data.getThumb().isEmpty()){
                                ImageLoader.getInstance().displayImage("http://shop-api.example/statics/uploads/"+data.getThumb(),iv_head);
                            }
                            iv_head.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Copies the row into the type the detail screen reads from
                                    // its "data" extra; the counts are parsed to Double, and a
                                    // null taken count becomes 0.
                                    XinPinBean.DataBean xin = new XinPinBean.DataBean();
                                    xin.setId(data.getId());
                                    xin.setTitle(data.getTitle());
                                    xin.setQishu(data.getQishu());
                                    xin.setMoney(data.getMoney());
                                    xin.setZongrenshu(Double.valueOf(data.getZongrenshu()));
                                    xin.setCanyurenshu(Double.valueOf(data.getCanyurenshu()!=null?data.getCanyurenshu():"0"));
                                    xin.setContent(data.getContent());
                                    xin.setPicarr(data.getPicarr());
                                    Intent intent = new Intent(mContext, ShangPinXiangXiAcitivity.class);
                                    intent.putExtra("data", xin);
                                    startActivity(intent);
                                }
                            });
                        }
                    };
                    // Replaces any earlier adapter on the list view.
                    listView.setAdapter(absAdapter);

                    // Initial total and item count for the freshly loaded rows.
                    int allnums = 0;
                    for (int i=0;i<list.size();i++){
                        int number = list.get(i).getGoods_num();
                        allnums = allnums + list.get(i).getYunjiage()*number;
                    }
                    tv_allnum.setText(allnums+"元");
                    tv_jianshu.setText("共"+list.size()+"件产品, ");
                }
            });
        }
    }


    /**
     * Resets list to an empty ArrayList on each call, so the adapter from an earlier view is no
     * longer backed by this field.
     */
    private void findView() {
        list = new ArrayList<>();
        tv_jianshu = (TextView) view.findViewById(R.id.tv_jianshu);
        title_tv_title = (TextView) view.findViewById(R.id.title_tv_title);
        title_tv_title.setText("购物车");
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // Pull-to-refresh works only from the top; there is no load-more from the bottom.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        tv_allnum = (TextView) view.findViewById(R.id.tv_allnum);
        tv_jie = (TextView) view.findViewById(R.id.tv_jie);
        tv_jie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> paramsmap = new HashMap<String,String>();
                paramsmap.put("uid", SPUtil.get(getActivity(),"uid","").toString());
                // Posts only the uid. On code 1, the "data" string is sent on as "id" together
                // with the current rows; any other code, bad JSON or a network error does nothing
                // visible.
                OkHttpUtils.post().url("http://shop-api.example/app.php?m=Home&c=Index&a=jie_suan").params(paramsmap).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("test",response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (1==code){
                                String id = jsonObject.getString("data");
                                Intent intent = new Intent(getActivity(),ZhiFuActivity.class);
                                // The cast needs list's runtime class to be Serializable; the
                                // ArrayList that findView creates is.
                                intent.putExtra("data", (Serializable) list);
                                intent.putExtra("id",id);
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
     * Clicks are wired with separate anonymous listeners, so this handler does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    private int dp2px(int dp) {
        // Converts dp to pixels using the current display density and truncates toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Posts the uid, the row id and the new quantity; the reply is only logged, and failures are
     * ignored, so the local value can differ from the server's.
     */
    public void updateNum(String id ,int num){
        Map<String,String> paramsmap = new HashMap<String,String>();
        paramsmap.put("uid", SPUtil.get(mContext,"uid","").toString());
        paramsmap.put("id",id);
        paramsmap.put("goods_num",num+"");

        OkHttpUtils.post().url("http://shop-api.example/app.php?m=Home&c=Index&a=xiugai_sp_shuliang").params(paramsmap).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("test",response);
            }
        });
    }
}
