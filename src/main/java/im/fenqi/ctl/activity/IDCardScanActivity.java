/*
 * Shows which ID card side to scan, chosen from the intent extra.
 */
package im.fenqi.ctl.activity;

import android.os.Bundle;
import android.widget.TextView;

import im.fenqi.ctl.lightning.R;

/**
 * The ID card scan screen for the side in the "side" extra (0 front, 1 back).
 */
public class IDCardScanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // A missing extra defaults to 0 and shows the front; any other value, such as 2, shows the
        // back.
        text.setText(getIntent().getIntExtra("side", 0) == 0 ? R.string.idcard_front : R.string.idcard_back);
        setContentView(text);
    }
}
