/*
 * Starts the real App under Robolectric and checks its start-up wiring: event bus, Rx error
 * handler, common init and web white list. It then opens the manifest's launcher as a logged-out
 * user and checks the drawer's texts, the hidden account rows and that account actions lead to
 * login.
 */
package im.fenqi.ctl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.view.View;

import im.fenqi.common.CommonInit;
import im.fenqi.ctl.activity.LoginActivity;
import im.fenqi.ctl.activity.MainActivity;
import im.fenqi.ctl.api.rx.RxErrorHandler;
import im.fenqi.ctl.lightning.R;
import im.fenqi.module.js.WebModuleConfig;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartsAndMainScreenOpensForLoggedOutUser() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertNotNull(App.getEventBus());
        assertTrue(RxJavaPlugins.getErrorHandler() instanceof RxErrorHandler);
        assertEquals(app, CommonInit.getApplication());
        assertTrue(WebModuleConfig.getInstance().isAllowed("https://store.example/discover"));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        main.getDrawerView().openDrawer(GravityCompat.START, false);
        // The version string matches the 1.6.7 in the user agent and the version code 310 that the
        // update tests compare against.
        assertTrue(TestSupport.texts(main).containsAll(Arrays.asList("登录 / 注册", "在线客服",
                "Lightning 1.6.7 (310)", "400-600-0000", "借款", "发现")));

        assertEquals(View.GONE, main.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_balance).getVisibility());

        // Runs main-thread work that setup posted with delays before the clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        main.findViewById(R.id.iv_avatar).performClick();
        main.findViewById(R.id.tv_feedback).performClick();
        // Two clicks leave three started intents, and each getNextStartedActivity call takes the
        // oldest one, so all three queued starts must be login.
        for (int i = 0; i < 3; i++) {
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
