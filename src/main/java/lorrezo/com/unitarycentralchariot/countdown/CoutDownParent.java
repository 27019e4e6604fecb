package lorrezo.com.unitarycentralchariot.countdown;

import android.os.CountDownTimer;

/**
 * Still abstract because it adds nothing to CountDownTimer, so each subclass must supply onTick
 * and onFinish.
 */
public abstract class CoutDownParent extends CountDownTimer{

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CoutDownParent(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }



}
