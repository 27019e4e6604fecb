package lorrezo.com.unitarycentralchariot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import lorrezo.com.unitarycentralchariot.activity.BianjiActivity;
import lorrezo.com.unitarycentralchariot.activity.NativeActivity;
import lorrezo.com.unitarycentralchariot.activity.SetActivity;
import lorrezo.com.unitarycentralchariot.activity.SexActivity;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;
import lorrezo.com.unitarycentralchariot.wheelview.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 编辑资料 (设置 → 编辑资料)：头像、昵称/QQ/邮箱、性别、生日滚轮、地区；生日滚轮的天数 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    private Context app;

    @Before
    public void setUp() {
        Backend.start();
        app = org.robolectric.RuntimeEnvironment.getApplication();
        Backend.login(app);
    }

    private BianjiActivity openBianji() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.rl_bianj).performClick();
        return Robolectric.buildActivity(BianjiActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
    }

    private View popup() {
        Backend.waitFor(() -> true);
        PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editFieldsSavedAndShownOnReopen() throws Exception {
        BianjiActivity b = openBianji();
        int[] rows = {R.id.rl_name, R.id.rl_qq, R.id.rl_youx};
        String[] values = {"新昵称", "123456789", "me@example.com"};
        for (int i = 0; i < 3; i++) {
            b.findViewById(rows[i]).performClick();
            NativeActivity n = Robolectric.buildActivity(NativeActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
            ((EditText) n.findViewById(R.id.et_content)).setText(values[i]);
            n.findViewById(R.id.title_tv_right).performClick();
            Backend.waitFor(n::isFinishing);
        }
        b.findViewById(R.id.rl_sex).performClick();
        SexActivity s = Robolectric.buildActivity(SexActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
        s.findViewById(R.id.rl_nv).performClick();
        Backend.waitFor(() -> "0".equals(SPUtil.get(app, "sex", "")));

        b.findViewById(R.id.rl_date).performClick();
        View date = popup();
        ((WheelView) date.findViewById(R.id.year)).setCurrentItem(90);
        Api.wheelNext(date.findViewById(R.id.month));
        date.findViewById(R.id.tv_qr).performClick();
        Backend.waitFor(() -> "1990-02-01".equals(SPUtil.get(app, "date", "")));

        b.findViewById(R.id.rl_diqu).performClick();
        View city = popup();
        Api.wheelNext(((android.view.ViewGroup) city.findViewById(R.id.citypicker)).getChildAt(0));
        city.findViewById(R.id.btn_area_selection_confirm).performClick();
        Backend.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上海市黄浦区 ", text(b, R.id.tv_bei));

        BianjiActivity again = openBianji();
        assertEquals("新昵称 |123456789 |me@example.com |女 |1990-02-01 |上海市黄浦区 ",
                text(again, R.id.tv_name) + "|" + text(again, R.id.tv_qq) + "|" + text(again, R.id.tv_email) + "|"
                        + text(again, R.id.tv_sex) + "|" + text(again, R.id.tv_date) + "|" + text(again, R.id.tv_bei));
        JSONObject u = Api.call("Public", "login", "phone", "13800138000", "pass", "123456").getJSONObject("data");
        assertEquals("新昵称|123456789|me@example.com|0|1990-02-01|上海市黄浦区", u.getString("username") + "|" + u.getString("qq")
                + "|" + u.getString("email") + "|" + u.getString("sex") + "|" + u.getString("birth") + "|" + u.getString("address"));
    }

    @Test
    public void avatarFromAlbumIsCroppedAndUploaded() throws Exception {
        BianjiActivity b = openBianji();
        b.findViewById(R.id.iv_img).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(b).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(b).getNextStartedActivity();
        assertEquals(Uri.fromFile(picked), crop.getData());
        Bitmap cropped = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadowOf(b).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        Backend.waitFor(() -> SPUtil.get(app, "img", "").toString().startsWith("upload/"));
        String img = SPUtil.get(app, "img", "").toString();
        Backend.waitFor(() -> img.equals(Api.call("Public", "login", "phone", "13800138000", "pass", "123456").optJSONObject("data").optString("img")));
        Bitmap served = BitmapFactory.decodeStream(new URL("http://shop.example/statics/uploads/" + img).openStream());
        assertEquals(16, served.getWidth());
        assertEquals(Color.RED, served.getPixel(8, 8));
    }

    /** 生日滚轮：选年、月后日的滚轮按该年该月的天数 (闰年二月 29 天) */
    @Test
    public void dayWheelCountsDaysOfChosenYearAndMonth() {
        BianjiActivity b = openBianji();
        b.findViewById(R.id.rl_date).performClick();
        View date = popup();
        WheelView year = date.findViewById(R.id.year);
        WheelView day = date.findViewById(R.id.day);
        year.setCurrentItem(99);
        Api.wheelNext(year);                          // 2000
        Api.wheelNext(date.findViewById(R.id.month)); // 二月
        assertEquals("29", ((TextView) day.getChildAt(1)).getText().toString()); // 第 1 天上面一项 = 最后一天
        Api.wheelNext(year);                          // 2001
        assertEquals("28", ((TextView) day.getChildAt(1)).getText().toString());
        Api.wheelNext(date.findViewById(R.id.month)); // 三月
        assertEquals("31", ((TextView) day.getChildAt(1)).getText().toString());
    }
}
