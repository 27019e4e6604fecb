package lorrezo.com.unitarycentralchariot.countdown;

import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时: 每次 onTick 把剩余时间拆成时/分/秒, 再按 CountDownInterface 的一种显示方式写到 TextView.
 * 默认是 6.毫秒倒计时 (分:秒:百分之一秒, 如 "02:59:87").
 */
public class CountDownUtil extends CoutDownParent implements CountDownInterface {

    public interface CallTimeFinshBack {
        void finshTime();
    }

    public static final int MODE_HOUR_MINUTE_SECOND = 4;
    public static final int MODE_MINUTE_SECOND = 5;
    public static final int MODE_MILLISECOND = 6;

    private final TextView textView;
    private final CallTimeFinshBack callBack;
    private final int mode;
    private long left;
    private long hour;
    private long minute;
    private long second;

    public CountDownUtil(long millisInFuture, long countDownInterval, TextView textView, int mode, CallTimeFinshBack callBack) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.mode = mode;
        this.callBack = callBack;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        show(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        show(0);
        if (callBack != null) {
            callBack.finshTime();
        }
    }

    /** 按当前显示方式显示剩余的 millis 毫秒 */
    public void show(long millis) {
        left = Math.max(0, millis);
        setHour(left / 3600000);
        setMinute(left / 60000 % 60);
        setSecond(left / 1000 % 60);
        if (mode == MODE_HOUR_MINUTE_SECOND) {
            setHourandMinuteandSecond();
        } else if (mode == MODE_MINUTE_SECOND) {
            setMinuteAddsSecond();
        } else {
            setMillisecond();
        }
    }

    @Override
    public void setHour(Long hour) {
        this.hour = hour;
    }

    @Override
    public void setMinute(Long minute) {
        this.minute = minute;
    }

    @Override
    public void setSecond(Long second) {
        this.second = second;
    }

    @Override
    public void setHourandMinuteandSecond() {
        textView.setText(String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second));
    }

    @Override
    public void setMinuteAddsSecond() {
        textView.setText(String.format(Locale.US, "%02d:%02d", hour * 60 + minute, second));
    }

    @Override
    public void setMillisecond() {
        textView.setText(String.format(Locale.US, "%02d:%02d:%02d", hour * 60 + minute, second, left % 1000 / 10));
    }
}
