/*
 * Binds the three result views of MainFailureFragment from the inflated layout by id and clears
 * them again. The constructor does the lookups, and unbind nulls the fields so the fragment no
 * longer holds the views; unbind may run only once.
 */
package im.fenqi.ctl.fragment.main;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.fenqi.ctl.lightning.R;

public class MainFailureFragment_ViewBinding implements Unbinder {
    private MainFailureFragment target;

    public MainFailureFragment_ViewBinding(MainFailureFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view is not of the given class;
        // the quoted field name appears in that error.
        target.mTvApplyResultTitle = Utils.findRequiredViewAsType(source, R.id.tv_apply_result_title, "field 'mTvApplyResultTitle'", TextView.class);
        target.mBtnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'mBtnOk'", Button.class);
        target.mTvApplyResultTip = Utils.findRequiredViewAsType(source, R.id.tv_apply_result_tip, "field 'mTvApplyResultTip'", TextView.class);
    }

    @Override
    public void unbind() {
        MainFailureFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding is released
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvApplyResultTitle = null;
        target.mBtnOk = null;
        target.mTvApplyResultTip = null;
    }
}
