package lorrezo.com.unitarycentralchariot;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试用：启动后端替身并让 JVM 代理指向它；等待网络回调回到主线程。
 */
public final class Backend {

    private Backend() {
    }

    /** 启动(或复用)后端替身，恢复种子数据，http.proxyHost/http.proxyPort 指向它 */
    public static void start() {
        int port = ShopServer.start(0);
        ShopServer.reset();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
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
