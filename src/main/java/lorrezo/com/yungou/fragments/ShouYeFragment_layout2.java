/*
 * Shows the three newest items in fixed slots, each with a name, an image and a countdown, and
 * sends slot clicks to one of two detail screens. onCreateView inflates the layout once, initView
 * binds the click targets and the per-slot views into index-matched arrays, then loadData posts a
 * request for three items. For each returned item, up to three, the countdown gets its end time
 * minus the current time, and when it finishes the slot's flag is cleared and a text label
 * replaces the countdown. onClick reads those flags: true opens the countdown detail screen and
 * false the other one, each passing the slot's item. The flags are public, and the parent home
 * fragment sets them back to true when it refreshes.
 */
package lorrezo.com.yungou.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import lorrezo.com.yungou.MainActivity;
import lorrezo.com.yungou.R;
import lorrezo.com.yungou.activity.ShangPinXiangXiTimeAcivity;
import lorrezo.com.yungou.activity.ShangPinXiangxiZhongJiaAcitivity;
import lorrezo.com.unitarycentralchariot.bean.ZuixinJieXiaoBean;
import lorrezo.com.unitarycentralchariot.countdown.CountDownUtil;
import lorrezo.com.unitarycentralchariot.countdown.CountDownView;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouYeFragment_layout2 extends BaseFragment {
    private View view;
    /**
     * Replaced by an empty list at the start of each loadData and then by the parsed data; slot n
     * shows element n.
     */
    private List<ZuixinJieXiaoBean.DataBean> list;
    private TextView tv_gengduo;
    private LinearLayout ll_cp2;
    private LinearLayout ll_cp3;
    private LinearLayout ll_cp1;
    /**
     * The per-slot arrays are indexed alike: element 0 belongs to ll_cp1, 1 to ll_cp2 and 2 to
     * ll_cp3.
     */
    private TextView[]tv_names=new TextView[3];
    private ImageView[]iv_imgs=new ImageView[3];
    private CountDownView[]tv_times=new CountDownView[3];

    private TextView[]tv_look2=new TextView[3];

    //这三个变量在 ShouYeFragment 刷新时会被重置
    public boolean tab1=true;
    /**
     * Like tab1, each flag stays true while its slot's countdown runs and is set false by that
     * countdown's finish callback.
     */
    public boolean tab2=true;
    public boolean tab3=true;


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_gengduo:
                ((MainActivity)mContext).fragmentTabHost.setCurrentTab(2);
                break;
            case R.id.ll_cp1:
                // The flag picks the detail screen: true while the countdown runs, false once it
                // has finished.
                if(tab1){
                    intent = new Intent(mContext, ShangPinXiangXiTimeAcivity.class);
                }else{
                    intent = new Intent(mContext, ShangPinXiangxiZhongJiaAcitivity.class);
                }

                // A slot needs more items than its index, so with only two items returned a click
                // on the third slot does nothing.
                if (list.size() !=0){
                    intent.putExtra("data", list.get(0));
                    startActivity(intent);
                }
                break;
            case R.id.ll_cp2:
                if(tab2){
                    intent = new Intent(mContext, ShangPinXiangXiTimeAcivity.class);
                }else{
                    intent = new Intent(mContext, ShangPinXiangxiZhongJiaAcitivity.class);
                }
                if (list.size() > 1){
                    intent.putExtra("data", list.get(1));
                    startActivity(intent);
                }
                break;
            case R.id.ll_cp3:
                if(tab3){
                    intent = new Intent(mContext, ShangPinXiangXiTimeAcivity.class);
                }else{
                    intent = new Intent(mContext, ShangPinXiangxiZhongJiaAcitivity.class);
                }
                if (list.size() > 2) {
                    intent.putExtra("data", list.get(2));
                    startActivity(intent);
                }
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached across calls, but initView runs every time, so each onCreateView
        // sends a new request.
        if (null == view) {
            view = inflater.inflate(R.layout.incode_layout2, container, false);

        }
        initView(view);
        return view;
    }

    private void initView(View view) {

        tv_gengduo = (TextView) view.findViewById(R.id.tv_gengduo);
        tv_gengduo.setOnClickListener(this);
        ll_cp2 = (LinearLayout) view.findViewById(R.id.ll_cp2);
        ll_cp2.setOnClickListener(this);
        ll_cp3 = (LinearLayout) view.findViewById(R.id.ll_cp3);
        ll_cp3.setOnClickListener(this);
        ll_cp1 = (LinearLayout) view.findViewById(R.id.ll_cp1);
        ll_cp1.setOnClickListener(this);

        tv_names[0]= (TextView) view.findViewById(R.id.tv_zxname0);
        tv_names[1]= (TextView) view.findViewById(R.id.tv_zxname1);
        tv_names[2]= (TextView) view.findViewById(R.id.tv_zxname2);
        iv_imgs[0]= (ImageView) view.findViewById(R.id.iv_zximg0);
        iv_imgs[1]= (ImageView) view.findViewById(R.id.iv_zximg1);
        iv_imgs[2]= (ImageView) view.findViewById(R.id.iv_zximg2);
        tv_times[0]= (CountDownView) view.findViewById(R.id.countView1);
        tv_times[1]= (CountDownView) view.findViewById(R.id.countView2);
        tv_times[2]= (CountDownView) view.findViewById(R.id.countView3);
        tv_look2[0]= (TextView) view.findViewById(R.id.tv_look);
        tv_look2[1]= (TextView) view.findViewById(R.id.tv_look1);
        tv_look2[2]= (TextView) view.findViewById(R.id.tv_look2);


        loadData();
    }

    public void loadData() {
        list=new ArrayList<>();
        Map<String,String>map=new HashMap<>();
        map.put("start",String.valueOf(0));
        // Asks for three items from offset 0, one for each slot.
        map.put("count",String.valueOf(3));
        OkHttpUtils.post().url("http://www.shop.example/app.php?m=Home&c=Index&a=zuixin_jiexiao")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(mContext, "访问异常", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            //错误码
                            if (0==jsonObject.getInt("code")){
                                // A code of 0 returns before any view is touched, so the slots
                                // keep what they showed before, and the response is not logged.
                                return;
                            }
                        ZuixinJieXiaoBean zuixinJieXiaoBean = new ZuixinJieXiaoBean();
                            zuixinJieXiaoBean = GsonUtil.gsonjs(response, ZuixinJieXiaoBean.class);
                            if (null==zuixinJieXiaoBean){
                                return;
                            }
                            // If fewer than three items arrive, the remaining slots keep their
                            // earlier contents.
                            list=zuixinJieXiaoBean.getData();
                            for (int i=0;i<list.size();i++){
                                // Stops at three so the index never goes past the end of the
                                // three-element arrays, however many items the server sends.
                                if (i==3){
                                    break;
                                }
                                tv_names[i].setText(list.get(i).getTitle());
                                ImageLoader.getInstance().displayImage("http://www.shop.example/statics/uploads/"+list.get(i).getThumb(), iv_imgs[i]);
                                if (i==0){
                                    // The end time is parsed as a double in seconds, truncated to
                                    // a long and multiplied by 1000 for milliseconds, and the
                                    // current time is then subtracted; an end 90 seconds ahead
                                    // gives 90000 ms.
                                    tv_times[0].setTime(Double.valueOf(list.get(0).getQ_end_time()).longValue() * 1000 - System.currentTimeMillis());
                                    // Every load shows the countdown again and hides the label,
                                    // undoing what an earlier finish callback switched.
                                    tv_times[0].setVisibility(View.VISIBLE);
                                    tv_look2[0].setVisibility(View.GONE);
                                    // When the countdown ends, the flag is cleared so onClick
                                    // opens the other detail screen, and the label takes the
                                    // countdown's place.
                                    tv_times[0].finshTime(new CountDownUtil.CallTimeFinshBack() {
                                        @Override
                                        public void finshTime() {
                                            tab1=false;
                                            tv_look2[0].setText("查看揭晓");
                                            tv_times[0].setVisibility(View.GONE);
                                            tv_look2[0].setVisibility(View.VISIBLE);
                                        }
                                    });

                                }
                                if (i==1){
                                    tv_times[1].setTime(Double.valueOf(list.get(1).getQ_end_time()).longValue() * 1000 - System.currentTimeMillis());
                                    tv_times[1].setVisibility(View.VISIBLE);
                                    tv_look2[1].setVisibility(View.GONE);
                                    tv_times[1].finshTime(new CountDownUtil.CallTimeFinshBack() {
                                        @Override
                                        public void finshTime() {
                                            tab2=false;
                                            tv_look2[1].setText("查看揭晓");
                                            tv_times[1].setVisibility(View.GONE);
                                            tv_look2[1].setVisibility(View.VISIBLE);
                                        }
                                    });

                                }
                                if (i==2){
                                    tv_times[2].setTime(Double.valueOf(list.get(2).getQ_end_time()).longValue() * 1000 - System.currentTimeMillis());
                                    tv_times[2].setVisibility(View.VISIBLE);
                                    tv_look2[2].setVisibility(View.GONE);
                                    tv_times[2].finshTime(new CountDownUtil.CallTimeFinshBack() {
                                        @Override
                                        public void finshTime() {
                                            tab3=false;
                                            tv_look2[2].setText("查看揭晓");
                                            tv_times[2].setVisibility(View.GONE);
                                            tv_look2[2].setVisibility(View.VISIBLE);
                                        }
                                    });
                                }


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Logged only after the response has been handled, and not reached on the
                        // early returns above.
                        Log.i("test", response);
                    }
                });



    }




}
