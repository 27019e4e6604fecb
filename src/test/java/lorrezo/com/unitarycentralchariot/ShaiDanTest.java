package lorrezo.com.unitarycentralchariot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Collections;

import backend.ShopServer;

import lorrezo.com.unitarycentralchariot.activity.ShaiDanActivity;
import lorrezo.com.unitarycentralchariot.activity.ShaiDanDetailActivity;
import lorrezo.com.unitarycentralchariot.activity.WoDeShaiDanActivity;
import lorrezo.com.unitarycentralchariot.activity.ZhongJiangJiLuActivity;
import lorrezo.com.unitarycentralchariot.bean.XinPinBean;
import lorrezo.com.unitarycentralchariot.utils.PullToRefreshView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 晒单：从中奖记录发晒单，晒单列表 (我的/全部/某商品)，晒单详情与评论 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShaiDanTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        Backend.login(app);
    }

    /** 所有行的某个 TextView 的文字，用 | 连接 */
    private static String rows(ListView lv, int first, int id) {
        StringBuilder b = new StringBuilder();
        ListAdapter ad = lv.getAdapter();
        for (int i = first; i < ad.getCount(); i++) {
            b.append(i > first ? "|" : "").append(((TextView) ad.getView(i, null, lv).findViewById(id)).getText());
        }
        return b.toString();
    }

    private static ListView loaded(Activity a, int count) {
        ListView lv = a.findViewById(R.id.listView);
        Backend.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        return lv;
    }

    /** 点格子 pos → 从相册选图 → 裁剪，得到一张 color 色的图 */
    private void addPhoto(ShaiDanActivity s, int pos, int color) throws Exception {
        ((GridView) s.findViewById(R.id.gv_item)).performItemClick(null, pos, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Bitmap bmp = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File f = new File(app.getCacheDir(), "pick" + pos + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", bmp));
    }

    @Test
    public void postFromWinningRecordWithTextAndPhotos() throws Exception {
        Api.win("1", "3", 49);
        ZhongJiangJiLuActivity z = Robolectric.buildActivity(ZhongJiangJiLuActivity.class).setup().get();
        ListView lv = loaded(z, 1);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_sd).performClick();
        ShaiDanActivity s = Robolectric.buildActivity(ShaiDanActivity.class, shadowOf(z).getNextStartedActivity()).setup().get();
        s.findViewById(R.id.tv_cimit).performClick();
        assertEquals("请输入晒单内容", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.et_content)).setText("U盘很快，好用");
        s.findViewById(R.id.tv_cimit).performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        addPhoto(s, 0, Color.RED);
        addPhoto(s, 1, Color.BLUE);
        s.findViewById(R.id.tv_cimit).performClick();
        Backend.waitFor(s::isFinishing);
        assertEquals("晒单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Collections.frequency(ShopServer.plainCalls(), "Uplodeimg"));   // 两张图上传，加图的格子不上传
        JSONObject post = Api.call("Index", "shai_dan", "uid", "1").getJSONArray("data").getJSONObject(0);
        assertEquals("3|U盘很快，好用", post.getString("sd_shopid") + "|" + post.getString("sd_content"));
        String[] photos = post.getString("sd_photolist").split(",");
        assertEquals(2, photos.length);
        for (int i = 0; i < 2; i++) {
            Bitmap served = BitmapFactory.decodeStream(new URL("http://shop.example/statics/uploads/" + photos[i]).openStream());
            assertEquals(i == 0 ? Color.RED : Color.BLUE, served.getPixel(5, 5));
        }

        // 同一个奖品再晒一次：后端拒绝，提示它的话，界面不关，可以再点提交
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_sd).performClick();
        ShaiDanActivity again = Robolectric.buildActivity(ShaiDanActivity.class, shadowOf(z).getNextStartedActivity()).setup().get();
        ((EditText) again.findViewById(R.id.et_content)).setText("再晒一次");
        addPhoto(again, 0, Color.GREEN);
        again.findViewById(R.id.tv_cimit).performClick();
        Backend.waitFor(() -> "该奖品已晒单".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertTrue(again.findViewById(R.id.tv_cimit).hasOnClickListeners());
    }

    /** 用户 1 中了 U盘 (id 3) 和手环第 2 期 (id 9)，各晒一单；种子里手环第 1 期已有一单 */
    private void twoPostsOfUser1() throws Exception {
        Api.win("1", "3", 49);
        Api.win("1", "9", 149);
        Api.call("Index", "yonghu_shaidan", "sd_userid", "1", "sd_shopid", "3", "sd_qishu", "1",
                "sd_content", "U盘很快", "sd_photolist", "p/a.png,p/b.png,p/c.png,p/d.png");
        Api.call("Index", "yonghu_shaidan", "sd_userid", "1", "sd_shopid", "9", "sd_qishu", "2",
                "sd_content", "又中了手环", "sd_photolist", "p/e.png");
    }

    private WoDeShaiDanActivity list(int type, XinPinBean.DataBean data) {
        return Robolectric.buildActivity(WoDeShaiDanActivity.class,
                new Intent(app, WoDeShaiDanActivity.class).putExtra("type", type).putExtra("data", data)).setup().get();
    }

    @Test
    public void listsMineAllAndPerGoods() throws Exception {
        twoPostsOfUser1();
        ListView mine = loaded(list(0, null), 2);
        assertEquals("又中了手环|U盘很快", rows(mine, 0, R.id.tv_content));
        assertEquals("云购达人|云购达人", rows(mine, 0, R.id.tv_name));
        assertEquals(4, ((GridView) mine.getAdapter().getView(1, null, mine).findViewById(R.id.gd_photo)).getAdapter().getCount());
        assertEquals("又中了手环|U盘很快|手环收到了，做工不错，续航真的很长！", rows(loaded(list(2, null), 3), 0, R.id.tv_content));
        XinPinBean.DataBean band = new XinPinBean.DataBean();
        band.setId("2");
        assertEquals("又中了手环|手环收到了，做工不错，续航真的很长！", rows(loaded(list(1, band), 2), 0, R.id.tv_content));
    }

    /** 复用的行不留上一条的图；下拉刷新时回复到之前滑动不崩溃；某商品的晒单翻页不换适配器 (不跳回顶部) */
    @Test
    public void listRowsRefreshAndNextPage() throws Exception {
        twoPostsOfUser1();
        Api.win("1", "4", 20);
        Api.call("Index", "yonghu_shaidan", "sd_userid", "1", "sd_shopid", "4", "sd_qishu", "1", "sd_content", "没拍照", "sd_photolist", "");
        WoDeShaiDanActivity mine = list(0, null);
        ListView lv = loaded(mine, 3);
        View fourPhotos = lv.getAdapter().getView(2, null, lv);
        assertEquals(0, ((GridView) lv.getAdapter().getView(0, fourPhotos, lv).findViewById(R.id.gd_photo)).getAdapter().getCount());
        ((PullToRefreshView) mine.findViewById(R.id.PullToRefreshView)).headerRefreshing();
        lv.scrollListBy(300);
        Backend.waitFor(() -> lv.getAdapter().getCount() == 3);

        XinPinBean.DataBean band = new XinPinBean.DataBean();
        band.setId("2");
        WoDeShaiDanActivity one = list(1, band);
        ListAdapter firstPage = loaded(one, 2).getAdapter();
        ((PullToRefreshView) one.findViewById(R.id.PullToRefreshView)).footerRefreshing();
        PayTest.settle();
        assertSame(firstPage, ((ListView) one.findViewById(R.id.listView)).getAdapter());
    }

    private ShaiDanDetailActivity openDetail(WoDeShaiDanActivity l, int position) {
        ListView lv = l.findViewById(R.id.listView);
        lv.performItemClick(null, position, 0);
        return Robolectric.buildActivity(ShaiDanDetailActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
    }

    @Test
    public void detailShowsCommentsAndPostsOne() {
        WoDeShaiDanActivity all = list(2, null);
        loaded(all, 1);
        ShaiDanDetailActivity d = openDetail(all, 0);
        ListView lv = loaded(d, 2);   // 头部 + 1 条评论
        assertEquals("共1条评论", ((TextView) d.findViewById(R.id.tv_tiaodhu)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_photo1).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.iv_photo2).getVisibility());
        ((EditText) d.findViewById(R.id.et_content)).setText("我也想要");
        d.findViewById(R.id.tv_send).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (lv.getAdapter().getCount() != 1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();    // 评论发出，列表清空，重新读取的回复还没到
        }
        lv.scrollListBy(300);
        lv.scrollListBy(300);   // 滑过头部
        Backend.waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("共2条评论", ((TextView) d.findViewById(R.id.tv_tiaodhu)).getText().toString());
        assertEquals("我也想要|恭喜恭喜，沾沾喜气", rows(lv, 1, R.id.tv_pcontent));
        assertEquals("云购达人", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_name)).getText());
        assertEquals("", ((EditText) d.findViewById(R.id.et_content)).getText().toString());
    }

    /** 4 张图的晒单：详情显示前 3 张 (不崩溃) */
    @Test
    public void detailOfPostWithFourPhotosShowsThree() throws Exception {
        twoPostsOfUser1();
        WoDeShaiDanActivity mine = list(0, null);
        loaded(mine, 2);
        ShaiDanDetailActivity d = openDetail(mine, 1);
        assertEquals("U盘很快", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        for (int id : new int[]{R.id.iv_photo0, R.id.iv_photo1, R.id.iv_photo2}) {
            assertEquals(View.VISIBLE, d.findViewById(id).getVisibility());
        }
    }
}
