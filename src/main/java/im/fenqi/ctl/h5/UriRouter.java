/*
 * One shared router that sorts a link by its scheme. Web links open as a new page, and the app's
 * own tab links switch the main screen's tab. The boolean answer lets a caller such as
 * WebResourceExtension fall back when the link is not handled.
 */
package im.fenqi.ctl.h5;

import android.app.Activity;
import android.net.Uri;

import im.fenqi.ctl.activity.MainActivity;
import im.fenqi.ctl.activity.PresentActivity;

/**
 * Opens a link: a web link in PresentActivity, the app's own "lightning://tab?group=ID" on the
 * main screen's tab of that group.
 */
public class UriRouter {
    private static final UriRouter instance = new UriRouter();

    public static UriRouter getInstance() {
        return instance;
    }

    /**
     * False when the link is none that the app opens.
     */
    public boolean parseUri(Activity activity, Uri uri) {
        // A relative link has no scheme and is refused, just like a null link.
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        switch (uri.getScheme()) {
            case "http":
            case "https":
                PresentActivity.load(activity, uri.toString());
                return true;
            case "lightning":
                // Tab links work only from MainActivity and are refused from any other activity. A
                // missing "group" query passes null to setCurrentTab.
                if ("tab".equals(uri.getHost()) && activity instanceof MainActivity) {
                    // A negative result from setCurrentTab means no tab matched the group, so -1
                    // gives false.
                    return ((MainActivity) activity).setCurrentTab(uri.getQueryParameter("group")) >= 0;
                }
                return false;
            default:
                return false;
        }
    }
}
