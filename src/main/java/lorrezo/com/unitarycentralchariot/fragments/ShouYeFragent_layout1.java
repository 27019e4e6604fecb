/*
 * Home-screen section that inflates one layout and sends taps on six views to other activities.
 * findView binds the views and registers this fragment as their click listener, and onClick
 * chooses the target by view id. Three of the targets open XinPinActivity: one with no extra, one
 * with "type" "1" and one with "type" "2". WoDeShaiDanActivity instead receives an integer "type".
 */
package lorrezo.com.unitarycentralchariot.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.activity.ChongZhiActivity;
import lorrezo.com.unitarycentralchariot.activity.WoDeShaiDanActivity;
import lorrezo.com.unitarycentralchariot.activity.XinPinActivity;
import lorrezo.com.unitarycentralchariot.activity.YunGouActivity;

public class ShouYeFragent_layout1 extends BaseFragment{
    private View view;

    private LinearLayout ll_xinpin,ll_shaidan,ll_ygjl,ll_chongzhi;
    private RelativeLayout rl_sanduo,qiaoduo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is reused across onCreateView calls, so it is inflated once while the listeners
        // are set again each time.
        if (view==null){
            view = inflater.inflate(R.layout.incode_layout, container,false);
        }
        findView();
        return view;
    }

    private void findView() {
        ll_xinpin = (LinearLayout) view.findViewById(R.id.ll_xinpin);
        ll_shaidan = (LinearLayout) view.findViewById(R.id.ll_shaidan);
        ll_ygjl = (LinearLayout) view.findViewById(R.id.ll_ygjl);
        ll_chongzhi = (LinearLayout) view.findViewById(R.id.ll_chongzhi);
        rl_sanduo = (RelativeLayout) view.findViewById(R.id.rl_sanduo);
        qiaoduo = (RelativeLayout) view.findViewById(R.id.qiaoduo);
        // Passing this compiles only because BaseFragment is a View.OnClickListener, which routes
        // the taps to onClick below.
        qiaoduo.setOnClickListener(this);
        rl_sanduo.setOnClickListener(this);
        ll_xinpin.setOnClickListener(this);
        ll_shaidan.setOnClickListener(this);
        ll_ygjl.setOnClickListener(this);
        ll_chongzhi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing.
        switch (v.getId()){
            case R.id.ll_xinpin:
                startActivity(new Intent(mContext,XinPinActivity.class));
                break;
            case R.id.ll_shaidan:
                Intent intent = new Intent(mContext, WoDeShaiDanActivity.class);
                // An int extra, while the XinPinActivity cases pass strings, so each receiver must
                // read "type" with the matching getter.
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            case R.id.ll_ygjl:
                startActivity(new Intent(mContext, YunGouActivity.class));
                break;
            case R.id.ll_chongzhi:
                startActivity(new Intent(mContext, ChongZhiActivity.class));
                break;
            case R.id.rl_sanduo:
                Intent intent1 = new Intent(mContext, XinPinActivity.class);
                intent1.putExtra("type","1");
                startActivity(intent1);
                break;
            case R.id.qiaoduo:
                Intent intent2 = new Intent(mContext, XinPinActivity.class);
                intent2.putExtra("type","2");
                startActivity(intent2);
                break;
        }
    }
}
