/*
 * Forwards a toolbar menu item click to MainBillFragment.handleMenuItemClick and reports the click
 * and its handled result to the GrowingIO agent before and after the call.
 */
package im.fenqi.ctl.fragment.main;

import android.view.MenuItem;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class BillMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    private final MainBillFragment fragment;

    BillMenuItemClickListener(MainBillFragment mainBillFragment) {
        this.fragment = mainBillFragment;
    }

    @Override
    @Instrumented
    public boolean onMenuItemClick(MenuItem item) {
        VdsAgent.onMenuItemClick(this, item);
        // The fragment's boolean is returned unchanged, so true marks the click as consumed.
        boolean handled = fragment.handleMenuItemClick(item);
        VdsAgent.handleClickResult(handled);
        return handled;
    }
}
