package lorrezo.com.unitarycentralchariot.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳（秒，可以带小数，如 "1451466124.352"）格式化
 */
public final class DateTimeUtil {

    private DateTimeUtil() {
    }

    /** 秒级时间戳转毫秒，格式不对返回 null */
    static Long toMillis(String time) {
        if (time == null) {
            return null;
        }
        String str = time.trim();
        if (str.isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(str).movePointRight(3).setScale(0, RoundingMode.HALF_UP).longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            return null;
        }
    }

    static String format(String time, String pattern) {
        Long millis = toMillis(time);
        if (millis == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String setDateTime(String time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** yyyy-MM-dd */
    public static String setDate(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /** HH:mm:ss.SSS */
    public static String setTime(String time) {
        return format(time, "HH:mm:ss.SSS");
    }

    /** 计算公式用的数值：时分秒毫秒 HHmmssSSS 的数字，格式不对返回 "" */
    public static String setMa(String time) {
        return format(time, "HHmmssSSS");
    }
}
