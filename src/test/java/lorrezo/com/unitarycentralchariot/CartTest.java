package lorrezo.com.unitarycentralchariot;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.ShopServer;
import lorrezo.com.unitarycentralchariot.activity.LoginActivity;
import lorrezo.com.unitarycentralchariot.activity.ShangPinXiangXiAcitivity;
import lorrezo.com.unitarycentralchariot.activity.XinPinActivity;
import lorrezo.com.unitarycentralchariot.activity.YunGouActivity;

import static lorrezo.com.unitarycentralchariot.ShopBrowseTest.api;
import static lorrezo.com.unitarycentralchariot.ShopBrowseTest.next;
import static lorrezo.com.unitarycentralchariot.ShopBrowseTest.row;
import static lorrezo.com.unitarycentralchariot.ShopBrowseTest.start;
import static lorrezo.com.unitarycentralchariot.ShopBrowseTest.text;
import static org.junit.Assert.assertEquals;

/** Jobs 5–6: adding to the cart, 立即购买 / 追加, the cart; then the quantity rules. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        Backend.start();
    }

    private void launch(boolean login) {
        if (login) {
            Backend.login(RuntimeEnvironment.getApplication());
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** The cart as the backend keeps it: "id:goods_num,...". */
    private static String saved() {
        try {
            JSONArray a = new org.json.JSONObject(api("gouwu_che", "uid", "1")).getJSONArray("data");
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < a.length(); i++) {
                b.append(i > 0 ? "," : "").append(a.getJSONObject(i).getString("id")).append(':').append(a.getJSONObject(i).getInt("goods_num"));
            }
            return b.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The cart tab's rows on screen, after a layout pass. */
    private List<View> rows() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        ListView list = ((PullToRefreshListView) main.getSupportFragmentManager().findFragmentByTag("购物车")
                .getView().findViewById(R.id.listView)).getRefreshableView();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.et_num) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** "name|剩余|人次" of each row, then the footer. */
    private String cart() {
        StringBuilder b = new StringBuilder();
        for (View r : rows()) {
            b.append(text(r, R.id.tv_name)).append('|').append(text(r, R.id.tv_syrc)).append('|').append(text(r, R.id.et_num)).append("; ");
        }
        return b + text(main, R.id.tv_jianshu) + text(main, R.id.tv_allnum);
    }

    private void openCart() {
        main.fragmentTabHost.getTabWidget().getChildTabViewAt(3).performClick();
        Backend.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("购物车") != null
                && !rows().isEmpty());
    }

    private void tap(int row, int id) {
        rows().get(row).findViewById(id).performClick();
    }

    private void waitSaved(String want) {
        Backend.waitFor(() -> saved().equals(want));
    }

    /** Job 5: the cart icon on the home grid, the category list and a special list, and 加入购物车 on the detail. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void addToCart() {
        launch(true);
        AbsListView grid = main.findViewById(R.id.gl_view);
        Backend.waitFor(() -> grid.getAdapter() != null);
        row(grid, 0).findViewById(R.id.iv_gwc).performClick();            // iPhone
        Backend.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        waitSaved("1:1");
        main.findViewById(R.id.rl_sanduo).performClick();
        XinPinActivity ten = start(XinPinActivity.class, next(main));
        AbsListView list = ten.findViewById(R.id.listView);
        Backend.waitFor(() -> list.getAdapter() != null);
        row(list, 0).findViewById(R.id.iv_gwc).performClick();            // 美的 电饭煲
        waitSaved("1:1,5:1");
        main.fragmentTabHost.getTabWidget().getChildTabViewAt(1).performClick();
        Backend.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("分类") != null);
        ListView cat = main.getSupportFragmentManager().findFragmentByTag("分类").getView().findViewById(R.id.listView);
        Backend.waitFor(() -> cat.getAdapter() != null);
        row(cat, 6).findViewById(R.id.iv_gwc).performClick();             // 金士顿 U盘
        waitSaved("1:1,5:1,3:1");
        grid.performItemClick(row(grid, 1), 1, 1);                         // 京东E卡
        ShangPinXiangXiAcitivity d = start(ShangPinXiangXiAcitivity.class, next(main));
        Backend.waitFor(() -> text(d, R.id.tv_gouwunum).equals("3"));
        d.findViewById(R.id.tv_addgouwu).performClick();
        assertEquals("4", text(d, R.id.tv_gouwunum));
        waitSaved("1:1,5:1,3:1,8:1");
        openCart();
        assertEquals("Apple iPhone 6s 64G 玫瑰金|4088|1; 美的 电饭煲 4L|18|1; 金士顿 U盘 32G|49|1; 京东E卡 100元|60|1; 共4件产品, 13元", cart());
    }

    /** Job 5: 立即购买 on the detail and 追加 on a 云购 record land on the cart tab with the goods in it. */
    @Test
    public void buyNowAndTopUpLandOnCart() throws Exception {
        ShopBrowseTest.buy("1", "4", 2);
        launch(true);
        AbsListView grid = main.findViewById(R.id.gl_view);
        Backend.waitFor(() -> grid.getAdapter() != null);
        grid.performItemClick(row(grid, 0), 0, 0);
        ShangPinXiangXiAcitivity d = start(ShangPinXiangXiAcitivity.class, next(main));
        d.findViewById(R.id.tv_buynow).performClick();
        Intent[] in = new Intent[1];
        Backend.waitFor(() -> (in[0] = next(d)) != null);
        assertEquals(MainActivity.class.getName(), in[0].getComponent().getClassName());
        controller.newIntent(in[0]);
        assertEquals(3, main.fragmentTabHost.getCurrentTab());
        Backend.waitFor(() -> cart().startsWith("Apple iPhone 6s 64G 玫瑰金|4088|1; 共1件产品"));

        main.fragmentTabHost.setCurrentTab(0);
        Backend.waitFor(() -> main.findViewById(R.id.ll_ygjl) != null);
        main.findViewById(R.id.ll_ygjl).performClick();
        YunGouActivity yg = start(YunGouActivity.class, next(main));
        ListView records = yg.findViewById(R.id.listView);
        Backend.waitFor(() -> records.getAdapter() != null);
        row(records, 0).findViewById(R.id.tv_zhuijia).performClick();
        Backend.waitFor(() -> (in[0] = next(yg)) != null);
        controller.newIntent(in[0]);
        assertEquals(3, main.fragmentTabHost.getCurrentTab());
        Backend.waitFor(() -> cart().contains("漫步者 蓝牙耳机|18|1; 共2件产品, 11元"));
    }

    /** Job 6: rows, total Σ 云价 × 人次, +1 / +10 / −1 / typed, delete, each saved; a picture opens its detail. */
    @Test
    public void cartScreen() throws Exception {
        api("jiaru_gouwuche", "uid", "1", "id", "1");
        api("jiaru_gouwuche", "uid", "1", "id", "5");
        api("xiugai_sp_shuliang", "uid", "1", "id", "5", "goods_num", "2");
        launch(true);
        openCart();
        assertEquals("Apple iPhone 6s 64G 玫瑰金|4088|1; 美的 电饭煲 4L|18|2; 共2件产品, 21元", cart());
        tap(0, R.id.iv_jia);
        tap(1, R.id.iv_jia10);
        waitSaved("1:2,5:12");
        tap(1, R.id.iv_jian);
        assertEquals("Apple iPhone 6s 64G 玫瑰金|4088|2; 美的 电饭煲 4L|18|11; 共2件产品, 112元", cart());
        waitSaved("1:2,5:11");
        ((EditText) rows().get(0).findViewById(R.id.et_num)).setText("5");
        assertEquals("115元", text(main, R.id.tv_allnum));
        waitSaved("1:5,5:11");
        tap(0, R.id.iv_delete);
        assertEquals("美的 电饭煲 4L|18|11; 共1件产品, 110元", cart());
        waitSaved("5:11");
        tap(0, R.id.iv_head);     // slip 9: the detail shows the period
        assertEquals("第1期美的 电饭煲 4L", text(start(ShangPinXiangXiAcitivity.class, next(main)), R.id.tv_name));
    }

    /** Back on the cart when its reload fails: no row of the emptied list stays on screen to tap. */
    @Test
    public void reloadFails() {
        api("jiaru_gouwuche", "uid", "1", "id", "1");
        launch(true);
        openCart();
        ShopServer.stop();
        controller.pause().stop().restart().start().resume();   // another screen, then back
        Backend.waitFor(() -> "访问异常".equals(ShadowToast.getTextOfLatestToast()));
        for (View r : rows()) {
            r.findViewById(R.id.iv_delete).performClick();   // a row left on screen is the user's to tap
        }
    }

    /** Rules: +10 and typed quantities cap at the slots left, −1 stops at 1, an empty box is 1, 包尾 takes the rest. */
    @Test
    public void quantityCaps() throws Exception {
        api("jiaru_gouwuche", "uid", "1", "id", "1");
        api("jiaru_gouwuche", "uid", "1", "id", "5");
        api("xiugai_sp_shuliang", "uid", "1", "id", "5", "goods_num", "15");
        launch(true);
        openCart();
        tap(0, R.id.iv_jian);
        tap(1, R.id.iv_jia10);
        assertEquals("Apple iPhone 6s 64G 玫瑰金|4088|1; 美的 电饭煲 4L|18|18; 共2件产品, 181元", cart());
        waitSaved("1:1,5:18");
        ((EditText) rows().get(1).findViewById(R.id.et_num)).setText("");
        assertEquals("11元", text(main, R.id.tv_allnum));
        waitSaved("1:1,5:1");
        ((EditText) rows().get(1).findViewById(R.id.et_num)).setText("100");
        tap(0, R.id.iv_inclusion);
        assertEquals("Apple iPhone 6s 64G 玫瑰金|4088|4088; 美的 电饭煲 4L|18|18; 共2件产品, 4268元", cart());
        waitSaved("1:4088,5:18");
    }

    /** Slip 10: after a delete the reused row edits its own goods only. */
    @Test
    public void reusedRowKeepsItsOwnGoods() throws Exception {
        api("jiaru_gouwuche", "uid", "1", "id", "5");
        api("jiaru_gouwuche", "uid", "1", "id", "1");
        launch(true);
        openCart();
        tap(0, R.id.iv_delete);
        ((EditText) rows().get(0).findViewById(R.id.et_num)).setText("50");
        assertEquals("Apple iPhone 6s 64G 玫瑰金|4088|50; 共1件产品, 50元", cart());
        waitSaved("1:50");
    }

    /** Logged out: the cart icons ask to log in; 立即购买 opens the login screen. */
    @Test
    public void addNeedsLogin() {
        launch(false);
        AbsListView grid = main.findViewById(R.id.gl_view);
        Backend.waitFor(() -> grid.getAdapter() != null);
        row(grid, 0).findViewById(R.id.iv_gwc).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(row(grid, 0), 0, 0);
        ShangPinXiangXiAcitivity d = start(ShangPinXiangXiAcitivity.class, next(main));
        ShadowToast.reset();
        d.findViewById(R.id.tv_addgouwu).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.tv_buynow).performClick();
        assertEquals(LoginActivity.class.getName(), next(d).getComponent().getClassName());
        assertEquals("", saved());
    }
}
