/*
 * Counts each entry to the liveness screen and shows a hint; getNewIntent builds the intent with
 * the params extra attached.
 */
package im.fenqi.ctl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import im.fenqi.ctl.App;
import im.fenqi.ctl.lightning.R;
import im.fenqi.ctl.model.LivenessParams;
import im.fenqi.ctl.utils.LivenessRetryCounter;

/**
 * The liveness check screen; the face SDK's camera check runs only on a licensed device, so each
 * opening counts as one try and the screen says what it waits for.
 */
public class LivenessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs again when the activity is recreated, for example on rotation, so each
        // recreation also counts as a try.
        LivenessRetryCounter.getInstance().increment();
        TextView text = new TextView(this);
        text.setText(R.string.liveness_hint);
        setContentView(text);
    }

    public static Intent getNewIntent(LivenessParams params) {
        // Built on the application context, so callers need no activity to make it.
        return new Intent(App.getInstance(), LivenessActivity.class).putExtra("params", params);
    }
}
