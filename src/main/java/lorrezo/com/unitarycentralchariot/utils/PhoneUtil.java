package lorrezo.com.unitarycentralchariot.utils;

/**
 * 手机号校验
 */
public final class PhoneUtil {

    private PhoneUtil() {
    }

    /**
     * 手机号正确返回 ""，否则返回要提示的信息
     */
    public static String Phone(String phone) {
        if (phone == null || phone.trim().isEmpty()) {
            return "请输入手机号";
        }
        //11 位数字，1 开头
        if (!phone.matches("1\\d{10}")) {
            return "手机号格式不正确";
        }
        return "";
    }
}
