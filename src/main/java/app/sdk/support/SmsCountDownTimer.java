/*
 * Counts 60 seconds down on the get-code button, which stays unclickable meanwhile; onFinish
 * stops the count and gives the button back its label and its clicks.
 */
package app.sdk.support;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

public final class SmsCountDownTimer extends CountDownTimer {
    public final Activity activity;
    public final Button button;
    public final CharSequence label;

    public SmsCountDownTimer(Activity activity, Button button) {
        super(60 * 1000L, 1000L);
        this.activity = activity;
        this.button = button;
        this.label = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.isFinishing()) {
            cancel();
            return;
        }
        button.setClickable(false);
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        cancel();
        button.setText(label);
        button.setClickable(true);
    }
}
