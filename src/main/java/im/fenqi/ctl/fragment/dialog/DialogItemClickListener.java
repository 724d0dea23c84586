/*
 * Callback that receives a key, a value and the dialog's view.
 */
package im.fenqi.ctl.fragment.dialog;

import android.view.View;

public interface DialogItemClickListener {
    public void onClick(String key, String value,View dialog);
}
