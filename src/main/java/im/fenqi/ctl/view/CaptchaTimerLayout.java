/*
 * Wraps one button. A click is passed to the listener, and startCountDown disables the button and
 * runs a self-reposting tick every second until it can be enabled again. Detaching the view drops
 * any pending tick.
 */
package im.fenqi.ctl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

import im.fenqi.ctl.lightning.R;

/**
 * The "send code" button: it asks its listener to send an SMS captcha, and after a sent code it
 * counts down 60 seconds before it can ask again.
 */
public class CaptchaTimerLayout extends FrameLayout {
    private static final int SECONDS = 60;
    private final Button button;
    private int secondsLeft;

    /**
     * Each run first counts down and then either shows the seconds left and posts itself again, or
     * restores the button at zero.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                button.setText(getContext().getString(R.string.captcha_wait, secondsLeft));
                postDelayed(this, 1000);
            } else {
                button.setEnabled(true);
                button.setText(R.string.captcha_send);
            }
        }
    };

    public CaptchaTimerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new Button(context);
        button.setText(R.string.captcha_send);
        addView(button);
    }

    public void setOnSendListener(Runnable listener) {
        // The layout does not count down by itself on click; the caller starts the countdown once
        // a code was sent, and each call replaces the previous listener.
        button.setOnClickListener(v -> listener.run());
    }

    public void startCountDown() {
        button.setEnabled(false);
        // One more than SECONDS because the immediate tick below decrements first: 61 becomes 60,
        // shown at once, then 59 … 1 at one-second steps, and the button is enabled when 1 becomes
        // 0, 60 seconds later.
        secondsLeft = SECONDS + 1;
        // Drops a tick still pending from an earlier countdown, so a restart doesn't run two
        // chains that would count twice a second.
        removeCallbacks(tick);
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }
}
