/*
 * Shared base for fragments: toast and string helpers, no-op hooks for page events and back
 * handling, and analytics start and end reports named by getPageName.
 */
package im.fenqi.ctl.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import analytics.Analytics;
import im.fenqi.common.util.ToastUtils;
import im.fenqi.ctl.App;

public abstract class BaseFragment extends Fragment {
    /**
     * Page events: the screen is shown again, its state is saved, the account changed.
     */
    public static final int PAGE_RESUME = 1;
    public static final int PAGE_SAVE = 2;
    public static final int PAGE_ACCOUNT = 3;

    public void showMessage(int resId) {
        ToastUtils.show(resId);
    }

    /**
     * Works also while the fragment is detached.
     */
    public String getStringSafe(int resId, Object... args) {
        // The application context is used because the fragment's own getString fails when
        // detached. With no args the plain overload is chosen, so a literal "%" in the text is
        // never run through formatting.
        return args.length == 0 ? App.getInstance().getString(resId) : App.getInstance().getString(resId, args);
    }

    /**
     * The default ignores every event; subclasses override it to act on PAGE_RESUME, PAGE_SAVE or
     * PAGE_ACCOUNT.
     */
    public void onPageEvent(int event, Bundle data) {
    }

    /**
     * True when the page took the back action itself.
     */
    public boolean handlePopAction() {
        return false;
    }

    /**
     * The name analytics reports the page under; null reports nothing.
     */
    protected String getPageName() {
        return null;
    }

    public void onPageStart() {
        Analytics.onFragmentStart(getPageName());
    }

    public void onPageEnd() {
        Analytics.onFragmentEnd(getPageName());
    }
}
