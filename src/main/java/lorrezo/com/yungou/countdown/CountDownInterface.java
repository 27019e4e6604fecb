/*
 * Declares setters that take hour, minute and second values, plus three parameterless combined
 * setters.
 */
package lorrezo.com.yungou.countdown;

public interface CountDownInterface {
    void setHour(Long hour);//设置小时

    void setMinute(Long minute);//设置分钟

    void setSecond(Long Second);//设置秒数

    void setHourandMinuteandSecond();

    void setMinuteAddsSecond();

    void setMillisecond();
}
