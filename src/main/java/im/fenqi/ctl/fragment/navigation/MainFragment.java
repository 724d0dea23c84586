/*
 * Hosts the main tab's sub pages in R.id.main_container through the child fragment manager, one
 * page at a time. refreshMainPage asks the server for the page state and turns it into a bundle
 * for switchUI. switchUI either refreshes the page already shown or replaces it. After that, the
 * balance can be fetched and passed to MainActivity. current and currentIndex together name the
 * page on screen. Both are reset to null and -1 when no user is signed in. Page start and end
 * calls are forwarded to the current sub page.
 */
package im.fenqi.ctl.fragment.navigation;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import im.fenqi.ctl.App;
import im.fenqi.ctl.activity.MainActivity;
import im.fenqi.ctl.api.LoanApi;
import im.fenqi.ctl.api.rx.ApiTransformers;
import im.fenqi.ctl.api.rx.EmptyOnError;
import im.fenqi.ctl.fragment.BaseFragment;
import im.fenqi.ctl.fragment.main.MainBillFragment;
import im.fenqi.ctl.fragment.main.MainCheckResultFragment;
import im.fenqi.ctl.fragment.main.MainFailureFragment;
import im.fenqi.ctl.fragment.main.MainLoanConfirmFragment;
import im.fenqi.ctl.fragment.main.MainSubFragment;
import im.fenqi.ctl.lightning.R;
import im.fenqi.ctl.model.MainPageInfo;
import im.fenqi.ctl.model.common.User;

/**
 * The main tab: a toolbar over one sub page at a time, which the server's main page state picks.
 * Sub pages by index: 0 loan confirmation, 1 bill, 2 check result, 3 failure.
 */
public class MainFragment extends BaseFragment {
    private Toolbar toolbar;
    /**
     * Null before the first switch and after sign-out. Always changed together with currentIndex.
     */
    private MainSubFragment current;
    /**
     * -1 matches no page index, so the first switchUI always builds a page.
     */
    private int currentIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshMainPage(true, true);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void switchUI(int index, Bundle bundle) {
        // If the index is the same and the page is still attached, the page is kept with its state
        // and only gets the new bundle. Its arguments stay the old ones.
        if (index == currentIndex && current != null && current.isAdded()) {
            current.refreshUI(bundle);
            return;
        }
        // Any index other than 0, 1 or 2 gives the failure page. For example, both 7 and -1 build
        // a MainFailureFragment.
        MainSubFragment page = index == 0 ? new MainLoanConfirmFragment() : index == 1 ? new MainBillFragment()
                : index == 2 ? new MainCheckResultFragment() : new MainFailureFragment();
        page.setArguments(bundle);
        if (current != null) {
            // The old page ends before the new one is committed, so its end is reported while it
            // is still attached.
            current.onPageEnd();
        }
        // Committing now means the page is attached by the time onPageStart runs. Allowing state
        // loss lets a late server answer still switch pages after the state was saved.
        getChildFragmentManager().beginTransaction().replace(R.id.main_container, page).commitNowAllowingStateLoss();
        current = page;
        currentIndex = index;
        page.onPageStart();
    }

    /**
     * Asks the server which sub page the user is on, and then the balance when asked.
     */
    public void refreshMainPage(boolean showLoading, boolean refreshBalance) {
        // With no user, the shown sub page is ended, its menu cleared and the page removed,
        // leaving the tab empty.
        User user = App.getApp().getCurrentUser();
        if (user == null) {
            if (current != null) {
                current.onPageEnd();
                current.clearMenu();
                getChildFragmentManager().beginTransaction().remove(current).commitNowAllowingStateLoss();
                current = null;
                currentIndex = -1;
            }
            return;
        }
        // The loading indicator is optional. When showLoading is false, the identity transformer
        // leaves the stream as it is.
        LoanApi.getMainPage(user.getAppId())
                .compose(ApiTransformers.doApi(this))
                .compose(showLoading ? ApiTransformers.loading(this) : upstream -> upstream)
                .subscribe(result -> {
                    MainPageInfo info = result.getData();
                    // A failed answer or missing data keeps the current page. The balance is still
                    // fetched when refreshBalance is true.
                    if ("0".equals(result.getResultCode()) && info != null) {
                        // One bundle serves every sub page. MainLoanConfirmFragment.pageBundle
                        // builds it from the pre-bill, then the title and tip are added. Each page
                        // reads the keys it needs.
                        Bundle bundle = MainLoanConfirmFragment.pageBundle(info.getPreBill());
                        bundle.putString("title", info.getTitle());
                        bundle.putString("tip", info.getTip());
                        switchUI(info.getPage(), bundle);
                    }
                    if (refreshBalance) {
                        // The balance request runs only after the page answer arrives, so it
                        // always follows the page state.
                        refreshCurrentBalance();
                    }
                }, EmptyOnError.INSTANCE);
    }

    public void refreshCurrentBalance() {
        User user = App.getApp().getCurrentUser();
        if (user != null) {
            LoanApi.getBalance(user.getAppId())
                    .compose(ApiTransformers.doApi(this))
                    .subscribe(result -> {
                        // getActivity() is cast to MainActivity. Only code "0" with non-null data
                        // reaches it.
                        if ("0".equals(result.getResultCode()) && result.getData() != null) {
                            ((MainActivity) getActivity()).onBalanceChanged(result.getData());
                        }
                    }, EmptyOnError.INSTANCE);
        }
    }

    @Override
    public void onPageEvent(int event, Bundle data) {
        // isAdded keeps a detached fragment from starting requests or using its child fragment
        // manager.
        if (event == PAGE_ACCOUNT && isAdded()) {
            refreshMainPage(true, true);
        }
    }

    @Override
    public void onPageStart() {
        // Forwarded so the shown sub page learns when the main tab itself starts or ends.
        if (current != null) {
            current.onPageStart();
        }
    }

    @Override
    public void onPageEnd() {
        if (current != null) {
            current.onPageEnd();
        }
    }
}
