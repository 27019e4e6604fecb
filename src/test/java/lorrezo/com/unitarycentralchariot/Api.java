package lorrezo.com.unitarycentralchariot;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** 测试用：直接调用后端替身 (准备数据、核对结果)，以及在 View 上发真实的触摸事件。 */
final class Api {

    private Api() {
    }

    /** POST app.php?m=Home&c=c&a=a，参数 key, value, ...；返回 JSON */
    static JSONObject call(String c, String a, String... kv) {
        try {
            return post(c, a, kv);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static JSONObject post(String c, String a, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection con = (HttpURLConnection) new URL("http://shop.example/app.php?m=Home&c=" + c + "&a=" + a).openConnection();
        con.setDoOutput(true);
        con.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = con.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** uid 把商品 id 的剩余人次全部买下(余额支付)，于是开奖、uid 中奖 */
    static void win(String uid, String id, int num) throws Exception {
        call("Index", "jiaru_gouwuche", "uid", uid, "id", id);
        call("Index", "xiugai_sp_shuliang", "uid", uid, "id", id, "goods_num", "" + num);
        String code = call("Index", "jie_suan", "uid", uid).getString("data");
        call("Index", "jiesuan_yu", "uid", uid, "code", code);
    }

    /** 按下、(横向移动到 x2)、抬起：x, y 为 View 内坐标 */
    static void touch(View v, float x, float y, float x2) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5 && x2 != x; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x2, y, 0));
    }

    /** 点滚轮中间项下面的一项 (选下一项) */
    static void wheelNext(View wheel) {
        touch(wheel, 10, wheel.getHeight() * 0.7f, 10);
    }
}
