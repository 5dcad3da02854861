/*
 * Counts down sixty seconds in one-second ticks, keeping the given TextView disabled and showing
 * the seconds left, then re-enables it with resend text.
 */
package com.elvitec.business.cashiersdk.view;

import android.os.CountDownTimer;
import android.widget.TextView;

public final class SendCodeTimer extends CountDownTimer {

    private TextView textView;

    public SendCodeTimer(TextView textView) {
        super(60000L, 1000L);
        this.textView = textView;
    }

    @Override
    public final void onFinish() {
        this.textView.setEnabled(true);
        this.textView.setText("重新发送");
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        this.textView.setEnabled(false);
        // Integer division truncates, so 59400 ms left shows as "59s".
        this.textView.setText((millisUntilFinished / 1000) + "s");
    }
}
