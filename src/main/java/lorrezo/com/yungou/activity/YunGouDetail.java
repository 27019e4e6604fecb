/*
 * Shows the detail of one purchase record passed in through the intent extra "data": its title,
 * issue number, participant count and end time go into text views, and each purchased code goes
 * into a four-column grid. initView reads the bean, splits its codes and creates the grid layout
 * manager. initData then attaches that manager and the adapter, so it relies on initView having
 * run first. The adapter reads the shared list field, which is filled before any binding takes
 * place.
 */
package lorrezo.com.yungou.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.R;
import lorrezo.com.unitarycentralchariot.bean.YunGouBean;
import lorrezo.com.unitarycentralchariot.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 云购详情
 */
public class YunGouDetail extends BaseActivity {


    private RecyclerView recyclerView;
    private TextView tv_name;
    private TextView tv_qihao;
    private TextView tv_canyu;
    private TextView tv_time;
    private TextView tv_youren;
    /**
     * Holds one entry per purchased code. It starts empty, so the grid stays blank if splitting
     * yields no parts.
     */
    private List<String> list = new ArrayList<>();
    private YunGouBean.DataBean dataBean;
    private GridLayoutManager gridLayoutManager;

    @Override
    public int getLayout() {
        return R.layout.yungoudetail;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        setLeftBack();
        setTitle("云购详情");
        dataBean = (YunGouBean.DataBean) getIntent().getSerializableExtra("data");

        // Codes arrive as one comma-separated string, so "1001,1002,1003" gives three grid cells.
        // String.split drops trailing empty parts, so a value of "," yields a zero-length array
        // and the list stays empty.
        String[] strs = dataBean.getGoucode().split(",");
        if (strs.length>0){
            // Arrays.asList returns a fixed-size view backed by the array, so nothing can be added
            // to or removed from this list later.
            list = Arrays.asList(strs);
        }


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_qihao = (TextView) findViewById(R.id.tv_qihao);
        tv_canyu = (TextView) findViewById(R.id.tv_canyu);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_youren = (TextView) findViewById(R.id.tv_youren);

        tv_name.setText(dataBean.getTitle());
        tv_qihao.setText(dataBean.getQishu());
        tv_canyu.setText(dataBean.getCanyurenshu().intValue()+"");
        // The end time is turned into a string by concatenation before it is formatted.
        tv_time.setText(DateTimeUtil.setDateTime(dataBean.getQ_end_time()+""));

        gridLayoutManager = new GridLayoutManager(this, 4);


    }

    @Override
    public void setLisenter() {

    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(new Myadapter());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 适配器
     */
    private class Myadapter extends RecyclerView.Adapter<MyViewHoder> {
        /**
         * Each cell is inflated with no parent, so the RecyclerView supplies no layout parameters
         * for the item's root.
         */
        @Override
        public MyViewHoder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = View.inflate(mContext, R.layout.yungoudetail_item, null);
            MyViewHoder myViewHoder = new MyViewHoder(view);
            return myViewHoder;
        }

        @Override
        public void onBindViewHolder(final MyViewHoder holder, int position) {
            // position indexes straight into list, and getItemCount returns list.size(), so the
            // two always agree.
            holder.tv_code.setText(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Keeps the code text view of one grid cell, so binding does not repeat the lookup.
     */
    class MyViewHoder extends RecyclerView.ViewHolder {
        private TextView tv_code;

        public MyViewHoder(View itemView) {
            super(itemView);
            tv_code = ((TextView) itemView.findViewById(R.id.tv_code));
        }
    }
}
