package lorrezo.com.unitarycentralchariot;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.pingplusplus.android.Pingpp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import backend.ShopServer;
import lorrezo.com.unitarycentralchariot.activity.ShangPinXiangXiAcitivity;
import lorrezo.com.unitarycentralchariot.activity.WoDeShaiDanActivity;
import lorrezo.com.unitarycentralchariot.activity.YunGouActivity;
import lorrezo.com.unitarycentralchariot.utils.PullToRefreshView;

import static lorrezo.com.unitarycentralchariot.PayTest.addToCart;
import static lorrezo.com.unitarycentralchariot.PayTest.buy;
import static lorrezo.com.unitarycentralchariot.PayTest.next;
import static lorrezo.com.unitarycentralchariot.PayTest.pingpp;
import static lorrezo.com.unitarycentralchariot.PayTest.tab;
import static lorrezo.com.unitarycentralchariot.PayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 最新揭晓、倒计时/获奖/计算详情、我的(余额、云购/中奖/充值记录、福分) (jobs.md 19-27)；seed 用户 uid 1 已登录 */
@RunWith(RobolectricTestRunner.class)
public class DrawTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.login(RuntimeEnvironment.getApplication());
    }

    /** 界面上的列表，等它至少有 count 行 */
    static ListAdapter rows(Object screen, int count) {
        ListView list = screen instanceof View ? ((View) screen).findViewById(R.id.listView) : ((Activity) screen).findViewById(R.id.listView);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
        return list.getAdapter();
    }

    static View row(ListAdapter rows, int i) {
        return rows.getView(i, null, null);
    }

    /** 点列表第 i 行，启动应用打开的界面 */
    static Activity open(Activity from, Object screen, int i) {
        ListAdapter rows = rows(screen, i + 1);
        ListView list = screen instanceof View ? ((View) screen).findViewById(R.id.listView) : ((Activity) screen).findViewById(R.id.listView);
        list.performItemClick(row(rows, i), i, i);
        return next(from);
    }

    /** 计算详情：{记录条数, 求和, 计算结果}；截止揭晓时间行须是日期 */
    static String[] formula(Activity from) {
        from.findViewById(R.id.tv_jsxq).performClick();
        ListAdapter rows = rows(next(from), 1);
        int records = 0;
        String sum = null, result = null, deadline = null;
        for (int i = 0; i < rows.getCount(); i++) {
            View row = row(rows, i);
            if (row.findViewById(R.id.tvCode) != null) records++;
            if (row.findViewById(R.id.tv_yu) != null) {
                sum = text(row, R.id.tvHe).replace("1、求和： ", "");
                result = text(row, R.id.tv_yu).replaceAll(".*=", "");
            }
            if (row.findViewById(R.id.tv_jilu) != null) deadline = text(row, R.id.tvTime);
        }
        assertTrue(deadline, ("" + deadline).matches("截止揭晓时间：\\d{4}-\\d\\d-\\d\\d"));
        return new String[]{"" + records, sum, result};
    }

    @Test
    public void latestAnnouncedCountdownWinnerAndFormula() {
        addToCart(null, "3");
        buy(0);   // 包尾 49 人次：售罄开奖，倒计时 180 秒
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View latest = tab(main, 2);
        ListAdapter rows = rows(latest, 2);
        assertEquals("金士顿 U盘 32G", text(row(rows, 0), R.id.tv_name));
        assertTrue(row(rows, 0).findViewById(R.id.countView) != null);
        assertEquals("小米手环 2", text(row(rows, 1), R.id.tv_name));
        String winner = text(row(rows, 1), R.id.tv_hdz);
        assertTrue(winner, winner.matches("幸运星|小明同学"));

        Activity won = open(main, latest, 1);
        assertEquals(winner, text(won, R.id.tv_user));
        assertEquals("本期参与149人次", text(won, R.id.tv_canyu));
        assertEquals(text(won, R.id.tv_huode), formula(won)[2]);
        Intent share = new Intent(RuntimeEnvironment.getApplication(), WoDeShaiDanActivity.class).putExtra("type", 2);
        Activity posts = Robolectric.buildActivity(WoDeShaiDanActivity.class, share).setup().get();
        rows(posts, 1);
        Activity post = open(posts, posts, 0);   // 获奖者的晒单 -> 查看详情：同一个获奖界面
        post.findViewById(R.id.tv_xiangqing).performClick();
        Activity wonFromPost = next(post);
        assertEquals("第1期小米手环 2", text(wonFromPost, R.id.tv_name));
        assertEquals(text(won, R.id.tv_huode), text(wonFromPost, R.id.tv_huode));

        ShadowChoreographer.setPaused(true);   // 画面帧不再自动推进时钟：倒计时只随 idleFor 走
        Activity counting = open(main, latest, 0);
        assertEquals("第1期金士顿 U盘 32G", text(counting, R.id.tv_name));
        assertEquals(View.GONE, counting.findViewById(R.id.tv_announce).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));   // 倒计时走完
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));    // 下一帧之后结束回调才运行
        assertEquals(View.VISIBLE, counting.findViewById(R.id.tv_announce).getVisibility());
        assertEquals("云购达人", text(counting, R.id.tv_user));
        assertEquals("本期参与49人次", text(counting, R.id.tv_canyu));
        assertEquals(text(counting, R.id.tv_huode), formula(counting)[2]);
    }

    /** 最后的倒计时走完、下拉刷新都先清空列表再加载：回复到来之前划动列表不崩溃 */
    @Test
    public void latestAnnouncedScrolledWhileReloading() throws Exception {
        ShopServer.setDrawDelay(0);
        ShopBrowseTest.buy("2", "4", 20);
        ShopBrowseTest.buy("2", "5", 30);
        ShopBrowseTest.buy("2", "8", 100);
        ShopServer.setDrawDelay(60);
        ShopBrowseTest.buy("2", "3", 49);   // 五条已开奖，最上面一条在倒计时
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View latest = tab(main, 2);
        ListView list = latest.findViewById(R.id.listView);
        rows(latest, 5);
        for (int i = 0; i < 100000 && list.getAdapter().getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();   // 直到倒计时走完、列表清空
        }
        scroll(list);   // 重新加载的回复还没到
        rows(latest, 5);
        ((PullToRefreshView) latest.findViewById(R.id.PullToRefreshView)).headerRefreshing();
        scroll(list);
        rows(latest, 5);
    }

    /** 手指在列表上往上划 */
    static void scroll(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 250, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, 250 - i * 40, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    @Test
    public void formulaEqualsWinnerCodeWithSixRecordsAndBeyondIntRange() {
        TimeZone saved = TimeZone.getDefault();
        long day = 86400000L, offset = (23 * 3600000L + 40 * 60000L - System.currentTimeMillis() % day) % day;
        // 本地时间 23:40 左右：每条记录的 HHmmssSSS 约 2.3 亿，十来条的和就超过 int
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset < -day / 2 ? offset + day : offset), "test"));
        try {
            ShopServer.setDrawDelay(0);
            ShopServer.setDrawRecords(6);
            addToCart(null, "3");
            buy(0);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Activity won = open(main, tab(main, 2), 0);
            String[] f = formula(won);
            assertEquals("6", f[0]);
            assertEquals(text(won, R.id.tv_huode), f[2]);

            ShopServer.setDrawRecords(100);
            addToCart("3", "1", "8", "5");
            addToCart(null, "9", "4");
            buy(4);   // 漫步者耳机 20 人次包尾：开奖时全站 12 条记录
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            won = open(main, tab(main, 2), 0);
            assertEquals("第1期漫步者 蓝牙耳机", text(won, R.id.tv_name));
            f = formula(won);
            assertEquals("12", f[0]);
            assertTrue(f[1], Long.parseLong(f[1]) > Integer.MAX_VALUE);
            assertEquals(text(won, R.id.tv_huode), f[2]);
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void myPurchaseRecordsWithCodesAndWinningRecords() {
        ShopServer.setDrawDelay(0);
        addToCart(null, "3");
        buy(0);   // U盘 49 人次：已揭晓
        ShopServer.setDrawDelay(180);
        addToCart(null, "4");
        addToCart("3", "1");
        buy(0);   // 耳机 20 人次：倒计时中；iPhone 1 人次：进行中
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = tab(main, 4);
        Backend.waitFor(() -> text(me, R.id.tv_yue).equals("余额250.00元"));

        me.findViewById(R.id.rl_yungou).performClick();
        Activity records = next(main);
        ListAdapter rows = rows(records, 3);
        assertEquals("Apple iPhone 6s 64G 玫瑰金", text(row(rows, 0), R.id.tv_name));
        assertEquals("4087", text(row(rows, 0), R.id.tv_shengyu));
        assertEquals("0", text(row(rows, 1), R.id.tv_shengyu));   // 已开奖、倒计时未完：仍是进行中的样子
        assertEquals("云购达人", text(row(rows, 2), R.id.tv_huode));
        assertEquals("49", text(row(rows, 2), R.id.tv_canyu));
        row(rows, 2).findViewById(R.id.iv_img).performClick();
        Activity winner = next(records);
        assertEquals("云购达人", text(winner, R.id.tv_user));
        assertTrue(text(winner, R.id.tv_huode).matches("10000\\d\\d"));
        assertTrue(text(winner, R.id.tv_name).startsWith("第1期"));
        row(rows, 0).findViewById(R.id.iv_img).performClick();
        assertTrue(next(records) instanceof ShangPinXiangXiAcitivity);
        Activity detail = open(records, records, 2);
        assertEquals("金士顿 U盘 32G", text(detail, R.id.tv_name));
        assertEquals("49", text(detail, R.id.tv_canyu));
        assertEquals(49, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        me.findViewById(R.id.rl_zjjl).performClick();
        rows = rows(next(main), 2);
        assertEquals("漫步者 蓝牙耳机", text(row(rows, 0), R.id.tv_name));
        assertEquals("20", text(row(rows, 0), R.id.tv_zx));
        assertEquals("金士顿 U盘 32G", text(row(rows, 1), R.id.tv_name));
        assertEquals("49", text(row(rows, 1), R.id.tv_zx));
    }

    /** 云购记录：下拉刷新，回复到之前滑动列表不崩溃 */
    @Test
    public void purchaseRecordsScrollWhileRefreshing() throws Exception {
        for (String id : new String[]{"1", "3", "4", "5", "6", "9"}) {
            Api.call("Index", "jiaru_gouwuche", "uid", "1", "id", id);
        }
        Api.call("Index", "jiesuan_yu", "uid", "1", "code", Api.call("Index", "jie_suan", "uid", "1").getString("data"));
        YunGouActivity records = Robolectric.buildActivity(YunGouActivity.class).setup().get();
        ListView list = records.findViewById(R.id.listView);
        rows(records, 6);
        ((PullToRefreshView) records.findViewById(R.id.PullToRefreshView)).headerRefreshing();
        list.scrollListBy(300);
        Backend.waitFor(() -> list.getAdapter().getCount() == 6);
    }

    @Test
    public void myBalanceTopUpRecordsAndPoints() throws Exception {
        addToCart(null, "9");
        buy();   // 1 元，得 20 福分
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = tab(main, 4);
        Backend.waitFor(() -> text(me, R.id.tv_yue).equals("余额499.00元"));
        me.findViewById(R.id.tv_chongzhi).performClick();
        Activity topUp = next(main);
        topUp.findViewById(R.id.checkbox1).performClick();   // 50 元
        topUp.findViewById(R.id.rl_wx).performClick();
        Pingpp.testResult = "success";
        topUp.findViewById(R.id.tv_configpay).performClick();
        pingpp(topUp);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ShopServer.completeCharge(new JSONObject(ShopServer.lastCharge()).getString("id")));   // Ping++ 的异步通知

        me.findViewById(R.id.rl_czjl).performClick();
        ListAdapter rows = rows(next(main), 2);
        assertEquals("￥50.00", text(row(rows, 0), R.id.tv_money));
        assertEquals("微信", text(row(rows, 0), R.id.tv_name));
        assertEquals("￥500.00", text(row(rows, 1), R.id.tv_money));

        me.findViewById(R.id.rl_woff).performClick();
        Activity points = next(main);
        rows = rows(points, 2);
        assertEquals("5020", text(points, R.id.tv_all));
        assertEquals("(可抵5元，1000福分=1元)", text(points, R.id.tv_cccc));
        assertEquals("+20", text(row(rows, 0), R.id.tv_sum));
        assertEquals("云购了1人次商品", text(row(rows, 0), R.id.tv_content));
        assertEquals("+5000", text(row(rows, 1), R.id.tv_sum));

        View again = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 4);
        Backend.waitFor(() -> text(again, R.id.tv_yue).equals("余额549.00元"));
    }
}
