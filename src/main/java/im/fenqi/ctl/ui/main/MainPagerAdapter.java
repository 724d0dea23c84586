/*
 * Builds one fragment per tab from the tab cache and records, by position, the fragments the pager
 * really shows. As the pager's page-change listener it ends the page last started and starts the
 * newly selected one. The activity's start, end and page events go through the same record to the
 * current page only. An account change goes to every page made so far.
 */
package im.fenqi.ctl.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import im.fenqi.ctl.activity.MainActivity;
import im.fenqi.ctl.event.AccountEvent;
import im.fenqi.ctl.fragment.BaseFragment;
import im.fenqi.ctl.fragment.SalesPageFragment;
import im.fenqi.ctl.fragment.navigation.MainFragment;

/**
 * Pages the main screen's tabs and tells the current page when it starts and ends.
 */
public class MainPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    private final MainPageCache tabs;
    private final ViewPager viewPager;
    /**
     * Filled by instantiateItem, which also sees fragments that FragmentPagerAdapter reattaches
     * from the FragmentManager without calling getItem, so each entry is the instance on screen at
     * that position; positions not yet created read as null.
     */
    private final SparseArray<BaseFragment> pages = new SparseArray<>();

    public MainPagerAdapter(MainActivity activity, MainPageCache tabs, ViewPager viewPager, FragmentManager fm) {
        super(fm);
        this.tabs = tabs;
        this.viewPager = viewPager;
    }

    @Override
    public Fragment getItem(int position) {
        // A tab without a URL gets the native main fragment; every other tab gets a sales page
        // built from that tab's data.
        if (tabs.get(position).getUrl() == null) {
            return new MainFragment();
        }
        SalesPageFragment page = new SalesPageFragment();
        page.setArguments(SalesPageFragment.pageBundle(tabs.get(position)));
        return page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseFragment page = (BaseFragment) super.instantiateItem(container, position);
        pages.put(position, page);
        return page;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * The index of the tab of that group, now shown, or -1 when no tab has it.
     */
    public int setCurrentTab(String groupId) {
        // The first tab whose group matches wins, and the switch is made without a scroll
        // animation.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getGroupId().equals(groupId)) {
                viewPager.setCurrentItem(i, false);
                return i;
            }
        }
        return -1;
    }

    public BaseFragment getCurrentPage() {
        return pages.get(viewPager.getCurrentItem());
    }

    public void onAccountChanged(AccountEvent event) {
        // Every page created so far is told, not only the visible one, so hidden tabs also see the
        // account change.
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).onPageEvent(BaseFragment.PAGE_ACCOUNT, null);
        }
    }

    public void onPageEvent(int event, Bundle data) {
        // Null until the pager has created the fragment at its current position, for example
        // before its first layout.
        if (getCurrentPage() != null) {
            getCurrentPage().onPageEvent(event, data);
        }
    }

    public void onPageStart() {
        if (getCurrentPage() != null) {
            getCurrentPage().onPageStart();
        }
    }

    public void onPageEnd() {
        if (getCurrentPage() != null) {
            getCurrentPage().onPageEnd();
        }
    }

    /**
     * Position of the page last started; it begins at 0, the pager's first item.
     */
    private int shownPage;

    @Override
    public void onPageSelected(int position) {
        // The page to end is looked up through shownPage, not the pager's current item, so the
        // page leaving the screen is the one told.
        BaseFragment previous = pages.get(shownPage);
        if (previous != null) {
            previous.onPageEnd();
        }
        shownPage = position;
        onPageStart();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
