/*
 * Shows one line of text built from the version format string; it has no layout file.
 */
package im.fenqi.ctl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import im.fenqi.ctl.lightning.R;

/**
 * The about screen of the builds that show it in the drawer.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // The format gets the app name, a fixed version text and a fixed number, so this screen
        // does not read the package's own version.
        text.setText(getString(R.string.version, getString(R.string.app_name), "1.6.7", 310));
        setContentView(text);
    }

    public static void startActivity(Activity context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }
}
