/*
 * Hosts the app's home screen: a side drawer with account, feedback, logout and hotline entries,
 * and a non-swiping pager of tab pages driven by MainPagerAdapter. onCreate binds views, loads the
 * current user, fills the drawer, builds the tabs, wires click handlers and routes the launching
 * intent's URI, in that order. The user field is shared by the drawer views and the click handlers
 * and is reloaded on every AccountEvent from the app event bus. As a JsPageHost it answers
 * page-stack requests: pushes open a PresentActivity, and pops run the back-key logic with a
 * two-press exit.
 */
package im.fenqi.ctl.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.feedback.FeedbackAgent;

import im.fenqi.common.util.ClickHelper;
import im.fenqi.common.util.KeyboardHelper;
import im.fenqi.common.util.Logger;
import im.fenqi.common.view.NoScrollViewPager;
import im.fenqi.ctl.App;
import analytics.UpdateNotifier;
import im.fenqi.ctl.activity.test.DebugActivity;
import im.fenqi.ctl.storage.AppStorage;
import im.fenqi.ctl.event.AccountEvent;
import im.fenqi.ctl.event.DebugEvent;
import im.fenqi.ctl.event.PushEvent;
import im.fenqi.ctl.fragment.BaseFragment;
import im.fenqi.ctl.fragment.SalesPageFragment;
import im.fenqi.ctl.fragment.dialog.ChooseDialog;
import im.fenqi.ctl.fragment.dialog.HostDialog;
import im.fenqi.ctl.h5.UriRouter;
import im.fenqi.ctl.lightning.R;
import im.fenqi.ctl.model.common.Event;
import im.fenqi.ctl.model.common.User;
import im.fenqi.ctl.server.PageEventReporter;
import im.fenqi.ctl.ui.main.MainPageCache;
import im.fenqi.ctl.ui.main.MainPagerAdapter;
import im.fenqi.ctl.utils.PhoneUtils;
import im.fenqi.ctl.view.ParallaxDrawerLayout;
import im.fenqi.module.js.JsPageHost;
import im.fenqi.module.js.model.LoginArgs;
import im.fenqi.module.js.model.StackInfo;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements JsPageHost {

    /**
     * Stays null until setupTabs runs, which is why several callers check it before use.
     */
    private MainPagerAdapter adapter;
    @BindView(R.id.drawer_view)
    ParallaxDrawerLayout mDrawerView;

    @BindView(R.id.viewpager)
    NoScrollViewPager mViewPager;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;

    @BindView(R.id.tv_name)
    TextView mTvName;

    @BindView(R.id.tv_feedback)
    TextView mTvFeedback;

    @BindView(R.id.tv_about_us)
    TextView mTvAboutUs;
    @BindView(R.id.tv_logout)
    TextView mTvLogout;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.tv_hot_line)
    TextView mTvHotLine;
    /**
     * Shared page list from MainPageCache; its size sets the pager's offscreen limit and whether
     * the tab bar shows.
     */
    private MainPageCache tabs;

    private UpdateNotifier updateManager;

    private FeedbackAgent feedbackAgent;
    private Vibrator vibrator;
    /**
     * Null while nobody is logged in; refreshUserView and the drawer click handlers branch on it.
     */
    private User user;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound before refreshUserView and setupTabs touch them.
        ButterKnife.bind(this);
        // Registration is undone in onDestroy so the bus stops delivering to a destroyed activity.
        App.getEventBus().register(this);

        // Must come before refreshUserView, which reads user and calls feedbackAgent.sync() on the
        // agent created here.
        initData();

        refreshUserView();

        setupTabs();

        bindListeners();

        // Routed last, after the tabs exist, so a URI that selects a tab can find the adapter.
        handleIntent(getIntent());
    }

    private void initData() {

        user = App.getApp().getCurrentUser();
        if (user == null) {
            // With no logged-in user, the login screen opens after a 700 ms delay instead of at
            // once.
            ClickHelper.timer(700L, (t) -> LoginActivity.startActivity(this));
        }

        // Created here and used by onResume, which always runs after onCreate, so checkUpdate
        // never sees a null manager.
        updateManager = new UpdateNotifier(this);
        feedbackAgent = new FeedbackAgent(this);
    }

    private void refreshUserView() {
        if (user == null) {
            mIvAvatar.setImageResource(R.mipmap.ic_avatar_empty);
            mTvName.setText(R.string.login_register);
            mTvLogout.setVisibility(View.GONE);
            // The balance row stays hidden for a logged-in user too until onBalanceChanged reports
            // a positive balance.
            mTvBalance.setVisibility(View.GONE);
        } else {
            mIvAvatar.setImageResource(R.mipmap.ic_avatar);
            String name = user.getName();
            // Falls back to the masked mobile number when the name is null or empty.
            name = TextUtils.isEmpty(name) ? user.getHiddenMobile() : name;
            mTvName.setText(name);
            feedbackAgent.getDefaultThread().setContact(user.getMobile());
            mTvLogout.setVisibility(View.VISIBLE);
        }

        // The two literals differ, so the comparison is false and the online-service label is
        // used.
        mTvFeedback.setText("lightning".equals("jfd") ? R.string.feed_back : R.string.online_service);
        feedbackAgent.sync();

        mTvVersion.setText(getString(R.string.version, getString(R.string.app_name), "1.6.7", 310));

    }

    private void setupTabs() {
        tabs = MainPageCache.getInstance();
        mTabLayout.setupWithViewPager(mViewPager);
        // Keeps every page alive: with 3 tabs the limit is 2, so no page is destroyed when
        // switching.
        mViewPager.setOffscreenPageLimit(tabs.size() - 1);
        adapter = new MainPagerAdapter(this, tabs, mViewPager, getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // The adapter also listens for page changes, so it learns which page is current.
        mViewPager.addOnPageChangeListener(adapter);

        // Any tabs already in the bar are cleared so that only the custom views added below are
        // shown.
        mTabLayout.removeAllTabs();

        // A single page gets no tab bar at all.
        if (tabs.size() > 1) {
            mTabLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < tabs.size(); i++) {
                mTabLayout.addTab(mTabLayout.newTab().setCustomView(tabs.getTabItemView(this, i)));
            }
        } else {
            mTabLayout.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        mDrawerView.setOnMenuStateChangedListener(isOpen -> {
            // Reports "in" when the menu opens and "out" when it closes, under the slide-menu page
            // name.
            PageEventReporter.getInstance().onPageEvent(getString(R.string.ubt_page_slide_menu), isOpen ? "in" : "out");
        });

        ClickHelper.clicks(mIvAvatar, this, v -> {
            if (user == null) {
                // The avatar only reacts while logged out, where it starts the same re-login path
                // as an expired token.
                onTokenInvalid(null);
            }
        });

        ClickHelper.clicks(mTvFeedback, this, v -> {
            if (user == null) {
                onTokenInvalid(null);
            } else {
                // Same literal comparison as in refreshUserView, so the web support page branch is
                // taken.
                if ("lightning".equals("jfd")) {
                    FeedbackActivity.startActivity(this);
                } else {
                    PresentActivity.load(this, "http://support.example/im_client/?web_plugin_id=WEB_PLUGIN_ID&group_id=GROUP_ID");
                }
            }

        });

        if ("lightning".equals("jfd")) {
            mTvAboutUs.setVisibility(View.VISIBLE);
            ClickHelper.clicks(mTvAboutUs, this, v -> AboutUsActivity.startActivity(this));
        } else {
            mTvAboutUs.setVisibility(View.GONE);
        }

        ClickHelper.clicks(mTvLogout, this, v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Logout only happens through the positive button; cancelling or dismissing the dialog
            // leaves the session alone.
            builder.setTitle(R.string.logout_confirm).setPositiveButton(R.string.logout_ok, new LogoutListener(this)).
                    setNegativeButton(R.string.logout_cancel, null).setCancelable(true).show();
        });

        // Dials whatever number the hotline view displays, trimmed of surrounding spaces.
        ClickHelper.clicks(mTvHotLine, this, v -> PhoneUtils.dial(mTvHotLine.getText().toString().trim()));
    }

    /**
     * Treats a confirmed logout like an invalid token, passing a fixed reason string.
     */
    final void onLogoutConfirmed(DialogInterface dialog, int which) {
        onTokenInvalid("退出登录");
    }

    public ParallaxDrawerLayout getDrawerView() {
        return mDrawerView;

    }

    /**
     * Returns the adapter's result for the group id, or -1 if called before setupTabs has built
     * the adapter.
     */
    public int setCurrentTab(String groupId) {
        if (adapter != null) {
            return adapter.setCurrentTab(groupId);
        } else {
            Logger.e("mAdapter is null!");
        }
        return -1;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("MainActivity", "onNewIntent");
        // Because the launch intents use CLEAR_TOP with SINGLE_TOP, a running instance is reused
        // and receives new URIs here instead of in onCreate.
        handleIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each BaseFragment is told about the save before the framework writes state, so it can
        // act first.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onPageEvent(BaseFragment.PAGE_SAVE, null);
                }
            }
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getEventBus().unregister(this);

        if (updateManager != null) {
            updateManager.cancelCheckUpdate();
            // Stops any pending update check and releases the notifier together with the activity.
            updateManager.destroyComponent();
        }
        if (vibrator != null) {
            // Stops a push vibration that is still running when the activity goes away.
            vibrator.cancel();
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // Records the open for analytics, then lets UriRouter act on the intent's data URI,
            // which may be null.
            AVAnalytics.trackAppOpened(intent);
            UriRouter.getInstance().parseUri(this, intent.getData());
        }
    }

    @com.squareup.otto.Subscribe
    public void onAccountChanged(AccountEvent event) {
        Logger.d("onAccountChanged " + event.isLogin());
        // Reloads the user before refreshing the drawer so login and logout both update the views.
        user = App.getApp().getCurrentUser();
        refreshUserView();
        if (adapter != null) {
            Logger.d("onReLoginEvent " + event);
            // Passes the event to the pages so they can reload for the new account.
            adapter.onAccountChanged(event);
        } else {
            Logger.e("mAdapter is null!");
        }
    }

    @com.squareup.otto.Subscribe
    public void onReceivePushEvent(PushEvent event) {
        if (event != null) {
            UriRouter.getInstance().parseUri(this, event.getData());
            // The vibrator is kept in a field so onDestroy can cancel a vibration still running.
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(400);

        }
    }

    @com.squareup.otto.Subscribe
    public void onDebug(DebugEvent event) {
        if (!"lightningProd".endsWith("Prod")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("H5");
            list.add("JsBridge");
            list.add("Native");
            list.add("DevToolKit");
            // Offers four debug tools in a chooser; the strings in this list must match the switch
            // in showDebugDialog.
            showDebugDialog(list);
        }
    }

    private void showDebugDialog(ArrayList<String> list) {
        // Removes a chooser left over from a previous event so that only one is shown.
        removeOldDialogByTag("ChooseDialog");
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.choose_debug_tool));
        DialogFragment df = ChooseDialog.newInstance(list, args, (v) -> {
            // The tapped item is identified by its trimmed text, so a label that matches no case
            // does nothing.
            String tag = ((TextView) v).getText().toString().trim();
            switch (tag) {
                case "H5":
                    toggleHostDialog(true);
                    break;
                case "JsBridge":
                    StackInfo stackInfo = new StackInfo();
                    stackInfo.setGroupId("A");
                    stackInfo.setUrl("file:///android_asset/test.html");
                    pushStack(stackInfo);
                    break;
                case "Native":
                    // Request code 10 comes back through onActivityResult, which only logs it.
                    startActivityForResult(DebugActivity.getNewIntent(), 10);
                    break;
                case "DevToolKit":
                    a.a.a.a_2.get().open();
                    break;
                default:
                    break;
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        df.show(fm, "ChooseDialog");
    }

    /**
     * true shows a fresh host dialog (replacing any old one); false dismisses the one tagged
     * "host", if any.
     */
    protected void toggleHostDialog(boolean show) {
        if (show) {
            removeOldDialogByTag("host");
            HostDialog df = HostDialog.newInstance(new HostSelectListener(this), null);
            FragmentManager fm = getSupportFragmentManager();
            df.show(fm, "host");
        } else {
            DialogFragment df = (DialogFragment) getSupportFragmentManager().findFragmentByTag("host");
            if (df != null) {
                df.dismiss();
            }
        }
    }

    /**
     * Takes the URL typed into the host dialog, stores it under "debug_url" for HostDialog and
     * opens it as a new page. An empty field stores nothing, but the dialog is dismissed either
     * way; with no dialog showing, nothing happens.
     */
    final void applyDebugHost(View v) {
        HostDialog df = (HostDialog) getSupportFragmentManager().findFragmentByTag("host");
        if (df != null) {
            EditText editText = df.getEditText();
            String url = editText.getText().toString();
            if (!TextUtils.isEmpty(url)) {
                AppStorage.getInstance().setValue(HostDialog.class, "debug_url", url);

                StackInfo stackInfo = new StackInfo();
                stackInfo.setUrl(url);
                pushStack(stackInfo);
            }
            df.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("MainActivity", "checkAppUpdate");
        updateManager.checkUpdate();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Logger.i("MainActivity", "onResumeFragments");
        if (adapter != null) {
            // Pages get the resume event and the page-start report here, once fragments have
            // resumed; onPause sends the matching page end.
            adapter.onPageEvent(BaseFragment.PAGE_RESUME, null);
            adapter.onPageStart();
        } else {
            Logger.e("mAdapter is null!");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onPageEnd();
        }
    }

    /**
     * Set by enableGesture; while true, popStack ignores back presses altogether.
     */
    private boolean backKeyDisabled = false;

    @Override
    public boolean enableGesture(boolean enable, String keyType) {
        Logger.d("enableGesture enable:" + enable + " type:" + keyType);
        // Only the "backKey" type changes anything, and keyType must not be null because equals is
        // called on it. The method returns false in every case.
        if (keyType.equals("backKey")) {
            backKeyDisabled = !enable;
        }
        return false;
    }

    @Override
    public void pushStack(final StackInfo stackInfo) {
        Logger.d("MainActivity", "pushStack");
        // Each pushed page opens in its own PresentActivity, and this activity keeps no stack of
        // its own.
        PresentActivity.load(this, stackInfo);
    }

    /**
     * True for two seconds after the first unhandled back press, so a second press within that
     * window exits.
     */
    private boolean exitPending;

    @Override
    public void popStack(String url, boolean fresh) {
        Logger.d("MainActivity", "popStack " + url + " refresh:" + fresh);
        // The current page gets the first chance to handle the pop; the exit logic below runs only
        // if it declines. The page must be a BaseFragment for this cast.
        if (!backKeyDisabled && !((BaseFragment) adapter.getCurrentPage()).handlePopAction()) {
            // a second back press within two seconds leaves the app
            if (!exitPending) {
                exitPending = true;
                showMessage(R.string.quit_tip);
                ClickHelper.timer(2000L, e -> exitPending = false);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void resetStacks(ArrayList<StackInfo> stackInfoList) {
        Logger.d("resetStacks");
        if (adapter != null && stackInfoList != null && stackInfoList.size() > 0) {
            StackInfo info = stackInfoList.get(0);
            // The first entry decides which tab becomes current, through its group id.
            setCurrentTab(info.getGroupId());
            int total = stackInfoList.size() - 1;
            if (total >= 0) {
                Bundle[] bundles = new Bundle[total];
                for (int i = 0; i < total; i++) {
                    Bundle bundle = SalesPageFragment.pageBundle(stackInfoList.get(i + 1));
                    bundles[i] = bundle;

                }
            }
        }

    }

    @Override
    public void OAuthAccount(LoginArgs args) {
        // An account request is treated like an expired token, which starts the re-login flow.
        onTokenInvalid(null);

    }

    @Override
    public void onBackPressed() {
        // Back closes things in order: an info dialog if one was removed, else the open drawer,
        // else the page-stack pop.
        if (!removeOldDialogByTag("ShowInfoDialog")) {
            if (mDrawerView.isOpened()) {
                mDrawerView.closeMenu();
            } else {
                popStack(null, false);
            }
        }
    }

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP drops activities above an existing instance and reuses it,
        // delivering the intent to onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static Intent getNewIntent(Event event) {
        // Built on the application context, so callers need no activity; a null event gives an
        // intent with no data URI.
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        if (event != null) {
            // The event's scheme becomes the data URI that handleIntent later passes to UriRouter.
            intent.setData(Uri.parse(event.getScheme()));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public void onBalanceChanged(int balance) {
        // Zero or a negative balance hides the row; for example 0 hides it and 5 shows it with
        // that amount.
        if (balance > 0) {
            mTvBalance.setVisibility(View.VISIBLE);
            mTvBalance.setText(getString(R.string.current_balance, balance));
        } else {
            mTvBalance.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("MainActivity", "onActivityResult, requestCode: " + requestCode);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a touch-down can hide the keyboard, and it still goes through normal activity
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev))
                KeyboardHelper.hiddenIMM(this);
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go straight to the window, with onTouchEvent as the fallback if the window
        // does not consume them.
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    // Drops focus from the focused EditText when the touch lands outside it
    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        // Bounds come from the view's window position. The inequalities are strict, so for a field
        // at left 100 and width 200, a touch at x = 300 counts as outside.
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1];
            int bottom = top + v.getHeight(), right = left + v.getWidth();
            if (!(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom)) {
                // Turning focusable off clears the focus; enabling touch-mode focus again lets a
                // later tap focus the field.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }

    @Override protected boolean isSwipeEnabled() {
        // The base activity is told that swipe is on for this screen.
        return true;
    }
}
