/*
 * Base class for pages shown inside MainFragment: it supplies no-op hooks the parent can call and
 * forwards page switches, refreshes and balance updates to that parent. Toolbar access also goes
 * through the parent, and the menu is cleared each time a page's view is created, so pages add
 * their own items afterwards. Enter and exit animations run only for pages that supply both a top
 * and a bottom view.
 */
package im.fenqi.ctl.fragment.main;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import im.fenqi.common.util.Logger;
import im.fenqi.ctl.activity.MainActivity;
import im.fenqi.ctl.fragment.BaseFragment;
import im.fenqi.ctl.fragment.navigation.MainFragment;
import im.fenqi.ctl.lightning.R;
import im.fenqi.ctl.view.ParallaxDrawerLayout;

public abstract class MainSubFragment extends BaseFragment {
    private static String TAG = MainSubFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate: " + this);
        Logger.d(TAG, "onCreate: savedInstanceState: " + savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each page starts with an empty toolbar menu; subclasses add their items after this call
        // through addMenuItem.
        clearMenu();
    }

    /**
     * This hook and the next two do nothing here; subclasses override the ones they need.
     */
    public void refreshUI(Bundle data) {

    }

    public void onMainPageIdle() {

    }

    public void onMainPageDownPulling(final int offset) {

    }

    /**
     * enterAnim and exitAnim animate only when this and getBottomView are both non-null; these
     * defaults return null, so pages that don't override them get no animation.
     */
    protected View getTopView() {
        return null;
    }

    protected View getBottomView() {
        return null;
    }

    /**
     * Delegation works only inside MainFragment: with no parent the call is dropped, and any other
     * parent type throws ClassCastException.
     */
    protected void switchMainUI(int index, Bundle bundle) {
        if (getParentFragment() != null) {
            ((MainFragment) getParentFragment()).switchUI(index, bundle);
        }
    }

    /**
     * Always passes false as the first argument of refreshMainPage; only the second one varies.
     */
    protected void refreshPage(boolean refreshFlag) {
        if (getParentFragment() != null) {
            ((MainFragment) getParentFragment()).refreshMainPage(false,
                    refreshFlag);
        }
    }

    protected void refreshBalance() {
        if (getParentFragment() != null) {
            ((MainFragment) getParentFragment()).refreshCurrentBalance();
        }
    }

    public void enterAnim() {
        Animation topEnter = AnimationUtils.loadAnimation(getContext(), R.anim.top_view_down_in);
        Animation bottomEnter = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_view_up_in);
        final View topView = getTopView();
        final View bottomView = getBottomView();
        if (null != topView && null != bottomView) {
            topView.startAnimation(topEnter);
            bottomView.startAnimation(bottomEnter);
        }
    }

    public void exitAnim() {
        Animation topExit = AnimationUtils.loadAnimation(getContext(), R.anim.top_view_up_out);
        Animation bottomExit = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_view_down_out);
        final View topView = getTopView();
        final View bottomView = getBottomView();
        if (null != topView && null != bottomView) {
            topView.startAnimation(topExit);
            bottomView.startAnimation(bottomExit);
        }
    }

    protected boolean isDrawerOpened() {
        if (getActivity() != null) {
            // Assumes the host is MainActivity; a missing activity or drawer counts as closed.
            ParallaxDrawerLayout drawerLayout = ((MainActivity) getActivity()).getDrawerView();
            if (drawerLayout != null) {
                return drawerLayout.isOpened();
            }
        }

        return false;
    }

    protected Toolbar getToolbar() {
        return getParentFragment() != null ? ((MainFragment) getParentFragment()).getToolbar() : null;
    }

    /**
     * The item shows in the bar when there is room; without a toolbar nothing is added.
     */
    protected void addMenuItem(int groupId, int itemId, int order, CharSequence title, MenuItem.OnMenuItemClickListener clickListener) {
        if (getToolbar() != null) {
            getToolbar().getMenu().add(groupId, itemId, order, title)
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                    .setOnMenuItemClickListener(clickListener);
        }
    }

    public void clearMenu() {
        if (getToolbar() != null) {
            getToolbar().getMenu().clear();
        }
    }
}
