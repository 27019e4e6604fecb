package lorrezo.com.unitarycentralchariot;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.squareup.okhttp.Dispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.ShopServer;
import lorrezo.com.unitarycentralchariot.activity.ChongZhiActivity;
import lorrezo.com.unitarycentralchariot.activity.XinPinActivity;
import lorrezo.com.unitarycentralchariot.activity.ZhiFuActivity;
import lorrezo.com.unitarycentralchariot.bean.XinPinBean;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 结算、支付(余额/福分/支付宝/微信)、充值 (jobs.md 13-18)；seed 用户 uid 1 已登录，余额 500 元，5000 福分 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.login(RuntimeEnvironment.getApplication());
        Pingpp.testResult = "fail";
    }

    /** 列表(null = 新品: 9 小米手环2第2期, 7, 4 漫步者耳机, 3 U盘; "3" = 热门: 1, 9, 5, 6, 8)上点购物车图标，按 ids 的顺序加入购物车 */
    static void addToCart(String type, String... ids) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XinPinActivity.class);
        if (type != null) intent.putExtra("type", type);
        GridView grid = Robolectric.buildActivity(XinPinActivity.class, intent).setup().get().findViewById(R.id.listView);
        Backend.waitFor(() -> grid.getAdapter() != null);
        for (String id : ids) {
            int shown = ShadowToast.shownToastCount();
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (((XinPinBean.DataBean) grid.getAdapter().getItem(i)).getId().equals(id)) {
                    grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_gwc).performClick();
                }
            }
            Backend.waitFor(() -> ShadowToast.shownToastCount() > shown);
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        }
    }

    /** 购物车标签页：给第 baowei 行点包尾，点结算，打开应用启动的支付页 */
    static ZhiFuActivity checkout(int... baowei) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View cart = tab(main, 3);
        ListView list = ((PullToRefreshListView) cart.findViewById(R.id.listView)).getRefreshableView();
        Backend.waitFor(() -> list.getAdapter() != null);
        for (int row : baowei) {
            rows(list).getView(row, null, list).findViewById(R.id.iv_inclusion).performClick();
            settle();
        }
        cart.findViewById(R.id.tv_jie).performClick();
        return (ZhiFuActivity) next(main);
    }

    /** 点底部第 index 个标签，返回它的碎片界面 */
    static View tab(MainActivity main, int index) {
        main.fragmentTabHost.getTabWidget().getChildTabViewAt(index).performClick();
        androidx.fragment.app.FragmentManager fm = main.getSupportFragmentManager();
        String tag = main.fragmentTabHost.getCurrentTabTag();
        Backend.waitFor(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        return fm.findFragmentByTag(tag).getView();
    }

    /** 选一种支付方式(check / checkfu / rl_wx / rl_zfb)，点支付 */
    static void pay(ZhiFuActivity zhifu, int method) {
        zhifu.findViewById(method).performClick();
        zhifu.findViewById(R.id.tv_zhifu).performClick();
    }

    /** 余额付清购物车(可先包尾) */
    static void buy(int... baowei) {
        ZhiFuActivity zhifu = checkout(baowei);
        pay(zhifu, R.id.check);
        Backend.waitFor(zhifu::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("支付成功"));
    }

    /** 等 from 启动的下一个界面，像应用那样启动它 */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) {
        Backend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Ping++ 支付页(替身)跑完，结果交回 from.onActivityResult */
    static void pingpp(Activity from) {
        Backend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent request = shadowOf(from).getNextStartedActivity();
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, request).create().get();
        shadowOf(from).receiveResult(request, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
    }

    /** 网络请求都回来了 */
    static void settle() {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().getDispatcher();
        Backend.waitFor(() -> dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount() == 0);
        Backend.waitFor(() -> true);
    }

    static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void checkoutShowsGoodsTotalBalanceAndPoints() {
        addToCart(null, "9", "4");
        ZhiFuActivity zhifu = checkout();
        assertEquals("商品数量      2件", text(zhifu, R.id.tv_shuliang));
        assertEquals("￥11", text(zhifu, R.id.tv_num));   // 1 元 x1 + 10 元 x1
        ListView goods = zhifu.findViewById(R.id.listView);
        assertEquals("小米手环 2", text(goods.getAdapter().getView(0, null, goods), R.id.tv_content));
        assertEquals("1人次", text(goods.getAdapter().getView(1, null, goods), R.id.tv_num));
        Backend.waitFor(() -> text(zhifu, R.id.tv_blance).equals("账户余额500.00元"));
        assertEquals("可用福分:5000 可用抵现5元", text(zhifu, R.id.tv_blancefu));
    }

    @Test
    public void payWithBalanceThenWithPoints() {
        addToCart(null, "9", "4");
        ZhiFuActivity zhifu = checkout(0);   // 包尾: 149 人次 x1 元 + 1 x10 元
        pay(zhifu, R.id.check);
        Backend.waitFor(zhifu::isFinishing);
        assertEquals("支付成功，共云购150人次", ShadowToast.getTextOfLatestToast());
        addToCart(null, "3");
        ZhiFuActivity second = checkout();
        Backend.waitFor(() -> text(second, R.id.tv_blance).equals("账户余额341.00元"));
        pay(second, R.id.checkfu);
        Backend.waitFor(second::isFinishing);
        assertEquals("支付成功，共云购1人次", ShadowToast.getTextOfLatestToast());
        Backend.overHttps("jiesuan_yu", "jiesuan_fufen");
    }

    @Test
    public void notEnoughPointsOrBalanceShowsBackendMessage() {
        ShopServer.setMoney("1", "5.00");
        addToCart(null, "4");
        ZhiFuActivity zhifu = checkout();
        pay(zhifu, R.id.checkfu);
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("福分不足"));
        assertEquals("福分不足，需要10000福分，可用5000福分", ShadowToast.getTextOfLatestToast());
        pay(zhifu, R.id.check);
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("余额不足"));
        assertEquals("余额不足，需要10元，账户余额5.00元", ShadowToast.getTextOfLatestToast());
        assertFalse(zhifu.isFinishing());   // 还可以换一种支付方式
    }

    @Test
    public void payByAlipayFailsUnpaidAndByWeChatSucceedsWhenPaid() {
        addToCart(null, "9", "4");
        ZhiFuActivity zhifu = checkout();
        pay(zhifu, R.id.rl_zfb);
        pingpp(zhifu);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(ShopServer.lastCharge(), ShopServer.lastCharge().matches(".*\"channel\":\"alipay\".*\"amount\":1100,.*"));
        Pingpp.testResult = "success";
        pay(zhifu, R.id.rl_wx);
        pingpp(zhifu);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(zhifu.isFinishing());
        assertTrue(ShopServer.lastCharge(), ShopServer.lastCharge().matches(".*\"channel\":\"wx\".*\"amount\":1100,.*"));
    }

    @Test
    public void topUpThroughPingppComesBackUnpaid() {
        ChongZhiActivity chongzhi = Robolectric.buildActivity(ChongZhiActivity.class).setup().get();
        chongzhi.findViewById(R.id.checkbox1).performClick();   // 50 元
        chongzhi.findViewById(R.id.rl_zfb).performClick();
        assertTrue(((CheckBox) chongzhi.findViewById(R.id.checkbox1)).isChecked());   // 选支付方式不清掉金额
        chongzhi.findViewById(R.id.tv_configpay).performClick();
        pingpp(chongzhi);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(ShopServer.lastCharge(), ShopServer.lastCharge().matches(".*\"channel\":\"alipay\".*\"amount\":5000,.*\"type\":\"cz\".*"));
    }

    @Test
    public void paymentMethodChecks() {
        addToCart(null, "9");
        ZhiFuActivity zhifu = checkout();
        zhifu.findViewById(R.id.tv_zhifu).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        ChongZhiActivity chongzhi = Robolectric.buildActivity(ChongZhiActivity.class).setup().get();
        chongzhi.findViewById(R.id.etqita).performClick();
        ((TextView) chongzhi.findViewById(R.id.etqita)).setText("150000");
        chongzhi.findViewById(R.id.rl_wx).performClick();
        chongzhi.findViewById(R.id.tv_configpay).performClick();
        assertEquals("根据国家法律法规，虚拟支付不可超过10万", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(ShopServer.lastCharge());
        ((TextView) chongzhi.findViewById(R.id.etqita)).setText("10000000000");   // 超出 int 的金额
        ShadowToast.reset();
        chongzhi.findViewById(R.id.tv_configpay).performClick();
        assertEquals("根据国家法律法规，虚拟支付不可超过10万", ShadowToast.getTextOfLatestToast());
        ((TextView) chongzhi.findViewById(R.id.etqita)).setText("99999");
        chongzhi.findViewById(R.id.rl_zfb).performClick();
        chongzhi.findViewById(R.id.tv_configpay).performClick();
        pingpp(chongzhi);
        assertTrue(ShopServer.lastCharge(), ShopServer.lastCharge().matches(".*\"amount\":9999900,.*"));
    }
}
