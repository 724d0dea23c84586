package im.fenqi.ctl.fragment.dialog;

import android.support.v4.app.DialogFragment;

/**
 * The base of the app's dialogs.
 */
public class CustomDialogFragment extends DialogFragment {
}
