/*
 * Debug screen that only shows a text; getNewIntent builds its intent on the application context,
 * so callers need no activity.
 */
package im.fenqi.ctl.activity.test;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import im.fenqi.ctl.App;
import im.fenqi.ctl.activity.BaseActivity;
import im.fenqi.ctl.lightning.R;

/**
 * The native debug screen of debug builds.
 */
public class DebugActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.choose_debug_tool);
        setContentView(text);
    }

    public static Intent getNewIntent() {
        return new Intent(App.getInstance(), DebugActivity.class);
    }
}
