/*
 * Lists the user's shipping addresses, loaded by POST for the stored uid, with tap-to-edit and
 * swipe-to-delete. initView builds the swipe menu and wires the top-right add button; initData
 * loads the addresses into the shared list and sets a new adapter over it. onRestart empties the
 * list and reloads, so returning from the add or edit screen shows current data. Deleting sends a
 * GET for the address id and removes the row only when the server answers with code 1. The list is
 * shared by the click handlers, the delete callback and the adapter.
 */
package lorrezo.com.yungou.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.R;
import lorrezo.com.unitarycentralchariot.adapter.AbsAdapter;
import lorrezo.com.unitarycentralchariot.bean.ShouHuoDiZhiBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;
import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import lorrezo.com.unitarycentralchariot.swipemenulistview.SwipeMenuListView;
import lorrezo.com.unitarycentralchariot.utils.GsonUtil;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouHuodiZhiActivity extends BaseActivity {

    private SwipeMenuListView listView;
    private AbsAdapter<ShouHuoDiZhiBean.DataBean> absAdapter;
    private ImageView iv_emtyView;
    /**
     * The single backing list; each adapter wraps this same instance, so removing from it and
     * notifying the adapter updates the rows.
     */
    private List<ShouHuoDiZhiBean.DataBean> list;

    @Override
    public int getLayout() {
        return R.layout.shouhuodizhi;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        setTitle("收货地址");
        setLeftBack();
        // The add button opens the address screen without extras, while editing from a row passes
        // the bean and type 1.
        Intent intent = new Intent(mContext,ShuoHuoDiZhiAddActivity.class);
        setright(1, R.mipmap.wdshdz_tj,intent);
        // Created here so that onRestart's clear and initData's addAll always have a list to work
        // on.
        list = new ArrayList<>();
        listView = (SwipeMenuListView) findViewById(R.id.listView);
        iv_emtyView = (ImageView)findViewById(R.id.iv_emtyView);
        createSwipListview();
    }

    private void createSwipListview(){
        // Each swipe menu holds this one delete item with a red background, 90 dp wide and a
        // delete icon.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mContext);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
    }
    /**
     * applyDimension scales by screen density and the cast truncates; 90 dp at density 1.5 gives
     * 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }

    @Override
    public void setLisenter() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's bean goes to the address screen with type 1, the edit case.
                startActivity(new Intent(mContext,ShuoHuoDiZhiAddActivity.class).putExtra("data",list.get(position)).putExtra("type",1));
            }
        });

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", "" + list.get(position).getId());
                String url = "http://www.shop.example/app.php?m=Home&c=Index&a=delete_dizhi&id="+list.get(position).getId();
                // The item is captured before the request so the callback removes that object
                // rather than an index, which may point elsewhere by the time the answer arrives.
                final ShouHuoDiZhiBean.DataBean item = list.get(position);
                OkHttpUtils
                        .get()
                        .url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                // On a network error the request and exception are logged and a
                                // failure toast is shown; the list is not changed.
                                getTAG(request.toString());
                                getTAG(e.toString());
                                showToast("删除失败");
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.i("test", response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Code 1 means the server deleted the address; any other code
                                    // shows the server's "data" text instead.
                                    if (1 == jsonObject.getInt("code")) {
                                        list.remove(item);
                                        absAdapter.notifyDataSetChanged();
                                    } else {
                                        showToast(jsonObject.getString("data"));
                                    }
                                } catch (JSONException e) {
                                    // A response that is not valid JSON is only logged, and the
                                    // row stays.
                                    e.printStackTrace();
                                }
                            }
                        });
                return false;
            }
        });

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing is needed because initData appends with addAll, and without it every return
        // would duplicate the rows; the old adapter is notified so it stops showing the stale rows
        // while the reload runs.
        list.clear();
        if (absAdapter != null) {
            absAdapter.notifyDataSetChanged();
        }
        initData();
    }

    @Override
    public void initData() {
        // The loading dialog opened here is dismissed in both the error and the response callback.
        dialoge.show();
        Map<String, String> map = new HashMap<String, String>();
        // The request is keyed by the uid saved in preferences.
        map.put("uid", SPUtil.get(mContext,"uid","").toString());
        OkHttpUtils
                .post()
                .url("http://www.shop.example/app.php?m=Home&c=Index&a=shouhuo_dizhi")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dialoge.dismiss();
                        showToast("访问失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        dialoge.dismiss();
                        getTAG(response);
                        ShouHuoDiZhiBean shouHuoDiZhiBean = new ShouHuoDiZhiBean();
                        // The parsed bean replaces the placeholder; if parsing yields null,
                        // nothing is bound and the list keeps whatever it held.
                        shouHuoDiZhiBean = GsonUtil.gsonjs(response,ShouHuoDiZhiBean.class);
                        if (shouHuoDiZhiBean!=null){

                            list.addAll(shouHuoDiZhiBean.getData());
                            // The empty-state image shows only when the load leaves the list with
                            // no entries.
                            if (list.size()==0){
                                iv_emtyView.setVisibility(View.VISIBLE);
                            }else{
                                iv_emtyView.setVisibility(View.GONE);
                            }

                            // Every successful load creates a new adapter over the same list and
                            // sets it on the list view, replacing the previous one.
                            absAdapter = new AbsAdapter<ShouHuoDiZhiBean.DataBean>(mContext,R.layout.shouhuodizhi_item,list) {
                                @Override
                                public void bindResponse(ViewHolder holder, ShouHuoDiZhiBean.DataBean data) {

                                    TextView tv_address = (TextView)holder.getView(R.id.tv_address);
                                    TextView tv_name = (TextView)holder.getView(R.id.tv_name);
                                    TextView tv_phone = (TextView)holder.getView(R.id.tv_phone);
                                    ImageView iv_moren = (ImageView)holder.getView(R.id.iv_moren);

                                    // Province and street are joined with no separator.
                                    tv_address.setText(data.getSheng()+data.getJiedao());
                                    tv_name.setText(data.getShouhuoren());
                                    tv_phone.setText(data.getMobile());
                                    // Only an exact "N" hides the default marker; any other value
                                    // shows it.
                                    if (data.getDefaultX().equals("N")){
                                        iv_moren.setVisibility(View.GONE);
                                    }else{
                                        iv_moren.setVisibility(View.VISIBLE);
                                    }
                                }
                            };
                            listView.setAdapter(absAdapter);

                        }


                    }

                });
    }


    @Override
    public void onClick(View v) {

    }
}
