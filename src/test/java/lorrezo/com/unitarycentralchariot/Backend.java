package lorrezo.com.unitarycentralchariot;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.ShopServer;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试用：启动后端替身并让 JVM 代理指向它；等待网络回调回到主线程。
 */
public final class Backend {

    private Backend() {
    }

    /** 启动(或复用)后端替身，恢复种子数据，http(s).proxyHost/http(s).proxyPort 指向它，信任它的证书 */
    public static void start() {
        System.setProperty("javax.net.ssl.trustStore", "stubs/java/backend/shop.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        int port = ShopServer.start(0);
        ShopServer.reset();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(ShopServer.tlsPort()));
    }

    /** 种子用户 13800138000 (uid 1) 已登录：写入 LoginActivity 登录成功后写的键 */
    public static void login(Context context) {
        SPUtil.put(context, "login", 1);
        SPUtil.put(context, "san", 0);
        SPUtil.put(context, "uid", "1");
        SPUtil.put(context, "phone", "13800138000");
        SPUtil.put(context, "username", "云购达人");
    }

    /** 这些接口(a=...)都走 https，没有一次走明文 http */
    public static void overHttps(String... actions) {
        for (String a : actions) {
            assertFalse(a, ShopServer.plainCalls().contains(a));
        }
    }

    /** 运行主线程消息直到条件成立(最多 10 秒) */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
