/*
 * Main screen with five bottom tabs in a FragmentTabHost. Each tab is built from parallel arrays
 * of icons, labels and fragment classes. While the stored login value is 0, choosing the cart tab
 * starts LoginActivity and moves the selection back to the last tab recorded in num. An intent
 * delivered to the running instance with type 3 selects the cart tab directly.
 */
package lorrezo.com.unitarycentralchariot;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import lorrezo.com.unitarycentralchariot.activity.LoginActivity;
import lorrezo.com.unitarycentralchariot.fragments.FenLeiFragment;
import lorrezo.com.unitarycentralchariot.fragments.GouWuCheFragment;
import lorrezo.com.unitarycentralchariot.fragments.ShouYeFragment;
import lorrezo.com.unitarycentralchariot.fragments.WoDeFragment;
import lorrezo.com.unitarycentralchariot.fragments.ZuiXinJieXiaoFragment;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

public class MainActivity extends BaseActivity {
    /**
     * Public so other code holding this activity can switch tabs.
     */
    public FragmentTabHost fragmentTabHost;
    /**
     * 未登录前点击购物车返回时选中对应碎片
     */
    int num = 0;
    /**
     * 底部导航图标
     */
    private int[] mImages = {R.drawable.tab_img, R.drawable.tab_img1, R.drawable.tab_img2, R.drawable.tab_img3, R.drawable.tab_img4};
    /**
     * 底部导航菜单数组
     */
    private String[] names = {"首页", "分类", "最新揭晓", "购物车", "我的"};

    /**
     * 底部导航项数据
     */
    private Class[] fragmentArray = {ShouYeFragment.class,
            FenLeiFragment.class,
            ZuiXinJieXiaoFragment.class,
            GouWuCheFragment.class,
            WoDeFragment.class};

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        // setup must run before any addTab; android.R.id.tabcontent is the container the tab
        // fragments are placed in.
        fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        fragmentTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // Passing null removes the dividers between tab indicators.
        fragmentTabHost.getTabWidget().setDividerDrawable(null);
        // mImages, names and fragmentArray are indexed together, so they must keep the same length
        // and order. Tab i uses names[i] as its tag, and that tag is the string the change
        // listener compares.
        for (int i = 0; i < mImages.length; i++) {
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(names[i]).setIndicator(getTabItemView(i));
            fragmentTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
        fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                // Only the logged-out case is handled, so num stops updating once the stored login
                // value is no longer 0.
                if (SPUtil.get(mContext, "login", 0) == Integer.valueOf(0)) {
                    // Example: on 分类 (num 1), tapping 购物车 starts LoginActivity, and
                    // setCurrentTab(1) moves the selection back to 分类.
                    if (tabId.equals("购物车")) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                        fragmentTabHost.setCurrentTab(num);
                    }
                    // Records the index of every tab except the cart (0, 1, 2 or 4), so num never
                    // points at the cart tab.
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

    /**
     * Runs when an intent reaches this existing instance. A type extra of 3 matches the cart tab's
     * index; any other value, or no extra, leaves the current tab as it is.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int currType = intent.getIntExtra("type", 0);
        if (currType == 3) {
            fragmentTabHost.setCurrentTab(3);
        }

    }

    @Override
    public void onClick(View v) {

    }


    /**
     * 给Tab按钮设置图标和文字
     */
    private View getTabItemView(int index) {
        // Each call inflates a fresh indicator view, because every tab needs its own view
        // instance.
        View view = View.inflate(this, R.layout.view_tab_indicator, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_iv_image);
        imageView.setImageResource(mImages[index]);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(names[index]);
        return view;
    }
}
