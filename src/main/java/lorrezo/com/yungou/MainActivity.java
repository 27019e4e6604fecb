/*
 * Main screen with five bottom tabs, each a fragment built from parallel arrays of icons, labels
 * and fragment classes. The labels double as tab ids, which the change listener compares to send a
 * user whose stored login value is 0 to the login screen instead of the cart tab. A new intent
 * carrying type 3 switches straight to the cart tab.
 */
package lorrezo.com.yungou;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import lorrezo.com.unitarycentralchariot.activity.LoginActivity;
import lorrezo.com.yungou.fragments.FenLeiFragment;
import lorrezo.com.yungou.fragments.GouWuCheFragment;
import lorrezo.com.yungou.fragments.ShouYeFragment;
import lorrezo.com.yungou.fragments.WoDeFragment;
import lorrezo.com.yungou.fragments.ZuiXinJieXiaoFragment;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

public class MainActivity extends BaseActivity {

    /**
     * mImages, names and fragmentArray are indexed together in initView, so all three must keep
     * the same length and order.
     */
    private int[] mImages = {
            R.drawable.tab_img,
            R.drawable.tab_img1,
            R.drawable.tab_img2,
            R.drawable.tab_img3,
            R.drawable.tab_img4};

    private String[] names = {"首页", "分类", "最新揭晓", "购物车", "我的"};
    private Class[] fragmentArray = {ShouYeFragment.class, FenLeiFragment.class, ZuiXinJieXiaoFragment.class, GouWuCheFragment.class, WoDeFragment.class};
    public FragmentTabHost fragmentTabHost;
    /**
     * Index of the last non-cart tab chosen while the login value is 0; the cart check switches
     * back to it.
     */
    int num = 0;

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when an intent is delivered to the running instance; 3 is the cart's index in the
        // tab arrays.
        int type = intent.getIntExtra("type", 0);
        if (type == 3) {
            fragmentTabHost.setCurrentTab(3);
        }
    }

    @Override
    public void initView() {
        fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before addTab; tabcontent is the container the tab fragments are placed
        // in.
        fragmentTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        fragmentTabHost.getTabWidget().setDividerDrawable(null);
        for (int i = 0; i < mImages.length; i++) {
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(names[i]).setIndicator(getTabItemView(i));
            fragmentTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
        fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Only when the stored login value equals 0 does choosing the cart open
                // LoginActivity and revert to tab num.
                if (SPUtil.get(mContext, "login", 0) == Integer.valueOf(0)) {
                    if (tabId.equals("购物车")) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                        // Switching back fires this listener again with the earlier tab's id,
                        // which just sets num to the same index.
                        fragmentTabHost.setCurrentTab(num);
                    }
                    // The cart has no branch, so num keeps the last other tab; while logged in,
                    // num is not updated at all.
                    if (tabId.equals("首页")) {
                        num = 0;
                    } else if (tabId.equals("分类")) {
                        num = 1;
                    } else if (tabId.equals("最新揭晓")) {
                        num = 2;

                    } else if (tabId.equals("我的")) {
                        num = 4;
                    }
                }
            }
        });
    }

    @Override
    public void setLisenter() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds one tab's indicator view from the icon and label at index.
     */
    private View getTabItemView(int index) {
        View view = View.inflate(this, R.layout.view_tab_indicator, null);
        ImageView img = (ImageView) view.findViewById(R.id.tab_iv_image);
        img.setImageResource(mImages[index]);
        TextView name = (TextView) view.findViewById(R.id.textview);
        name.setText(names[index]);
        return view;
    }
}
