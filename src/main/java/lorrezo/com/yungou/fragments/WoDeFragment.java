/*
 * Shows the account page. onCreateView inflates the layout once and wires each entry's click
 * handler. onStart rereads the stored login flag into code every time the fragment starts, then
 * fills the header with avatar, name and balance, or with the logged-out defaults. Every click
 * handler except the rl_yungou and rl_wosd entries checks code at click time and sends a
 * logged-out user (code 0) to LoginActivity instead of the target screen. Because code is
 * refreshed in onStart, coming back from the login screen updates both the header and where clicks
 * lead.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import lorrezo.com.yungou.R;
import lorrezo.com.yungou.activity.CZJLActivtiy;
import lorrezo.com.yungou.activity.ChongZhiActivity;
import lorrezo.com.yungou.activity.FuFenActivity;
import lorrezo.com.unitarycentralchariot.activity.LoginActivity;
import lorrezo.com.yungou.activity.SetActivity;
import lorrezo.com.yungou.activity.ShouHuodiZhiActivity;
import lorrezo.com.yungou.activity.WoDeShaiDanActivity;
import lorrezo.com.yungou.activity.YunGouActivity;
import lorrezo.com.yungou.activity.ZhongJiangJiLuActivity;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;
import lorrezo.com.unitarycentralchariot.views.CircleImageView;

public class WoDeFragment extends Fragment {

    private View view;
    private TextView title_tv_title;
    private CircleImageView iv_head;
    private TextView tv_name;
    private TextView tv_yue;
    private TextView tv_chongzhi;
    private RelativeLayout rl_woff;
    private RelativeLayout rl_yungou;
    private RelativeLayout rl_zjjl;
    private RelativeLayout rl_czjl;
    private RelativeLayout rl_wosd;
    private RelativeLayout rl_dizhi;
    private ImageView title_right;
    private LinearLayout ll_visible;
    /**
     * Login flag from SPUtil under key "login": 0 means logged out and any other value means
     * logged in; the guarded click handlers read it when clicked, not when attached.
     */
    private int code;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in the field and reused when the fragment's view is recreated;
        // findView still runs every time to rebind the widgets and listeners.
        if (view == null) {
            view = inflater.inflate(R.layout.wode, container, false);
        }
        findView();
        return view;
    }

    /**
     * Looks up the widgets in view and attaches the click listeners; it must run before onStart,
     * which writes to ll_visible, tv_chongzhi, iv_head, tv_name and tv_yue.
     */
    private void findView() {

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_yue = (TextView) view.findViewById(R.id.tv_yue);
        title_tv_title = (TextView) view.findViewById(R.id.title_tv_title);
        ll_visible = (LinearLayout) view.findViewById(R.id.ll_visible);
        title_tv_title.setText("我的");

        rl_woff = (RelativeLayout) view.findViewById(R.id.rl_woff);

        iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
        title_right = (ImageView) view.findViewById(R.id.title_right);

        // The title-bar right button is shown here; with code 0 it opens login, otherwise
        // settings.
        title_right.setVisibility(View.VISIBLE);
        title_right.setImageResource(R.mipmap.wd_shezhi);

        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (code == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), SetActivity.class));
                }
            }
        });

        // Opens YunGouActivity without checking code, as the rl_wosd entry below also does.
        rl_yungou = (RelativeLayout) view.findViewById(R.id.rl_yungou);
        rl_yungou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), YunGouActivity.class));
            }
        });
        rl_zjjl = (RelativeLayout) view.findViewById(R.id.rl_zjjl);
        rl_zjjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (code == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), ZhongJiangJiLuActivity.class));
                }

            }
        });
        rl_czjl = (RelativeLayout) view.findViewById(R.id.rl_czjl);
        rl_czjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (code == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), CZJLActivtiy.class));
                }

            }
        });
        rl_wosd = (RelativeLayout) view.findViewById(R.id.rl_wosd);
        rl_wosd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), WoDeShaiDanActivity.class);
                startActivity(intent);
            }
        });
        rl_dizhi = (RelativeLayout) view.findViewById(R.id.rl_dizhi);
        rl_dizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (code == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), ShouHuodiZhiActivity.class));
                }


            }
        });
        // onStart sets this button's text to a login or a recharge prompt, and this handler
        // matches that text by branching on the same code.
        tv_chongzhi = (TextView) view.findViewById(R.id.tv_chongzhi);
        tv_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (code == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), ChongZhiActivity.class));
                }

            }
        });


        rl_woff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (code == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), FuFenActivity.class));
                }

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("test", "onStart");
        Log.i("test", "code" + code);

        // A missing key yields the default 0, so a user who never logged in gets the logged-out
        // header.
        code = (int) SPUtil.get(getActivity(), "login", 0);

        if (code == 0) {
            // Logged out: hides the ll_visible block, shows the login prompt on tv_chongzhi and
            // resets the avatar to the default image.
            ll_visible.setVisibility(View.GONE);
            tv_chongzhi.setText("去登录");
            iv_head.setImageResource(R.mipmap.sdfx_toux);
        } else {
            ll_visible.setVisibility(View.VISIBLE);
            // An empty stored img leaves the current avatar as it is; a value containing "http" is
            // loaded as a full URL, and anything else as a file name appended to the site's
            // uploads path.
            String img = SPUtil.get(getActivity(), "img", "").toString();
            if (!img.isEmpty()) {
                if (img.contains("http")) {
                    ImageLoader.getInstance().displayImage(img, iv_head);
                } else {
                    ImageLoader.getInstance().displayImage("http://www.shop.example/statics/uploads/" + img, iv_head);
                }
                Log.i("test", "http://www.shop.example/statics/uploads/" + img);
            }

            tv_name.setText(SPUtil.get(getActivity(), "username", "").toString());
            // The stored "money" value is placed between the balance label and the currency unit
            // as stored, with no number formatting.
            tv_yue.setText("余额" + SPUtil.get(getActivity(), "money", "").toString() + "元");
            tv_chongzhi.setText("去充值");
        }
    }

    /**
     * Only forwards to the superclass and logs; visibility changes do not refresh the header,
     * which happens in onStart.
     */
    @Override   //判断是否显示的方法
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.i("test", "isVisibleToUser");
    }
}
