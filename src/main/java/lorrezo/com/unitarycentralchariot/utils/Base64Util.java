package lorrezo.com.unitarycentralchariot.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转 Base64（上传图片用）
 */
public final class Base64Util {

    private Base64Util() {
    }

    /** PNG 压缩后转 Base64，bitmap 为空返回 "" */
    public static String base64str(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
}
