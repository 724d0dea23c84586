/*
 * Checks the main tab's loan flow under Robolectric against the local test server: confirming a
 * loan, the check, the bill and its balance, repayment, the agreement, the two-loan limit and the
 * API transformers. Tests log in through TestSupport, open MainActivity and click real views. They
 * wait with TestSupport.waitFor until the screen or the server's event list shows the expected
 * state. The server moves each customer through the confirm, check, bill and failure pages, and
 * the tests rely on that order: a loan is confirmed, decided on the next main-page request, then
 * repaid.
 */
package im.fenqi.ctl.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import apiserver.ApiServer;
import im.fenqi.ctl.App;
import im.fenqi.ctl.TestSupport;
import im.fenqi.ctl.activity.MainActivity;
import im.fenqi.ctl.activity.ShowAgreementActivity;
import im.fenqi.ctl.api.LoanApi;
import im.fenqi.ctl.api.rx.ApiTransformers;
import im.fenqi.ctl.lightning.R;
import im.fenqi.ctl.model.common.User;
import im.fenqi.ctl.ui.main.MainPageCache;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

    /**
     * Reads a TextView's text; a missing id or a view of another type fails the test with an
     * exception.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Opens MainActivity and waits until the confirm sub page is on screen, which needs the main
     * page from the server.
     */
    private static MainActivity openMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> main.findViewById(R.id.btn_confirm) != null);
        return main;
    }

    /**
     * Confirms the latest AlertDialog and runs the main-looper work its button posts.
     */
    private static void confirmInDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True once the server has received an event with this name and type; ApiServer keeps each
     * event body as a string map.
     */
    private static boolean hasEvent(String name, String type) {
        return ApiServer.events().stream().anyMatch(e -> name.equals(e.get("name")) && type.equals(e.get("type")));
    }

    @Test
    public void tabsPageTheirGroupsAndReportPageStartAndEnd() throws Exception {
        TestSupport.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_layout).getVisibility());
        // setCurrentTab gives the pager index of a group: 1 for discover and -1 for an unknown
        // group.
        assertEquals(1, main.setCurrentTab("discover"));
        assertEquals(-1, main.setCurrentTab("none"));
        // Showing the discover page must report its URL with type in to the server.
        TestSupport.waitFor(() -> hasEvent("https://store.example/discover", "in"));

        MainPageCache tabs = MainPageCache.getInstance();
        App.getApp().setUser(null);
        // Clearing the user must replace the cached tab pages, so the singleton is a new object
        // afterwards.
        assertNotSame(tabs, MainPageCache.getInstance());
    }

    @Test
    public void loanIsConfirmedCheckedBilledAndRepaid() throws Exception {
        // Turns off the agreement box for this test, so ll_protocol stays gone.
        TestSupport.onlineConfig("{\"extraConfig\":{\"showAgreement\":false}}");
        TestSupport.login("13800001111");
        MainActivity main = openMain();
        // 1056 is the server's repayment amount: PRINCIPAL 1000 plus SERVICE_FEE 56.
        assertEquals("1056", text(main, R.id.tv_repayment_amount));
        assertEquals("2", text(main, R.id.tv_interest));
        assertEquals("54", text(main, R.id.tv_accident_insurance));
        // The server builds the card number from the mobile's last four digits, so 13800001111
        // gives 尾号1111.
        assertEquals("工商银行(尾号1111)", text(main, R.id.tv_bankcard));
        assertEquals(View.GONE, main.findViewById(R.id.ll_protocol).getVisibility());
        // No loan has been paid out yet, so the balance line is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tv_balance).getVisibility());

        main.findViewById(R.id.btn_confirm).performClick();
        // The server moves the customer from CONFIRM to CHECKING, and the screen then shows the
        // loan under check.
        confirmInDialog();
        TestSupport.waitFor(() -> TestSupport.texts(main).contains("借款审核中"));
        assertTrue(hasEvent("loan_confirm_button", "click"));

        // Refresh asks for the main page again, and the server decides the check then: with 0
        // earlier loans, below MAX_LOANS of 2, the page becomes BILL, loans becomes 1 and the
        // balance 1000.
        findButton(main, "刷新").performClick();
        TestSupport.waitFor(() -> TestSupport.texts(main).contains("第1笔借款已放款(共可借2笔)"));
        TestSupport.waitFor(() -> "余额：1000".equals(text(main, R.id.tv_balance)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_balance).getVisibility());

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The bill screen adds menu item 1, 还款. Running it repays, which sets the balance to 0 and
        // moves the customer back to CONFIRM, so the confirm page returns and the balance line is
        // hidden.
        assertEquals("还款", toolbar.getMenu().findItem(1).getTitle().toString());
        toolbar.getMenu().performIdentifierAction(1, 0);
        TestSupport.waitFor(() -> main.findViewById(R.id.btn_confirm) != null);
        TestSupport.waitFor(() -> main.findViewById(R.id.tv_balance).getVisibility() == View.GONE);
    }

    /**
     * Returns the first view in the window whose text contains label; if no view matches, get(0)
     * throws IndexOutOfBoundsException.
     */
    private static View findButton(MainActivity main, String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void shownAgreementMustBeTickedAndIsFetchedOnce() throws Exception {
        TestSupport.onlineConfig("{\"extraConfig\":{\"showAgreement\":true}}");
        User user = TestSupport.login("13800002222");
        MainActivity main = openMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_protocol).getVisibility());

        main.findViewById(R.id.btn_confirm).performClick();
        confirmInDialog();
        // With the box unticked, the app stops the confirm with this toast.
        assertEquals("请先同意借款协议", ShadowToast.getTextOfLatestToast());

        // Confirms the loan on the server directly, so the app's next confirm finds the page at
        // CHECKING and gets 没有待确认的借款; the confirm button must stay shown.
        LoanApi.loanConfirm(user.getAppId()).blockingFirst();
        main.findViewById(R.id.cb_protocol).performClick();
        main.findViewById(R.id.btn_confirm).performClick();
        confirmInDialog();
        TestSupport.waitFor(() -> "没有待确认的借款".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(main.findViewById(R.id.btn_confirm).isShown());

        // The first open waits for the agreement to be fetched; the second is checked at once, so
        // it must not depend on a new fetch.
        main.findViewById(R.id.tv_view_protocol).performClick();
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ShowAgreementActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_view_protocol).performClick();
        assertEquals(ShowAgreementActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thirdLoanIsRefusedAndFailurePageLeadsBack() throws Exception {
        User user = TestSupport.login("13800003333");
        // Each round confirms, lets the main page decide, then repays. The first two rounds are
        // paid out, raising loans to 1 and then 2. In the third, loans 2 is not below MAX_LOANS,
        // so the page becomes FAILURE and the repay finds no bill.
        for (int i = 0; i < 3; i++) {
            LoanApi.loanConfirm(user.getAppId()).blockingFirst();
            LoanApi.getMainPage(user.getAppId()).blockingFirst();
            LoanApi.repay(user.getAppId()).blockingFirst();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // btn_ok belongs to the failure page; its title and tip come from the server with
        // MAX_LOANS filled in.
        TestSupport.waitFor(() -> main.findViewById(R.id.btn_ok) != null);
        assertEquals("借款未通过审核", text(main, R.id.tv_apply_result_title));
        assertEquals("每个账户最多可借款2次", text(main, R.id.tv_apply_result_tip));
        // The server moves a customer from FAILURE back to CONFIRM only on /loan/acknowledge;
        // after the click the confirm page must return, and the balance, 0 since the last repay,
        // stays hidden.
        main.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.btn_confirm) != null);
        assertFalse(main.findViewById(R.id.tv_balance).isShown());
    }

    @Test
    public void apiCallsRunOffTheMainThreadShowLoadingAndEndWithTheScreen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        List<String> threads = new ArrayList<>();
        // Emits the name of the thread the callable runs on. doApi must move it to RxJava's io
        // threads, named RxCachedThreadScheduler, and loading must show a dialog while it runs and
        // dismiss it at the end.
        Observable.fromCallable(() -> Thread.currentThread().getName())
                .compose(ApiTransformers.doApi(controller.get()))
                .compose(ApiTransformers.loading(controller.get()))
                .subscribe(threads::add);
        // The loading dialog is already shown at subscribe time, before the background result
        // arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestSupport.waitFor(() -> !threads.isEmpty());
        assertTrue(threads.get(0).startsWith("RxCachedThreadScheduler"));
        assertFalse(loading.isShowing());

        CountDownLatch answer = new CountDownLatch(1);
        // Blocks a background thread for up to 5 seconds until the latch is released, so the
        // result can only come after the activity is destroyed.
        Observable.fromCallable(() -> answer.await(5, TimeUnit.SECONDS))
                .compose(ApiTransformers.doApi(controller.get()))
                .subscribe(done -> threads.add("late"));
        // The screen is destroyed first, and that must end the call, so its late result never
        // reaches the subscriber.
        controller.pause().stop().destroy();
        answer.countDown();
        // Gives the background thread time to finish, then runs any work it posted to the main
        // looper; only the first entry may remain.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, threads.size());
    }
}
