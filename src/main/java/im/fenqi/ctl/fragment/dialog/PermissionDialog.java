/*
 * Rows come from the permission_rows string array and are paired by index with four listener
 * objects, each given this dialog. The handle methods map a row to an index into PERMISSIONS.
 * request then passes that same index as the request code, so the activity's result callback can
 * tell which permission was asked for.
 */
package im.fenqi.ctl.fragment.dialog;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.fenqi.ctl.lightning.R;

/**
 * Explains the permissions the app asks for: each of the first three rows asks for one of them,
 * the fourth closes the dialog.
 */
public class PermissionDialog extends CustomDialogFragment {
    /**
     * The order matters, because the index is both the row and the request code. For example, the
     * storage permission is asked with request code 1.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The array needs at least four strings, since rows[i] is read for each of the four
        // listeners.
        String[] rows = getResources().getStringArray(R.array.permission_rows);
        View.OnClickListener[] listeners = {new PermissionFirstClickListener(this), new PermissionSecondClickListener(this),
                new PermissionThirdClickListener(this), new PermissionFourthClickListener(this)};
        for (int i = 0; i < listeners.length; i++) {
            TextView row = new TextView(getContext());
            row.setText(rows[i]);
            row.setOnClickListener(listeners[i]);
            layout.addView(row);
        }
        return layout;
    }

    private void request(int index) {
        // The activity receives the result, not this dialog, so the dialog can close right after
        // asking.
        ActivityCompat.requestPermissions(getActivity(), new String[]{PERMISSIONS[index]}, index);
        dismissAllowingStateLoss();
    }

    final void handleFirstClick(View view) {
        request(0);
    }

    final void handleSecondClick(View view) {
        request(1);
    }

    final void handleThirdClick(View view) {
        request(2);
    }

    final void handleFourthClick(View view) {
        dismissAllowingStateLoss();
    }
}
