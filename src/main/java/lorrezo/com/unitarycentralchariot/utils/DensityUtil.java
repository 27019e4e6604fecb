package lorrezo.com.unitarycentralchariot.utils;

import android.content.Context;

/**
 * 单位转换
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /** px 转 dp */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
