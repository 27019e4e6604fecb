package lorrezo.com.unitarycentralchariot.countdown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 揭晓倒计时 (分:秒:百分之一秒). setTime(剩余毫秒) 开始, finshTime(回调) 在 setTime 之后设置,
 * 倒计时结束时调用; 剩余时间 ≤0 时立即结束 (回调随后在主线程调用). 离开窗口时暂停, 回来时按结束时刻继续.
 */
public class CountDownView extends TextView {
    private static final long INTERVAL = 10;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private CountDownUtil countDownUtil;
    private CountDownUtil.CallTimeFinshBack callBack;
    private long endTime; // SystemClock.elapsedRealtime() 的结束时刻, 0 = 没有倒计时
    private boolean finished;

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (finished && callBack != null) {
                finished = false;
                callBack.finshTime();
            }
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTime(long millisRemaining) {
        cancelTime();
        endTime = SystemClock.elapsedRealtime() + millisRemaining;
        start();
    }

    public void finshTime(CountDownUtil.CallTimeFinshBack callBack) {
        this.callBack = callBack;
        if (finished) {
            HANDLER.post(finishRunnable);
        }
    }

    public void cancelTime() {
        stop();
        HANDLER.removeCallbacks(finishRunnable);
        endTime = 0;
        finished = false;
        callBack = null;
    }

    private void start() {
        stop();
        long left = endTime - SystemClock.elapsedRealtime();
        countDownUtil = new CountDownUtil(Math.max(0, left), INTERVAL, this, CountDownUtil.MODE_MILLISECOND,
                new CountDownUtil.CallTimeFinshBack() {
                    @Override
                    public void finshTime() {
                        countDownUtil = null;
                        endTime = 0;
                        finished = true;
                        HANDLER.post(finishRunnable);
                    }
                });
        countDownUtil.show(left);
        countDownUtil.start();
    }

    private void stop() {
        if (countDownUtil != null) {
            countDownUtil.cancel();
            countDownUtil = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (endTime != 0 && countDownUtil == null) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
