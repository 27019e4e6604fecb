/*
 * Builds the account tab: it inflates the layout once, wires the header and menu rows to other
 * screens, and refreshes the user header each time the fragment starts. onStart reads the stored
 * login flag into code, and most click listeners set up in findView check that field at click
 * time, sending a user with code 0 to LoginActivity instead of the target screen. When logged in,
 * onStart also fills in the avatar and user name from stored values and calls loadData, whose
 * asynchronous reply writes the balance into tv_yue. findView must run before onStart, because
 * onStart uses the views it looks up.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.activity.CZJLActivtiy;
import lorrezo.com.unitarycentralchariot.activity.ChongZhiActivity;
import lorrezo.com.unitarycentralchariot.activity.FuFenActivity;
import lorrezo.com.unitarycentralchariot.activity.LoginActivity;
import lorrezo.com.unitarycentralchariot.activity.SetActivity;
import lorrezo.com.unitarycentralchariot.activity.ShouHuodiZhiActivity;
import lorrezo.com.unitarycentralchariot.activity.WoDeShaiDanActivity;
import lorrezo.com.unitarycentralchariot.activity.YunGouActivity;
import lorrezo.com.unitarycentralchariot.activity.ZhongJiangJiLuActivity;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;
import lorrezo.com.unitarycentralchariot.views.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class WoDeFragment extends Fragment {
    private View view;
    private TextView title_tv_title;
    private ImageView title_right;
    /**
     * Login flag copied from the stored "login" value in onStart; 0 means not logged in, and any
     * other value opens the guarded screens. It starts at 0, so clicks before the first onStart go
     * to login.
     */
    private int code;
    private RelativeLayout rl_woff,rl_dizhi,rl_zjjl,rl_czjl,rl_wosd,rl_yungou;
    private TextView tv_chongzhi;
    private LinearLayout ll_visible;
    private CircleImageView iv_head;
    private TextView tv_name,tv_yue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so the same layout instance is
        // returned; findView still runs every time, reassigning the view fields and listeners.
        if(view==null){
            view=inflater.inflate(R.layout.wode, container,false);
        }
        findView();

        return view;
    }

    /**
     * Looks up views by id from view, sets the title and settings icon, and attaches click
     * listeners; every listener except those for rl_yungou and rl_wosd first checks code.
     */
    private void findView(){
        tv_name= (TextView) view.findViewById(R.id.tv_name);
        tv_yue= (TextView) view.findViewById(R.id.tv_yue);

        title_tv_title= (TextView) view.findViewById(R.id.title_tv_title);
        ll_visible= (LinearLayout) view.findViewById(R.id.ll_visible);
        title_tv_title.setText("我的");
        rl_woff= (RelativeLayout) view.findViewById(R.id.rl_woff);

        iv_head= (CircleImageView) view.findViewById(R.id.iv_head);

        title_right= (ImageView) view.findViewById(R.id.title_right);
        title_right.setVisibility(View.VISIBLE);
        title_right.setImageResource(R.mipmap.wd_shezhi);
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // code is read when the click happens, so it reflects the most recent onStart
                // rather than the state when the listener was attached.
                if(code==0 ){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                startActivity(new Intent(getActivity(), SetActivity.class));
              }
            }
        });
        rl_yungou= (RelativeLayout) view.findViewById(R.id.rl_yungou);
        rl_yungou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), YunGouActivity.class));
            }
        });
        rl_zjjl= (RelativeLayout) view.findViewById(R.id.rl_zjjl);
        rl_zjjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(code==0){
                   startActivity(new Intent(getActivity(), LoginActivity.class));
               }else{
                   startActivity(new Intent(getActivity(), ZhongJiangJiLuActivity.class));
               }

            }
        });

        rl_czjl= (RelativeLayout) view.findViewById(R.id.rl_czjl);
        rl_czjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(code==0){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    startActivity(new Intent(getActivity(), CZJLActivtiy.class));
                }
            }
        });

        rl_wosd= (RelativeLayout) view.findViewById(R.id.rl_wosd);
        rl_wosd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), WoDeShaiDanActivity.class);
                startActivity(intent);

            }
        });
        rl_dizhi= (RelativeLayout) view.findViewById(R.id.rl_dizhi);
        rl_dizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(code==0){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    startActivity(new Intent(getActivity(), ShouHuodiZhiActivity.class));
                }
            }
        });
        tv_chongzhi= (TextView) view.findViewById(R.id.tv_chongzhi);
        tv_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(code==0){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    startActivity(new Intent(getActivity(), ChongZhiActivity.class));
                }
            }
        });
        // rl_woff was looked up earlier with the other header views; its listener is attached last
        // but follows the same login check.
        rl_woff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(code==0){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    startActivity(new Intent(getActivity(), FuFenActivity.class));
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("test","onStart");
        Log.i("test","code"+code);
        // Re-read on each start, so returning from LoginActivity or SetActivity updates the header
        // without recreating the fragment; the default 0 applies when nothing is stored.
        code=(int)SPUtil.get(getActivity(),"login",0);
        // Logged-out state: hides ll_visible, turns tv_chongzhi into a login prompt and puts back
        // the default avatar drawable.
        if(code==0){
            ll_visible.setVisibility(View.GONE);
            tv_chongzhi.setText("去登录");
            iv_head.setImageResource(R.mipmap.sdfx_toux);
        }else{
            ll_visible.setVisibility(View.VISIBLE);
            String str=SPUtil.get(getActivity(),"img","").toString();
            // An empty stored image leaves whatever avatar iv_head already shows.
            if(!str.isEmpty()) {
                // A value containing "http" is used as a full address; anything else, such as a
                // bare file name, is appended to the server's uploads path.
                if (str.contains("http")) {
                    ImageLoader.getInstance().displayImage(str,iv_head);
                } else {
                    ImageLoader.getInstance().displayImage("http://shop-api.example/statics/uploads/" + str, iv_head);

                }
                Log.i("test","http://shop-api.example/statics/uploads/" + str);
            }
                tv_name.setText(SPUtil.get(getActivity(),"username","").toString());
                tv_chongzhi.setText("去充值");
                // The balance is fetched only for logged-in users; the uid comes from storage and
                // defaults to an empty string.
                loadData();
        }

    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("test","isVisibleToUser");

    }

    /**
     * Requests the balance for the stored uid and writes it into tv_yue when the reply's code
     * field is 1; any other code leaves the current text unchanged.
     */
    private void  loadData(){
        OkHttpUtils
                .get()
                .url("http://shop-api.example/app.php?m=Home&c=Index&a=zhifu_yu&uid="+ SPUtil.get(getActivity(),"uid","").toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A transport failure only shows a short toast, using the fragment view's
                        // context.
                        Toast.makeText(view.getContext(), "访问异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject=null;
                        try {
                            jsonObject=new JSONObject(response);
                            // getInt throws JSONException if code is missing, which lands in the
                            // catch and only prints the stack trace, the same as malformed JSON.
                            if (1==jsonObject.getInt("code")){
                                JSONObject data= jsonObject.getJSONObject("data");
                                // money is read as a string and wrapped in the balance label and
                                // currency text.
                                tv_yue.setText("余额"+data.getString("money")+"元");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


}
