package lorrezo.com.unitarycentralchariot.wheelview;

public class DayUtil {

    /** 某年某月 (month 1..12) 的天数, 闰年二月 29 天 */
    public static int getDay(int year, int month) {
        switch (month) {
            case 2:
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                return leap ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }
}
