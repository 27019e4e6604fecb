package lorrezo.com.unitarycentralchariot;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.ShopServer;
import lorrezo.com.unitarycentralchariot.activity.LoginActivity;
import lorrezo.com.unitarycentralchariot.activity.RegistActivity;
import lorrezo.com.unitarycentralchariot.activity.SetActivity;
import lorrezo.com.unitarycentralchariot.activity.UpdatePhoneActivtiy;
import lorrezo.com.unitarycentralchariot.activity.WangJiPwdActivity;
import lorrezo.com.unitarycentralchariot.utils.PhoneUtil;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 登录、注册、忘记密码、退出 (jobs 1–4) and the phone / SMS code rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    // ---- helpers shared with SettingsTest

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view and waits for the toast it leads to. */
    static String click(Activity a, int id) {
        int shown = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        Backend.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the screen that `from` started last, with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String login(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, pwd);
        return click(login, R.id.tv_denglu);
    }

    /** Asks for an SMS code on the screen and returns the code the backend sent to that phone. */
    static String smsCode(Activity a, String phone) {
        type(a, R.id.et_phone, phone);
        assertEquals("发送成功", click(a, R.id.tv_huoqu));
        return ShopServer.lastCode(phone);
    }

    /** The launcher with its 我的 tab open. */
    static View wode(MainActivity main) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        Backend.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("我的") != null);
        return main.getSupportFragmentManager().findFragmentByTag("我的").getView();
    }

    static Object sp(String key, Object def) {
        return SPUtil.get(RuntimeEnvironment.getApplication(), key, def);
    }

    // ---- jobs

    @Test
    public void loginFromMyPageShowsTheUser() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View wode = wode(main.get());
        assertEquals("去登录", text(wode, R.id.tv_chongzhi));
        wode.findViewById(R.id.tv_chongzhi).performClick();
        main.pause().stop();
        LoginActivity login = next(main.get(), LoginActivity.class);
        type(login, R.id.et_phone, "13800138000");
        type(login, R.id.et_pwd, "12345");
        assertEquals("手机号或密码错误", click(login, R.id.tv_denglu));
        assertEquals(0, sp("login", 0));
        type(login, R.id.et_pwd, "123456");
        assertEquals("登录成功", click(login, R.id.tv_denglu));
        assertTrue(login.isFinishing());
        String[][] saved = {{"uid", "1"}, {"username", "云购达人"}, {"img", "photo/member.jpg"}, {"phone", "13800138000"},
                {"sex", "1"}, {"date", "1990-01-01"}, {"qq", "10001"}, {"email", "demo@example.com"},
                {"address", "广东省 深圳市 南山区"}};
        for (String[] kv : saved) {
            assertEquals(kv[0], kv[1], sp(kv[0], ""));
        }
        assertEquals(1, sp("login", 0));
        assertEquals(0, sp("san", 1));
        main.restart().start().resume();
        assertEquals("云购达人", text(wode, R.id.tv_name));
        assertEquals("去充值", text(wode, R.id.tv_chongzhi));
        Backend.waitFor(() -> text(wode, R.id.tv_yue).equals("余额500.00元"));
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_zhuce).performClick();
        RegistActivity regist = next(login, RegistActivity.class);
        type(regist, R.id.et_yzm, smsCode(regist, "13600136000"));
        type(regist, R.id.et_pwd, "abc123");
        type(regist, R.id.et_configpwd, "abc124");
        assertEquals("密码不一致", click(regist, R.id.tv_zhuce));
        type(regist, R.id.et_configpwd, "abc123");
        assertEquals("注册成功", click(regist, R.id.tv_zhuce));
        assertTrue(regist.isFinishing());
        assertEquals("登录成功", login("13600136000", "abc123"));
        assertEquals("136****6000", sp("username", ""));
        Backend.overHttps("send_code", "register", "login");
    }

    @Test
    public void forgotPasswordThenLogInWithTheNewOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_wangji).performClick();
        WangJiPwdActivity wangji = next(login, WangJiPwdActivity.class);
        type(wangji, R.id.et_yzm, smsCode(wangji, "13900139000"));
        type(wangji, R.id.et_pwd, "654321");
        assertEquals("密码重置成功", click(wangji, R.id.tv_denglu));
        assertTrue(wangji.isFinishing());
        assertEquals("手机号或密码错误", login("13900139000", "123456"));
        assertEquals("登录成功", login("13900139000", "654321"));
        assertEquals("2", sp("uid", ""));
        Backend.overHttps("get_back_password");
    }

    @Test
    public void logoutFromSettings() {
        assertEquals("登录成功", login("13800138000", "123456"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View wode = wode(main.get());
        assertEquals("云购达人", text(wode, R.id.tv_name));
        wode.findViewById(R.id.title_right).performClick();
        main.pause().stop();
        SetActivity set = next(main.get(), SetActivity.class);
        set.findViewById(R.id.tv_tuichu).performClick();
        assertTrue(set.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, sp("login", 0));
        assertEquals("", sp("uid", ""));
        main.restart().start().resume();
        assertEquals("去登录", text(wode, R.id.tv_chongzhi));
        assertEquals(View.GONE, wode.findViewById(R.id.ll_visible).getVisibility());
    }

    // ---- rules

    @Test
    public void phoneChecks() {
        assertEquals("请输入手机号", login("", "123456"));
        assertEquals("请输入密码", login("13800138000", ""));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_zhuce).performClick();
        RegistActivity regist = next(login, RegistActivity.class);
        for (String bad : new String[]{"1380013800", "138001380001", "23800138000", "1380013800a"}) {
            type(regist, R.id.et_phone, bad);
            assertEquals(bad, "手机号格式不正确", click(regist, R.id.tv_huoqu));
        }
        assertTrue(ShopServer.sent().isEmpty());
        assertEquals("请输入手机号", PhoneUtil.Phone("   "));
    }

    @Test
    public void smsCodeMustBeTheOneSent() {
        // no code requested: "0" must not pass (the server sent none)
        WangJiPwdActivity wangji = Robolectric.buildActivity(WangJiPwdActivity.class).setup().get();
        type(wangji, R.id.et_phone, "13800138000");
        type(wangji, R.id.et_yzm, "0");
        type(wangji, R.id.et_pwd, "000000");
        assertEquals("输入验证码不对", click(wangji, R.id.tv_denglu));
        // wrong code after one was sent, on each screen that checks one
        String code = smsCode(wangji, "13800138000");
        type(wangji, R.id.et_yzm, wrong(code));
        assertEquals("输入验证码不对", click(wangji, R.id.tv_denglu));
        assertEquals("登录成功", login("13800138000", "123456"));

        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.et_yzm, wrong(smsCode(regist, "13600136000")));
        type(regist, R.id.et_pwd, "abc123");
        type(regist, R.id.et_configpwd, "abc123");
        assertEquals("输入验证码不对", click(regist, R.id.tv_zhuce));
        assertFalse(regist.isFinishing());
        // the code sent to one phone does not register another
        type(regist, R.id.et_yzm, smsCode(regist, "13600136000"));
        type(regist, R.id.et_phone, "13500135000");
        assertEquals("输入验证码不对", click(regist, R.id.tv_zhuce));
        assertFalse(regist.isFinishing());

        UpdatePhoneActivtiy update = Robolectric.buildActivity(UpdatePhoneActivtiy.class).setup().get();
        type(update, R.id.tv_pwd, "123456");
        type(update, R.id.et_zym, wrong(smsCode(update, "13600136000")));
        assertEquals("密码或验证码不对", click(update, R.id.title_tv_right));
        assertEquals("该手机号未注册", login("13600136000", "abc123"));
    }

    static String wrong(String code) {
        return code.equals("123456") ? "654321" : "123456";
    }
}
