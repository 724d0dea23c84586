/*
 * One shared instance keeps the account that pushes are registered under, without any server call.
 * Registering stores the id and runs the callback at once, on the caller's thread. Unregistering
 * clears the account only when the id matches. So a late unregister of an earlier user leaves the
 * newer account in place.
 */
package im.fenqi.ctl.push;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;

import im.fenqi.common.util.Logger;
import im.fenqi.ctl.App;
import im.fenqi.ctl.event.PushEvent;

/**
 * Pushed messages: the account they are addressed to, and each message's link posted on the app
 * event bus as a PushEvent.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();
    /**
     * Bound to the main looper, so a task posted from any thread runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String account;

    public static PushManager getInstance() {
        return instance;
    }

    public void init() {
        // Only logs whether notifications are enabled. Nothing is registered here.
        Logger.d("PushManager", "init, notifications open: " + isNotificationOpen());
    }

    public boolean isNotificationOpen() {
        return NotificationManagerCompat.from(App.getInstance()).areNotificationsEnabled();
    }

    public String getAccount() {
        return account;
    }

    public void registerUserAccount(String userId, Runnable onRegistered) {
        account = userId;
        if (onRegistered != null) {
            onRegistered.run();
        }
    }

    public void unregister(String userId) {
        if (userId != null && userId.equals(account)) {
            account = null;
        }
    }

    /**
     * A message that arrived, on whatever thread: its link reaches the bus on the main thread.
     */
    public void onMessageReceived(String link) {
        mainHandler.post(() -> App.getEventBus().post(new PushEvent(Uri.parse(link))));
    }
}
