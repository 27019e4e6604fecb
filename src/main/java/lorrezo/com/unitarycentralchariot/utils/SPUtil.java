package lorrezo.com.unitarycentralchariot.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类，所有的键都存在同一个文件里
 */
public final class SPUtil {

    /** 保存数据的文件名 */
    public static final String FILE_NAME = "yungou_data";

    private SPUtil() {
    }

    private static SharedPreferences sp(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，按值的类型选择对应的方法（null 表示删除这个键）
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * 读取数据，按默认值的类型读取；返回自动装箱的值（int 走 Integer.valueOf 的缓存）
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        try {
            if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                int value = sp.getInt(key, (Integer) defaultObject);
                return value;
            } else if (defaultObject instanceof Boolean) {
                boolean value = sp.getBoolean(key, (Boolean) defaultObject);
                return value;
            } else if (defaultObject instanceof Float) {
                float value = sp.getFloat(key, (Float) defaultObject);
                return value;
            } else if (defaultObject instanceof Long) {
                long value = sp.getLong(key, (Long) defaultObject);
                return value;
            } else if (defaultObject == null) {
                return sp.getAll().get(key);
            }
            return sp.getString(key, defaultObject.toString());
        } catch (ClassCastException e) {
            //存的类型和默认值不一致
            return defaultObject;
        }
    }

    /** 清除所有数据（退出登录） */
    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
