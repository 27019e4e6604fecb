package lorrezo.com.unitarycentralchariot;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import lorrezo.com.unitarycentralchariot.activity.ShouHuodiZhiActivity;
import lorrezo.com.unitarycentralchariot.activity.ShuoHuoDiZhiAddActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** 收货地址：列表、添加、编辑 (地区选择)、滑动删除；表单的检查 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<ShouHuodiZhiActivity> list;
    private ListView lv;

    @Before
    public void setUp() {
        Backend.start();
        Backend.login(app);
    }

    private void addByApi(String name, String def, String youbian) {
        Api.call("Index", "tianjia_dizhi", "uid", "1", "shouhuoren", name, "mobile", "13811112222",
                "sheng", "北京市东城区", "jiedao", name + "街1号", "default", def, "youbian", youbian);
    }

    private void openList(int count) {
        list = Robolectric.buildActivity(ShouHuodiZhiActivity.class).setup();
        lv = list.get().findViewById(R.id.listView);
        Backend.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
    }

    /** 行 i: 地址|姓名|电话|默认标记是否显示 */
    private String row(int i) {
        View v = lv.getAdapter().getView(i, null, lv);
        return ((TextView) v.findViewById(R.id.tv_address)).getText() + "|" + ((TextView) v.findViewById(R.id.tv_name)).getText()
                + "|" + ((TextView) v.findViewById(R.id.tv_phone)).getText() + "|" + (v.findViewById(R.id.iv_moren).getVisibility() == View.VISIBLE);
    }

    private ShuoHuoDiZhiAddActivity next() {
        list.pause().stop();
        return Robolectric.buildActivity(ShuoHuoDiZhiAddActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
    }

    private static void type(ShuoHuoDiZhiAddActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** 地区：弹出省市区滚轮，省选第二项 (上海市)，确定 */
    private static void pickShanghai(ShuoHuoDiZhiAddActivity a) {
        a.findViewById(R.id.tv_diqu).performClick();
        Backend.waitFor(() -> true);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Api.wheelNext(((ViewGroup) pop.findViewById(R.id.citypicker)).getChildAt(0));
        pop.findViewById(R.id.btn_area_selection_confirm).performClick();
    }

    /** 保存：回复到了才关闭，回到列表后列表重新读取 */
    private void save(ShuoHuoDiZhiAddActivity a, int count) {
        a.findViewById(R.id.title_tv_right).performClick();
        assertFalse(a.isFinishing());
        Backend.waitFor(a::isFinishing);
        list.restart().resume();
        Backend.waitFor(() -> lv.getAdapter().getCount() == count);
    }

    private static JSONObject saved(int i) throws Exception {
        return Api.call("Index", "shouhuo_dizhi", "uid", "1").getJSONArray("data").getJSONObject(i);
    }

    @Test
    public void listShowsAddresses() throws Exception {
        addByApi("张三", "N", "100010");
        addByApi("李四", "Y", "100011");
        openList(2);
        assertEquals("北京市东城区张三街1号|张三|13811112222|false", row(0));
        assertEquals("北京市东城区李四街1号|李四|13811112222|true", row(1));
    }

    /** 回到列表时先清空再重新读取：回复到之前滑动列表不崩溃 */
    @Test
    public void scrollWhileListReloads() throws Exception {
        for (int i = 0; i < 8; i++) {
            addByApi("张三" + i, "N", "100010");
        }
        openList(8);
        list.pause().stop().restart();
        lv.scrollListBy(300);
        list.resume();
        Backend.waitFor(() -> lv.getAdapter().getCount() == 8);
    }

    @Test
    public void addAddressWithRegionPicker() throws Exception {
        openList(0);
        list.get().findViewById(R.id.title_right).performClick();
        ShuoHuoDiZhiAddActivity a = next();
        type(a, R.id.et_name, "王五");
        type(a, R.id.et_phone, "13922223333");
        pickShanghai(a);
        type(a, R.id.et_detail, "人民路8号");
        type(a, R.id.et_email, "200001");
        ((CheckBox) a.findViewById(R.id.iv_tui)).setChecked(true);
        save(a, 1);
        assertEquals("上海市黄浦区人民路8号|王五|13922223333|true", row(0));
        assertEquals("200001", saved(0).getString("youbian"));
        Backend.overHttps("tianjia_dizhi");
    }

    @Test
    public void editAddressKeepsPostcode() throws Exception {
        addByApi("张三", "N", "100010");
        addByApi("李四", "Y", "100011");
        openList(2);
        lv.performItemClick(null, 0, 0);
        ShuoHuoDiZhiAddActivity a = next();
        assertEquals("编辑收货地址|张三|北京市东城区|100010", ((TextView) a.findViewById(R.id.title_tv_title)).getText() + "|"
                + ((EditText) a.findViewById(R.id.et_name)).getText() + "|" + ((TextView) a.findViewById(R.id.tv_diqu)).getText()
                + "|" + ((EditText) a.findViewById(R.id.et_email)).getText());
        type(a, R.id.et_phone, "13933334444");
        pickShanghai(a);
        save(a, 2);
        assertEquals("上海市黄浦区张三街1号|张三|13933334444|false", row(0));
        assertEquals("100010", saved(0).getString("youbian"));
        Backend.overHttps("bianji_dizhi");
    }

    @Test
    public void swipeRowLeftAndTapDelete() throws Exception {
        addByApi("张三", "N", "100010");
        addByApi("李四", "Y", "100011");
        openList(2);
        View first = lv.getChildAt(0);
        float y = first.getTop() + first.getHeight() / 2f;
        Api.touch(lv, lv.getWidth() * 0.8f, y, lv.getWidth() * 0.1f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Api.touch(lv, lv.getWidth() - 10, y, lv.getWidth() - 10);
        Backend.waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("北京市东城区李四街1号|李四|13811112222|true", row(0));
        Backend.waitFor(() -> Api.call("Index", "shouhuo_dizhi", "uid", "1").optJSONArray("data").length() == 1);
        assertEquals("李四", saved(0).getString("shouhuoren"));
    }

    /** 保存时缺哪一项就提示哪一项，并且不提交 */
    @Test
    public void formNamesTheMissingField() throws Exception {
        openList(0);
        list.get().findViewById(R.id.title_right).performClick();
        ShuoHuoDiZhiAddActivity a = next();
        View save = a.findViewById(R.id.title_tv_right);
        save.performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_name, "王五");
        save.performClick();
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_phone, "13922223333");
        save.performClick();
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        pickShanghai(a);
        save.performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        Backend.waitFor(() -> true);
        assertFalse(a.isFinishing());
        assertEquals(0, Api.call("Index", "shouhuo_dizhi", "uid", "1").getJSONArray("data").length());
    }
}
