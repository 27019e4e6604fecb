package lorrezo.com.unitarycentralchariot.countdown;

//        1.setHour    重写设置小时输
//        2.setMinute  重写设置分钟数的方法
//        3.setSecond 重写设置秒数的方法
//        4.setHourandMinuteandSecond  重写 设置小时分钟，秒数的方法
//        5.setMinuteAddsSecond  重写  设置分钟+秒数的方法

public interface CountDownInterface {
     void  setHour(Long hour);  //1.设置小时

    void setMinute(Long minute);  //2.设置分钟

    void setSecond(Long second); //3.设置秒

    /**
     * Items 4 to 6 take no argument despite the set prefix, unlike the Long setters above.
     */
    void setHourandMinuteandSecond(); //4 获取小时，分钟和秒

    void setMinuteAddsSecond();  //5.获取分钟和秒
    void setMillisecond();  //6.毫秒倒计时
}
