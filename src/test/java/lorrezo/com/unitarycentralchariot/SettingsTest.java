package lorrezo.com.unitarycentralchariot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.ShopServer;
import cn.jpush.android.api.JPushInterface;
import lorrezo.com.unitarycentralchariot.activity.AnQuanActivity;
import lorrezo.com.unitarycentralchariot.activity.BZXXActivity;
import lorrezo.com.unitarycentralchariot.activity.LoginActivity;
import lorrezo.com.unitarycentralchariot.activity.LoginPswUpdateActivity;
import lorrezo.com.unitarycentralchariot.activity.SetActivity;
import lorrezo.com.unitarycentralchariot.activity.UpdatePhoneActivtiy;
import lorrezo.com.unitarycentralchariot.activity.WebActivity;
import lorrezo.com.unitarycentralchariot.activity.YongHuFanKuiActivity;

import static lorrezo.com.unitarycentralchariot.AccountTest.click;
import static lorrezo.com.unitarycentralchariot.AccountTest.login;
import static lorrezo.com.unitarycentralchariot.AccountTest.next;
import static lorrezo.com.unitarycentralchariot.AccountTest.smsCode;
import static lorrezo.com.unitarycentralchariot.AccountTest.sp;
import static lorrezo.com.unitarycentralchariot.AccountTest.text;
import static lorrezo.com.unitarycentralchariot.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 设置: cache, push, 反馈, 帮助/关于 (job 5); 安全设置: phone and password (job 6); and their refusals. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        Backend.login(app);
    }

    private SetActivity settings() {
        return Robolectric.buildActivity(SetActivity.class).setup().get();
    }

    private <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        return next(from, cls);
    }

    @Test
    public void cacheSizeAndClear() throws Exception {
        ImageLoader.getInstance().destroy();    // 单例留着前一个测试的缓存目录：像新进程一样重新初始化
        ((Tapplication) app).onCreate();
        File dir = StorageUtils.getOwnCacheDirectory(app, "yungou/Caches");
        File cached = new File(dir, "picture");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3072]);
        }
        SetActivity set = settings();
        assertEquals("3.03KB", text(set.getWindow().getDecorView(), R.id.tv_cache));   // 3KB 加上 LruDiskCache 的 journal
        set.findViewById(R.id.rl_clearcache).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> text(set.getWindow().getDecorView(), R.id.tv_cache).equals("0kB"));
        assertFalse(cached.exists());
    }

    @Test
    public void pushSwitchStopsAndResumesJPush() {
        JPushInterface.resumePush(app);
        SetActivity set = settings();
        ImageView tui = set.findViewById(R.id.iv_tui);
        assertEquals(picture(R.mipmap.bjdz_hdan_cheng), picture(tui));
        tui.performClick();
        assertTrue(JPushInterface.isPushStopped(app));
        assertEquals(picture(R.mipmap.bjdz_hdan_hui), picture(tui));
        ImageView again = settings().findViewById(R.id.iv_tui);
        assertEquals(picture(R.mipmap.bjdz_hdan_hui), picture(again));
        again.performClick();
        assertFalse(JPushInterface.isPushStopped(app));
    }

    /** The drawable a resource id ends at (the mipmaps are aliases). */
    private int picture(int id) {
        TypedValue value = new TypedValue();
        app.getResources().getValue(id, value, true);
        return value.resourceId;
    }

    private int picture(ImageView view) {
        return picture(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void feedbackReachesTheServer() {
        YongHuFanKuiActivity fankui = open(settings(), R.id.rl_fankui, YongHuFanKuiActivity.class);
        type(fankui, R.id.et_content, "加载太慢 & 图片不清楚?");
        assertEquals("反馈成功", click(fankui, R.id.tv_cimit));
        assertTrue(fankui.isFinishing());
        List<String[]> got = ShopServer.feedback();
        assertEquals("1", got.get(got.size() - 1)[0]);
        assertEquals("加载太慢 & 图片不清楚?", got.get(got.size() - 1)[1]);
    }

    @Test
    public void helpAndAboutPages() throws Exception {
        SetActivity set = settings();
        BZXXActivity help = open(set, R.id.rl_bzzx, BZXXActivity.class);
        int[] rows = {R.id.rl_liaojie, R.id.rl_changjian, R.id.rl_fuwu, R.id.rl_abortus};
        String[] titles = {"了解云购", "常见问题", "服务协议", "关于我们"};
        for (int i = 0; i < rows.length; i++) {
            WebActivity web = open(i < 3 ? help : set, rows[i], WebActivity.class);
            assertEquals(titles[i], text(web.getWindow().getDecorView(), R.id.title_tv_title));
            String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(url, fetch(url).contains("<title>" + titles[i] + "</title>"));
        }
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void changePhoneWithSmsCodeTwice() {
        AnQuanActivity anquan = open(settings(), R.id.rl_anquan, AnQuanActivity.class);
        String[] phones = {"13800138000", "13600136000", "13500135000"};
        for (int i = 1; i < phones.length; i++) {
            UpdatePhoneActivtiy update = open(anquan, R.id.rl_pho, UpdatePhoneActivtiy.class);
            assertEquals(phones[i - 1].substring(0, 3) + "****" + phones[i - 1].substring(7),
                    text(update.getWindow().getDecorView(), R.id.tv_phone));
            type(update, R.id.et_zym, smsCode(update, phones[i]));
            type(update, R.id.tv_pwd, "123456");
            assertEquals("绑定成功", click(update, R.id.title_tv_right));
            assertTrue(update.isFinishing());
            assertEquals(phones[i], sp("phone", ""));
        }
        assertEquals("登录成功", login("13500135000", "123456"));
        assertEquals("1", sp("uid", ""));
        Backend.overHttps("anquan_xg_shouji");
    }

    @Test
    public void changeLoginPasswordThenLogIn() {
        SetActivity set = settings();
        AnQuanActivity anquan = open(set, R.id.rl_anquan, AnQuanActivity.class);
        LoginPswUpdateActivity psw = open(anquan, R.id.rl_loginpwd, LoginPswUpdateActivity.class);
        type(psw, R.id.et_oldpwd, "123456");
        type(psw, R.id.et_pwd, "654321");
        type(psw, R.id.et_configpwd, "654321");
        assertEquals("修改成功，请重新登录", click(psw, R.id.title_tv_right));
        assertTrue(psw.isFinishing() && set.isFinishing());
        assertEquals(0, sp("login", 0));
        assertEquals(LoginActivity.class.getName(), shadowOf(psw).getNextStartedActivity().getComponent().getClassName());
        assertEquals("手机号或密码错误", login("13800138000", "123456"));
        assertEquals("登录成功", login("13800138000", "654321"));
        Backend.overHttps("anquan_xg_mima");
    }

    @Test
    public void securityRefusals() {
        LoginPswUpdateActivity psw = Robolectric.buildActivity(LoginPswUpdateActivity.class).setup().get();
        assertEquals("请输入原密码", click(psw, R.id.title_tv_right));
        type(psw, R.id.et_oldpwd, "123456");
        type(psw, R.id.et_pwd, "654321");
        type(psw, R.id.et_configpwd, "654320");
        assertEquals("密码不一致", click(psw, R.id.title_tv_right));
        type(psw, R.id.et_oldpwd, "111111");
        type(psw, R.id.et_configpwd, "654321");
        assertEquals("原密码不正确", click(psw, R.id.title_tv_right));
        assertFalse(psw.isFinishing());

        UpdatePhoneActivtiy update = Robolectric.buildActivity(UpdatePhoneActivtiy.class).setup().get();
        type(update, R.id.et_zym, smsCode(update, "13600136000"));
        type(update, R.id.tv_pwd, "111111");
        assertEquals("密码或验证码不对", click(update, R.id.title_tv_right));
        assertEquals("13800138000", sp("phone", ""));
        assertEquals("登录成功", login("13800138000", "123456"));
    }
}
