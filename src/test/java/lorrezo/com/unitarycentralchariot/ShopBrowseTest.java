package lorrezo.com.unitarycentralchariot;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import backend.ShopServer;
import lorrezo.com.unitarycentralchariot.activity.ShangPinXiangXiAcitivity;
import lorrezo.com.unitarycentralchariot.activity.ShangPinXiangXiTimeAcivity;
import lorrezo.com.unitarycentralchariot.activity.ShangPinXiangxiZhongJiaAcitivity;
import lorrezo.com.unitarycentralchariot.activity.SuoYouCanYuAcitivity;
import lorrezo.com.unitarycentralchariot.activity.WebActivity;
import lorrezo.com.unitarycentralchariot.activity.XinPinActivity;
import lorrezo.com.unitarycentralchariot.bean.XinPinBean;
import lorrezo.com.unitarycentralchariot.utils.PullToRefreshView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1–4: home page, special lists, categories, goods detail. */
@RunWith(RobolectricTestRunner.class)
public class ShopBrowseTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /** Calls the backend as another client (another user) would. */
    static String api(String a, String... kv) {
        return Api.call("Index", a, kv).toString();
    }

    /** User uid buys n slots of goods id with the balance. */
    static void buy(String uid, String id, int n) throws Exception {
        ShopServer.setMoney(uid, "10000.00");
        api("jiaru_gouwuche", "uid", uid, "id", id);
        api("xiugai_sp_shuliang", "uid", uid, "id", id, "goods_num", "" + n);
        String code = new JSONObject(api("jie_suan", "uid", uid)).getString("data");
        assertEquals(1, new JSONObject(api("jiesuan_yu", "code", code, "uid", uid)).getInt("code"));
    }

    static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Row i of an adapter view as the screen shows it. */
    static View row(AbsListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Job 1: banner, hot grid, the latest three draws with countdowns; pull to refresh; taps. */
    @Test
    public void homePage() throws Exception {
        ShopServer.setDrawDelay(600);
        buy("2", "3", 49);      // 金士顿 U盘 sells out: counting down
        buy("3", "5", 18);      // 美的 电饭煲 sells out last
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AbsListView grid = main.findViewById(R.id.gl_view);
        ViewGroup dots = (ViewGroup) ((ViewGroup) main.findViewById(R.id.fz_image_cycle)).getChildAt(1);
        Backend.waitFor(() -> grid.getAdapter() != null && dots.getChildCount() == 2 && !text(main, R.id.tv_zxname2).isEmpty());
        assertEquals(5, grid.getAdapter().getCount());   // 热门: 1, 8, 6, and the new periods of 2 and 5
        View r0 = row(grid, 0), r1 = row(grid, 1);
        assertEquals("Apple iPhone 6s 64G 玫瑰金|4088.0|5288.0",
                text(r0, R.id.tv_name) + "|" + text(r0, R.id.tv_shengyu) + "|" + text(r0, R.id.tv_zongxu));
        assertEquals("京东E卡 100元|60.0", text(r1, R.id.tv_name) + "|" + text(r1, R.id.tv_shengyu));
        assertEquals("美的 电饭煲 4L|金士顿 U盘 32G|小米手环 2",
                text(main, R.id.tv_zxname0) + "|" + text(main, R.id.tv_zxname1) + "|" + text(main, R.id.tv_zxname2));
        assertTrue(text(main, R.id.countView1).matches("(09|10):\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.countView2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.countView3).getVisibility());
        assertEquals("查看揭晓", text(main, R.id.tv_look2));

        main.findViewById(R.id.ll_cp1).performClick();
        assertEquals(ShangPinXiangXiTimeAcivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.ll_cp3).performClick();
        assertEquals(ShangPinXiangxiZhongJiaAcitivity.class.getName(), next(main).getComponent().getClassName());
        grid.performItemClick(r1, 1, 1);
        assertEquals("京东E卡 100元", ((XinPinBean.DataBean) next(main).getSerializableExtra("data")).getTitle());

        buy("2", "1", 88);     // pull to refresh shows the new state
        pull(main.findViewById(R.id.swipeRefreshLayout));
        Backend.waitFor(() -> text(row(grid, 0), R.id.tv_shengyu).equals("4000.0"));
        assertEquals(5, grid.getAdapter().getCount());
    }

    /** Pull down: scroll to the top, then drag down and let go. */
    static void pull(View v) {
        ((PullToRefreshBase<?>) v).getRefreshableView().scrollTo(0, 0);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10, 10 + i * 60, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 10, 610, 0));
    }

    /** Job 1: the shortcut icons open their screens. */
    @Test
    public void homeShortcuts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] ids = {R.id.ll_xinpin, R.id.ll_shaidan, R.id.ll_ygjl, R.id.ll_chongzhi, R.id.rl_sanduo, R.id.qiaoduo, R.id.tv_renmenmore};
        String[] want = {"XinPinActivity null", "WoDeShaiDanActivity 2", "YunGouActivity null", "ChongZhiActivity null",
                "XinPinActivity 1", "XinPinActivity 2", "XinPinActivity 3"};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            Intent in = next(main);
            Object type = in.getExtras() == null ? null : in.getExtras().get("type");
            assertEquals(want[i], in.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + type);
        }
    }

    /** Job 2: 新品, 十元购, 百元购, 热门推荐, with paging and refresh. */
    @Test
    public void specialLists() throws Exception {
        String[] types = {null, "1", "2", "3"};
        String[] want = {"新品:小米手环 2,戴森 吹风机,漫步者 蓝牙耳机,金士顿 U盘 32G", "十元购:美的 电饭煲 4L,漫步者 蓝牙耳机",
                "百元购:戴森 吹风机,Apple iPad Air 2 16G", "热门推荐:Apple iPhone 6s 64G 玫瑰金,京东E卡 100元,美的 电饭煲 4L,Apple iPad Air 2 16G,小米手环 2"};
        XinPinActivity a = null;
        for (int t = 0; t < types.length; t++) {     // as the home shortcuts build them
            a = Robolectric.buildActivity(XinPinActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), XinPinActivity.class).putExtra("type", types[t])).setup().get();
            AbsListView list = a.findViewById(R.id.listView);
            Backend.waitFor(() -> list.getAdapter() != null);
            assertEquals(want[t], text(a, R.id.title_tv_title) + ":" + titles(list));
        }
        AbsListView list = a.findViewById(R.id.listView);
        PullToRefreshView pull = a.findViewById(R.id.PullToRefreshView);
        TextView footer = (TextView) pull.getChildAt(pull.getChildCount() - 1);
        pull.footerRefreshing();          // the next page (start=10) is empty: nothing repeats
        Backend.waitFor(() -> footer.getText().toString().equals("上拉加载更多"));
        assertEquals(5, list.getAdapter().getCount());
        buy("2", "8", 60);                // 京东E卡 sells out: its next period is last after a pull down
        pull.headerRefreshing();
        list.scrollListBy(300);           // scrolled before the reply: no stale rows
        Backend.waitFor(() -> titles(list).contains("iPad Air 2 16G,京东E卡"));
        assertEquals("Apple iPhone 6s 64G 玫瑰金,美的 电饭煲 4L,Apple iPad Air 2 16G,京东E卡 100元,小米手环 2", titles(list));
    }

    /** Job 3: the category tab by category, then by sort order; a picture opens the detail. */
    @Test
    public void categories() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.fragmentTabHost.getTabWidget().getChildTabViewAt(1).performClick();
        Backend.waitFor(() -> true);
        View tab = main.getSupportFragmentManager().findFragmentByTag("分类").getView();
        ListView list = tab.findViewById(R.id.listView);
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("手机数码:小米手环 2,漫步者 蓝牙耳机,Apple iPhone 6s 64G 玫瑰金", pick(tab, R.id.radioButton, 1, list));
        assertEquals("价格（由高到低）:Apple iPhone 6s 64G 玫瑰金,Apple iPad Air 2 16G,戴森 吹风机,美的 电饭煲 4L,"
                + "漫步者 蓝牙耳机,小米手环 2,京东E卡 100元,金士顿 U盘 32G", pick(tab, R.id.radioButton2, 2, list));
        row(list, 1).findViewById(R.id.iv_pic).performClick();
        XinPinBean.DataBean d = (XinPinBean.DataBean) next(main).getSerializableExtra("data");
        assertEquals("6 1 3000.00", d.getId() + " " + d.getQishu() + " " + d.getMoney());
        ((PullToRefreshView) tab.findViewById(R.id.PullToRefreshView)).headerRefreshing();
        DrawTest.scroll(list);            // pulled down, scrolled before the reply
        Backend.waitFor(() -> list.getAdapter().getCount() == 8);
    }

    /** Job 3: leaving the category tab before its goods arrive, then coming back. */
    @Test
    public void categoriesLeftBeforeReply() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.fragmentTabHost.getTabWidget().getChildTabViewAt(1).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.fragmentTabHost.getTabWidget().getChildTabViewAt(0).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        PayTest.settle();                 // the reply comes after the tab has gone
        main.fragmentTabHost.getTabWidget().getChildTabViewAt(1).performClick();
        Backend.waitFor(() -> true);
        ListView list = main.getSupportFragmentManager().findFragmentByTag("分类").getView().findViewById(R.id.listView);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
    }

    /** Opens the popup of a radio button, picks an entry; returns "entry:titles". */
    private String pick(View tab, int button, int entry, ListView list) {
        tab.findViewById(button).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView popList = pop.getContentView().findViewById(R.id.popListview);
        Backend.waitFor(() -> popList.getAdapter() != null && popList.getAdapter().getCount() > 4);
        String name = text(row(popList, entry), R.id.pop_name);
        popList.performItemClick(row(popList, entry), entry, entry);
        Backend.waitFor(() -> list.getAdapter().getCount() > 0 && !pop.isShowing());
        return name + ":" + titles(list);
    }

    /** Job 4: the detail from the home grid: pictures, period, value, slots, cart badge; 图文详情; 所有参与记录. */
    @Test
    public void goodsDetail() throws Exception {
        buy("2", "1", 5);
        api("jiaru_gouwuche", "uid", "1", "id", "3");
        api("jiaru_gouwuche", "uid", "1", "id", "4");
        Backend.login(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AbsListView grid = main.findViewById(R.id.gl_view);
        Backend.waitFor(() -> grid.getAdapter() != null);
        grid.performItemClick(row(grid, 0), 0, 0);
        ShangPinXiangXiAcitivity d = start(ShangPinXiangXiAcitivity.class, next(main));
        Backend.waitFor(() -> text(d, R.id.tv_gouwunum).equals("2"));
        assertEquals("第1期Apple iPhone 6s 64G 玫瑰金|价值: ￥5288.00|5288|1205|4083", text(d, R.id.tv_name) + "|"
                + text(d, R.id.tv_sex) + "|" + text(d, R.id.tv_zongxu) + "|" + text(d, R.id.tv_canyu) + "|" + text(d, R.id.tv_shengyu));
        assertEquals(2, ((ViewGroup) ((ViewGroup) d.findViewById(R.id.fz_image_cycle)).getChildAt(1)).getChildCount());
        d.findViewById(R.id.rl_twxq).performClick();
        WebActivity web = start(WebActivity.class, next(d));
        assertEquals("http://shop.example/app.php?m=Home&c=Index&a=products_details&id=1",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        d.findViewById(R.id.rl_fycyjl).performClick();
        SuoYouCanYuAcitivity all = start(SuoYouCanYuAcitivity.class, next(d));
        ListView rows = all.findViewById(R.id.listView);
        Backend.waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("幸运星 (北京) 5|小明同学 (上海) 1200", people(rows, 0) + "|" + people(rows, 1));

        for (int i = 1; i <= 5; i++) {
            buy("3", "1", i);      // 7 records: a page of 6, then the next page
        }
        PullToRefreshView pull = all.findViewById(R.id.PullToRefreshView);
        pull.headerRefreshing();
        Backend.waitFor(() -> rows.getAdapter().getCount() == 6);
        pull.footerRefreshing();
        Backend.waitFor(() -> rows.getAdapter().getCount() == 7);
        assertEquals("小明同学 (上海) 5|小明同学 (上海) 1200", people(rows, 0) + "|" + people(rows, 6));
    }

    private static String people(ListView rows, int i) {
        View r = row(rows, i);
        return text(r, R.id.tv_name) + " " + text(r, R.id.tv_address) + " " + text(r, R.id.tv_cishu);
    }

    /** Job 4 with slip 8: 立即参与 on a drawn period shows the current period, logged out too, and uses its id. */
    @Test
    public void detailOfLatestPeriod() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor(() -> text(main, R.id.tv_look).equals("查看揭晓"));
        main.findViewById(R.id.ll_cp1).performClick();
        ShangPinXiangxiZhongJiaAcitivity won = start(ShangPinXiangxiZhongJiaAcitivity.class, next(main));
        won.findViewById(R.id.tv_ljzy).performClick();
        ShangPinXiangXiAcitivity d = start(ShangPinXiangXiAcitivity.class, next(won));
        Backend.waitFor(() -> text(d, R.id.tv_name).startsWith("第2期"));
        assertEquals("第2期小米手环 2|149|0|149", text(d, R.id.tv_name) + "|" + text(d, R.id.tv_zongxu) + "|"
                + text(d, R.id.tv_canyu) + "|" + text(d, R.id.tv_shengyu));
        d.findViewById(R.id.rl_fycyjl).performClick();
        assertEquals("9", next(d).getStringExtra("id"));
    }

    static String titles(AbsListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(i > 0 ? "," : "").append(text(row(list, i), R.id.tv_name));
        }
        return b.toString();
    }
}
