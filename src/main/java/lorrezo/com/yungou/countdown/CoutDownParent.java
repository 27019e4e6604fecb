package lorrezo.com.yungou.countdown;

import android.os.CountDownTimer;

/**
 * Adds nothing to CountDownTimer; subclasses must still implement the abstract onTick and
 * onFinish.
 */
public abstract class CoutDownParent extends CountDownTimer {
    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done
     * @param countDownInterval The interval along the way to receive tick callbacks
     */
    public CoutDownParent(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

}
