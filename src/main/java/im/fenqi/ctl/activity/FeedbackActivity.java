/*
 * Shows the feedback text as its only view; startActivity is the entry point from another
 * activity.
 */
package im.fenqi.ctl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import im.fenqi.ctl.lightning.R;

/**
 * The feedback screen of the builds that show "feed back" in the drawer.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.feed_back);
        setContentView(text);
    }

    public static void startActivity(Activity context) {
        // Called with an Activity, so no new-task flag is needed.
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }
}
