package lorrezo.com.unitarycentralchariot.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：倒计时中显示剩余秒数并不可点，结束后恢复
 */
public class TimeCountUtil extends CountDownTimer {

    private static final String DEFAULT_TEXT = "获取验证码";

    private final TextView button;
    private final CharSequence text;

    public TimeCountUtil(Context context, long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        CharSequence old = button.getText();
        //按钮正在倒计时（"59s"）时不要把它当成原来的文字
        if (old == null || old.length() == 0 || old.toString().matches("\\d+s")) {
            old = DEFAULT_TEXT;
        }
        this.text = old;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setClickable(false);
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
        button.setClickable(true);
    }
}
