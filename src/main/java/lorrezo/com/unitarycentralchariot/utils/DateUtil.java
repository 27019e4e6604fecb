package lorrezo.com.unitarycentralchariot.utils;

/**
 * 揭晓时间显示
 */
public final class DateUtil {

    private DateUtil() {
    }

    /** 秒级时间戳 → yyyy-MM-dd HH:mm:ss，格式不对返回 "" */
    public static String StgetDateTime(String time) {
        return DateTimeUtil.format(time, "yyyy-MM-dd HH:mm:ss");
    }
}
