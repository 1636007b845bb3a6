/*
 * Counts down from the given milliseconds in one-second ticks, writing the remaining time through
 * the fragment's formatSeconds and the progress bar in whole seconds. When time runs out it resets
 * both views to the fragment's full timeout, marks the timer STOPPED and calls cancelTimer.
 */
package app.payment.mpesa.initiate;

import android.os.CountDownTimer;
import android.widget.ProgressBar;
import android.widget.TextView;

/***
 * Timer that counts down the seconds and updates the UI
 */
public final class CountdownTimer extends CountDownTimer {
    public final TextView timerText;
    public final InitiateMpesaFragment fragment;
    public final ProgressBar progressBar;

    @Override
    public void onTick(long millisUntilFinished) {
        this.timerText.setText(this.fragment.formatSeconds(millisUntilFinished));
        // Integer division truncates, e.g. 59999 ms gives 59.
        int seconds = (int)(millisUntilFinished / 1000);
        this.progressBar.setProgress(seconds);
    }

    @Override
    public void onFinish() {
        this.timerText.setText(this.fragment.formatSeconds(this.fragment.timeoutMillis));
        // Example: a timeoutMillis of 60000 sets max and progress both to 60, a full bar.
        this.progressBar.setMax(((int)this.fragment.timeoutMillis) / 1000);
        this.progressBar.setProgress(((int)this.fragment.timeoutMillis) / 1000);
        this.fragment.timerState = InitiateMpesaFragment.TimerState.STOPPED;
        this.fragment.cancelTimer();
    }

    public CountdownTimer(final TextView timerText, final InitiateMpesaFragment fragment, final ProgressBar progressBar, final long millis) {
        // The second argument is the tick interval: one second.
        super(millis, 1000L);
        this.timerText = timerText;
        this.fragment = fragment;
        this.progressBar = progressBar;
    }
}
