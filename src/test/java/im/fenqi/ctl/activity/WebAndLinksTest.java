/*
 * Checks how MainActivity and PresentActivity route web pages, JavaScript bridge calls, back
 * presses, deep links, pushes, the hot line and file downloads under Robolectric. setUp starts the
 * local test server and builds MainActivity. It then lets one second of delayed main-looper work
 * run and clears the queue of started activities, so nextStarted only sees intents a test itself
 * caused. Tests call the app's entry points directly and read Robolectric shadows for started
 * intents, toasts, loaded URLs, vibration and DownloadManager requests.
 */
package im.fenqi.ctl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.view.GravityCompat;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import apiserver.ApiServer;
import im.fenqi.common.util.JsonUtils;
import im.fenqi.ctl.App;
import im.fenqi.ctl.TestSupport;
import im.fenqi.ctl.fragment.SalesPageFragment;
import im.fenqi.ctl.lightning.R;
import im.fenqi.ctl.model.common.Event;
import im.fenqi.ctl.push.PushManager;
import im.fenqi.ctl.utils.FileDownloader;
import im.fenqi.module.js.JsBridge;
import im.fenqi.module.js.model.StackInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebAndLinksTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs main-looper tasks that fall due within one second, so work posted during start-up
        // has run before its started activities are cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(main).clearNextStartedActivities();
    }

    /**
     * Pops the next intent started from main, so each call consumes it; gives the target class
     * name, or null when nothing was started.
     */
    private String nextStarted() {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void presentActivityShowsTheResolvedWebPage() {
        StackInfo stack = new StackInfo();
        stack.setUrl("help");
        Intent intent = new Intent(main, PresentActivity.class).putExtra("stack", stack);
        PresentActivity present = Robolectric.buildActivity(PresentActivity.class, intent).setup().get();
        // The WebView is expected as the first child of the content view.
        WebView page = (WebView) ((ViewGroup) present.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://store.example/help", shadowOf(page).getLastLoadedUrl());
        assertTrue(present.getSupportFragmentManager().getFragments().get(0) instanceof SalesPageFragment);
    }

    @Test
    public void jsBridgeReachesTheMainScreenOnlyFromWhiteListedPages() {
        WebView page = new WebView(main);
        JsBridge bridge = new JsBridge(main, page);
        // The bridge is bound to this WebView, and its calls are judged by the page it last
        // loaded.
        page.loadUrl("https://other.example/");
        // From a page outside the white list the call must do nothing, so no activity starts.
        bridge.OAuthAccount("{}");
        assertNull(nextStarted());

        page.loadUrl("https://store.example/home");
        bridge.pushStack("{\"groupId\":\"discover\",\"url\":\"https://store.example/a\"}");
        assertEquals(PresentActivity.class.getName(), nextStarted());
        bridge.OAuthAccount("{}");
        assertEquals(LoginActivity.class.getName(), nextStarted());
        // The first stack names the discover group, which is item 1 of the pager.
        bridge.resetStacks("[{\"groupId\":\"discover\"},{\"url\":\"b\"}]");
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        // With the back-key gesture off, popStack on the main screen is ignored and no toast
        // appears; turned back on, it acts as a first back press and asks for a second one.
        bridge.enableGesture(false, "backKey");
        bridge.popStack(null, false);
        assertNull(ShadowToast.getTextOfLatestToast());
        bridge.enableGesture(true, "backKey");
        bridge.popStack(null, false);
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesDrawerThenAsksAndLeavesOnSecondPressWithinTwoSeconds() throws Exception {
        // Opening the drawer without animation must report a slide_menu event to the server; the
        // wait covers the asynchronous upload.
        main.getDrawerView().openDrawer(GravityCompat.START, false);
        TestSupport.waitFor(() -> ApiServer.events().stream().anyMatch(e -> "slide_menu".equals(e.get("name"))));
        // With the drawer open, back only closes it and shows no exit toast.
        main.onBackPressed();
        assertNull(ShadowToast.getTextOfLatestToast());
        main.getDrawerView().closeDrawer(GravityCompat.START, false);

        // The first back press only shows the exit prompt.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // 2100 ms is past the two-second window, so the next press counts as a first press again;
        // only the press after it, inside the window, finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void linksOfIntentsAndPushesAreRouted() {
        Event event = JsonUtils.fromJson("{\"scheme\":\"lightning://tab?group=discover\"}", Event.class);
        // getNewIntent turns the event's scheme string into the intent's data URI.
        Intent intent = MainActivity.getNewIntent(event);
        assertEquals(Uri.parse("lightning://tab?group=discover"), intent.getData());
        // A tab link with group=discover selects pager item 1, the same index setCurrentTab gives
        // for discover.
        main.onNewIntent(intent);
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        // A push carrying a web URL opens PresentActivity once the main looper runs the posted
        // work, and it vibrates the device for 400 ms.
        PushManager.getInstance().onMessageReceived("https://store.example/news");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PresentActivity.class.getName(), nextStarted());
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(400, shadowOf(vibrator).getMilliseconds());

        // With notifications turned off in the shadow NotificationManager, the push manager must
        // report them closed.
        shadowOf(main.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(PushManager.getInstance().isNotificationOpen());
    }

    @Test
    public void hotLineDialsItsNumber() {
        main.findViewById(R.id.tv_hot_line).performClick();
        // The dial intent is started on the application rather than the activity, so it is read
        // from the application's shadow.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-600-0000", dial.getDataString());
    }

    @Test
    public void downloadsQueueOrOpenTheFile() throws Exception {
        // Adds the pdf mapping to the shadow MimeTypeMap, so the type application/pdf can be
        // turned into the extension pdf.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        // The URL has no extension, so the name report.pdf takes its extension from the mime type;
        // no such file exists yet, so one DownloadManager request is queued and a toast names it.
        FileDownloader.getInstance().downloadFile("https://store.example/files/report", "application/pdf", 10, main);
        assertEquals("正在下载 report.pdf", ShadowToast.getTextOfLatestToast());
        DownloadManager manager = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());

        // A file already in the public Downloads folder is opened with ACTION_VIEW and its mime
        // type instead of being downloaded again, so the request count stays at 1.
        File done = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "old.pdf");
        assertTrue(done.createNewFile());
        FileDownloader.getInstance().downloadFile("https://store.example/old.pdf", "application/pdf", 10, main);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(1, shadowOf(manager).getRequestCount());

        // The last path segment holds encoded slashes; the name shown must still be report.pdf,
        // which is the part after the last decoded slash.
        FileDownloader.getInstance().downloadFile("https://store.example/files/2026%2F12%2Freport.pdf", "application/pdf", 10, main);
        assertEquals("正在下载 report.pdf", ShadowToast.getTextOfLatestToast());
    }
}
