/*
 * Checks the SMS login, logout and stored-session flows of the app's activities under Robolectric,
 * against the local test server started in setUp. Each test drives LoginActivity or MainActivity
 * through real view clicks and waits with TestSupport.waitFor for the server's answers. It then
 * checks the current user, storage, push account and drawer views. AccountEvents posted on the
 * app's event bus are collected in events, and tests read the first one to tell a login from a
 * logout.
 */
package im.fenqi.ctl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.SmsGateway;
import com.squareup.otto.Subscribe;
import im.fenqi.common.util.JsonUtils;
import im.fenqi.ctl.App;
import im.fenqi.ctl.TestSupport;
import im.fenqi.ctl.api.LoanApi;
import im.fenqi.ctl.event.AccountEvent;
import im.fenqi.ctl.lightning.R;
import im.fenqi.ctl.model.common.User;
import im.fenqi.ctl.push.PushManager;
import im.fenqi.ctl.storage.AppStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Filled by onAccount in the order the bus posts; each test gets a new instance, so index 0 is
     * the first account change of that test.
     */
    private final List<AccountEvent> events = new ArrayList<>();

    /**
     * Otto calls this for every AccountEvent posted after setUp has registered the instance.
     */
    @Subscribe
    public void onAccount(AccountEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Registration comes before any activity is built; events posted before it would not reach
        // the list.
        App.getEventBus().register(this);
    }

    /**
     * Builds a fresh LoginActivity through create, start and resume and fills its two inputs; here
     * et_psw_first takes the mobile number and et_psw_confirm the captcha.
     */
    private LoginActivity typeIn(String mobile, String captcha) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_psw_first)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_psw_confirm)).setText(captcha);
        return login;
    }

    @Test
    public void smsLoginStoresUserAndShowsItInTheDrawer() throws Exception {
        // MainActivity is built before the login, so its drawer is already on screen when the
        // account changes and must update itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = typeIn("13800001234", "");
        // The send-code button is the first child of captcha_layout; once clicked it is disabled
        // and shows the 60-second countdown.
        View send = ((ViewGroup) login.findViewById(R.id.captcha_layout)).getChildAt(0);
        send.performClick();
        TestSupport.waitFor(() -> !send.isEnabled());
        assertEquals("60秒", ((TextView) send).getText().toString());

        // The server's message is 您的登录验证码为, then six digits, then a closing phrase with no digits,
        // so removing every non-digit leaves just the code.
        String code = SmsGateway.lastMessage("13800001234").replaceAll("\\D", "");
        ((EditText) login.findViewById(R.id.et_psw_confirm)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
        // A successful login finishes LoginActivity, so this wait marks the end of the server
        // round trip.
        TestSupport.waitFor(login::isFinishing);

        User user = App.getApp().getCurrentUser();
        // The server hides digits 4 to 7: 13800001234 becomes 138 + **** + 1234.
        assertEquals("138****1234", user.getHiddenMobile());
        assertTrue(events.get(0).isLogin());
        assertEquals(user.getId(), PushManager.getInstance().getAccount());
        assertEquals("138****1234", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_logout).getVisibility());
    }

    @Test
    public void badInputIsRefusedBeforeAnythingIsSent() throws Exception {
        // Each row holds a mobile, a captcha and the expected toast: an empty mobile, a 7-digit
        // mobile, and a valid mobile with no captcha.
        String[][] cases = {{"", "1", "请输入手机号"}, {"1380000", "1", "请输入11位手机号"},
                {"13800005678", "", "请输入短信验证码"}};
        for (String[] c : cases) {
            typeIn(c[0], c[1]).findViewById(R.id.btn_login).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        ((ViewGroup) typeIn("1380000", "").findViewById(R.id.captcha_layout)).getChildAt(0).performClick();
        assertNull(SmsGateway.lastMessage("1380000"));

        // No code is requested for this number, so the server finds no stored captcha and answers
        // 1002 with 短信验证码错误; the login screen stays open and no user is set.
        LoginActivity login = typeIn("13800005678", "000000");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(App.getApp().getCurrentUser());
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() throws Exception {
        // Logs in and confirms a loan outside the UI, so the server page is under check; opening
        // the main page then turns it into a bill, whose screen adds one toolbar item.
        LoanApi.loanConfirm(TestSupport.login("13800009876").getAppId()).blockingFirst();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        TestSupport.waitFor(() -> toolbar.getMenu().size() == 1);
        main.findViewById(R.id.tv_logout).performClick();
        // Logout asks first; the positive button confirms, and idling the main looper runs the
        // work that click posts.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(App.getApp().getCurrentUser());
        // Logout must remove the persisted User as well, not only the one in memory.
        assertNull(AppStorage.getInstance().load("User", User.class));
        assertFalse(events.get(0).isLogin());
        assertEquals("登录 / 注册", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, toolbar.getMenu().size());
    }

    @Test
    public void storedUserSurvivesRestartUntilTheServerRejectsIt() throws Exception {
        // The appId gone is unknown to the server, so every call made with it is answered 401 with
        // 请重新登录.
        AppStorage.getInstance().save("User", JsonUtils.fromJson("{\"id\":\"9\",\"name\":\"Li\",\"appId\":\"gone\"}", User.class));
        // The user is read back from storage without any server call, as after a restart.
        assertEquals("Li", App.getApp().getCurrentUser().getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Opening MainActivity sends the stored appId; the 401 answer must clear the user, show
        // the server's message and start LoginActivity.
        TestSupport.waitFor(() -> App.getApp().getCurrentUser() == null);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
