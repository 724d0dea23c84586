/*
 * Shared base for the app's screens: toast helpers, dialog cleanup by tag, the logout path taken
 * when the server rejects the login, and analytics page timing tied to resume and pause.
 * Subclasses opt into swipe-to-close through isSwipeEnabled.
 */
package im.fenqi.ctl.activity;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import analytics.Analytics;
import im.fenqi.common.util.ToastUtils;
import im.fenqi.ctl.App;
import im.fenqi.ctl.event.AccountEvent;
import im.fenqi.ctl.model.common.Account;
import im.fenqi.ctl.model.common.User;

public abstract class BaseActivity extends AppCompatActivity {

    public void showMessage(int resId) {
        ToastUtils.show(resId);
    }

    /**
     * Dismisses the dialog fragment under this tag; false when there is none.
     */
    public boolean removeOldDialogByTag(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * The login is gone: the account is unregistered and cleared, and the login screen opens.
     */
    public void onTokenInvalid(String message) {
        User user = App.getApp().getCurrentUser();
        // Only a logged-in user is unregistered and cleared. A second invalid-token answer still
        // shows its message and opens the login screen, but it posts no second event.
        if (user != null) {
            Analytics.unregister(new Account(user.getId()));
            App.getApp().setUser(null);
            App.getEventBus().post(new AccountEvent(false));
        }
        ToastUtils.show(message);
        LoginActivity.startActivity(this);
    }

    /**
     * Whether the screen may be closed with a swipe; only the screens that allow it say so.
     */
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The simple class name is the page name, so each subclass is reported separately.
        Analytics.onResume(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this, getClass().getSimpleName());
    }
}
