/*
 * A shared list of tab pages, built on first use, each page a StackInfo with a group id and a
 * link. getInstance and clear are synchronized on the class, so after a clear the next getInstance
 * builds a fresh list. Tab views take their labels from the main_tabs string array, using the same
 * index as the page list.
 */
package im.fenqi.ctl.ui.main;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import im.fenqi.ctl.lightning.R;
import im.fenqi.module.js.model.StackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tabs, one page each: the loan tab (no link) and the web tabs. Made anew after
 * clear(), which a change of user calls.
 */
public class MainPageCache {
    private static MainPageCache instance;
    private final List<StackInfo> pages = new ArrayList<>();

    private MainPageCache() {
        // The order sets the tab index: main is 0 and discover is 1.
        add("main", null);
        add("discover", "discover");
    }

    private void add(String groupId, String url) {
        StackInfo page = new StackInfo();
        page.setGroupId(groupId);
        page.setUrl(url);
        pages.add(page);
    }

    public static synchronized MainPageCache getInstance() {
        if (instance == null) {
            instance = new MainPageCache();
        }
        return instance;
    }

    public static synchronized void clear() {
        instance = null;
    }

    public int size() {
        return pages.size();
    }

    public StackInfo get(int index) {
        return pages.get(index);
    }

    public View getTabItemView(Context context, int index) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // main_tabs needs an entry for every index, in the same order as pages.
        view.setText(context.getResources().getStringArray(R.array.main_tabs)[index]);
        return view;
    }
}
