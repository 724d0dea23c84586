package im.fenqi.ctl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import analytics.OnlineConfig;
import apiserver.ApiServer;
import com.avos.avoscloud.AVAnalytics;
import apiserver.SmsGateway;
import im.fenqi.ctl.api.LoanApi;
import im.fenqi.ctl.model.common.User;
import im.fenqi.ctl.storage.AppStorage;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the launcher share: the server stand-in, waiting for the app's calls, and
 * reading the screen.
 */
public class TestSupport {

    public static void startServer() throws Exception {
        ApiServer.start(AppStorage.getInstance().getMetaValue("api_host"));
    }

    /**
     * Puts the online parameters where the LeanCloud stand-in reads them, and has them read.
     */
    public static void onlineConfig(String json) throws Exception {
        // The file must be written before the two reads below, which pick the parameters up from
        // it.
        Files.write(new File(App.getInstance().getFilesDir(), "online_config.json").toPath(), json.getBytes());
        OnlineConfig.get();
        AVAnalytics.updateOnlineConfig(App.getInstance());
    }

    /**
     * Logs in through the server stand-in, reading the code off the SMS gateway, and stores the user.
     */
    public static User login(String mobile) throws Exception {
        startServer();
        // blockingFirst waits until the send has finished, so the SMS is already at the gateway.
        LoanApi.sendCaptcha(mobile).blockingFirst();
        // Every non-digit is dropped, keeping all digits in order, so a message whose only digits
        // are the code yields exactly the code.
        String code = SmsGateway.lastMessage(mobile).replaceAll("\\D", "");
        User user = LoanApi.login(mobile, code).blockingFirst().getData();
        // Stored as the app's user, so the activities built next start logged in.
        App.getApp().setUser(user);
        return user;
    }

    /**
     * Runs the main looper until the condition holds (server calls run on other threads).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round; at most 200 rounds of 25 ms give about five
        // seconds, and idle delivers results that background threads posted to the main thread.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the last round, which the loop itself does not test.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    public static void texts(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, so nothing below it is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are listed; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so texts come out in the order of the view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        List<String> out = new java.util.ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }
}
