package lorrezo.com.unitarycentralchariot.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson 解析工具
 */
public final class GsonUtil {

    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    /**
     * json 字符串转成对象，解析失败返回 null
     */
    public static <T> T gsonjs(String json, Class<T> cls) {
        if (json == null || cls == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }
}
