package com.calmetra.wmc.calls.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryDefinitions;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BackHandler;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.CustomViewPager;
import com.calmetra.wmc.components.PagerTitleTabs;
import com.calmetra.wmc.components.TabFragmentAdapter;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.StringFormatter;

import java.util.ArrayList;
import java.util.List;

import obfuscated.AppModuleManager;
import obfuscated.CallsDialerFragment;

/**
 * This fragment is the place where we can find the supported tabs for the Calls module.
 */
public class CallsPagerFragment extends BaseFragment
                                implements ViewPager.OnPageChangeListener,
                                BackHandler {

    /**
     * Type of page.
     */
    private enum PageType {
        DIALER, LOG
    }

    /**
     * Internal class used to save page info.
     */
    private static class PageInfo {
        public PageType pageType;
        public HistoryDefinitions.CallsFilter filter;
        public String title;
        public int index;

        public PageInfo(PageType pageType, HistoryDefinitions.CallsFilter filter, String title,
                int index) {
            this.pageType = pageType;
            this.filter = filter;
            this.title = title;
            this.index = index;
        }

        public Fragment createFragment(int index) {
            Fragment fragment = null;
            switch (pageType) {
                case DIALER:
                    fragment = CallsDialerFragment.newInstance(index);
                    break;
                case LOG:
                    fragment = CallLogFragment.newInstance(filter, index);
                    break;
            }
            return fragment;
        }
    }

    /**
     * Adapter used for managing the calls pages.
     */
    protected class PagesAdapter extends TabFragmentAdapter {
        public PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public Fragment createItem(int position) {
            return mPages.get(position).createFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPages.get(position).title;
        }
    }

    private List<PageInfo> mPages;

    /**
     * Default constructor
     */
    public CallsPagerFragment() {
        TAG = "CallsPagerFragment";
    }

    /**
     * Create a new instance of CallsPagerFragment
     *
     * @return CallsPagerFragment
     */
    public static CallsPagerFragment newInstance() {
        return new CallsPagerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Entered onCreateView...");
        return inflater.inflate(R.layout.calls_pager, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!DeviceUtils.isTabletDevice()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setUIComponents();
    }

    @Override
    public void onResume() {
        super.onResume();

        long missedCallsCount = HistoryAPI.getEntryTypeUnreadCounter(
                HistoryDefinitions.UnreadCountType.ALL, 4L);
        if (missedCallsCount > 0) {
            switchToMissedCalls();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward to the fragments
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean handleKeyUp(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getFragment(getViewPager().getCurrentItem());
            if (fragment != null && fragment instanceof CallLogFragment) {
                return ((CallLogFragment) fragment).handleBackPressed();
            }
        }
        return false;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    /**
     * Set listeners for the UI components
     */
    private void setUIComponents() {
        initPages();

        // Hide ptt and pts if only one page is enabled.
        if (mPages.size() < 2) {
            getView().findViewById(R.id.pts_calls_pager).setVisibility(View.GONE);
            getView().findViewById(R.id.ptt_calls_pager).setVisibility(View.GONE);
        }

        // Set adapter
        PagerAdapter pA = new CallsPagerFragment.PagesAdapter(getChildFragmentManager());
        CustomViewPager viewPager = getViewPager();
        viewPager.setOffscreenPageLimit(pA.getCount());
        viewPager.setAdapter(pA);
        viewPager.addOnPageChangeListener(this);

        // Set pager titles
        if (AppModuleManager.getInstance().getBooleanArgument(
                "Calls", "calls_pager_title_tab")) {
            getView().findViewById(R.id.pts_calls_pager).setVisibility(View.GONE);
            PagerTitleTabs pL = (PagerTitleTabs) getView().findViewById(R.id.ptt_calls_pager);
            if (mPages.size() <= 1) {
                pL.setVisibility(View.GONE);
            } else {
                pL.setViewPager(viewPager);
                for (PageInfo page : mPages) {
                    pL.addTab(page.title, mPages.size());
                }
            }
        } else {
            getView().findViewById(R.id.ptt_calls_pager).setVisibility(View.GONE);
        }
    }

    /**
     * Initialize the pages to be displayed according to the app arguments.
     */
    private void initPages() {
        mPages = new ArrayList<>();

        // Contacts Dialer
        if (AppModuleManager.getInstance().getBooleanArgument(
                "Calls", "calls_page_dialer_enabled")) {
            mPages.add(new PageInfo(
                    /* pageType= */ PageType.DIALER,
                    /* filter= */ null,
                    /* title= */ getPageTitle(R.string.calls_page_title_dialer), 0));
        }

        // Calls History
        if (AppModuleManager.getInstance().getBooleanArgument(
                "Calls", "calls_page_log_enabled")) {
            mPages.add(new PageInfo(
                    /* pageType= */ PageType.LOG,
                    /* filter= */ HistoryDefinitions.CallsFilter.TERMINATED,
                    /* title= */ getPageTitle(R.string.calls_page_title_log), 1));
        }

        // Missed Calls History
        if (AppModuleManager.getInstance().getBooleanArgument(
                "Calls", "calls_page_missed_enabled")) {
            mPages.add(new PageInfo(
                    /* pageType= */ PageType.LOG,
                    /* filter= */ HistoryDefinitions.CallsFilter.MISSED,
                    /* title= */ getPageTitle(R.string.calls_page_title_missed), 2));
        }
    }

    /**
     * Update entries
     */
    public void updateEntries() {
        ViewPager viewPager = getViewPager();
        if (viewPager == null) {
            return;
        }
        for (int index = 0; index < viewPager.getAdapter().getCount(); index++) {
            if (getFragment(index) != null && getFragment(index) instanceof CallLogFragment) {
                ((CallLogFragment) getFragment(index)).refreshEntries();
            }
        }
    }

    /**
     * Get the title of a page to be used in the PagerTitleStripe
     *
     * @param id the page title string resource id
     * @return the title of the page
     */
    private String getPageTitle(int id) {
        return StringFormatter.applyStyle(getString(id), StringFormatter.TextStyle.BOLD).toString();
    }

    /**
     * Get the fragment that corresponds to the given view pager index.
     *
     * @param pagerIndex The View pager index
     * @return Fragment The fragment you're looking for
     */
    private Fragment getFragment(int pagerIndex) {
        ViewPager viewPager = getViewPager();
        return (viewPager != null ? ((PagesAdapter) viewPager.getAdapter()).findFragmentByTag(
                getViewPager(), String.valueOf(pagerIndex)) : null);
    }

    /**
     * Switches to the dialer page and fills it with the given number.
     *
     * @param number to be set in the dialer
     */
    public void switchToDialer(String number) {
        for (PageInfo page : mPages) {
            if (page.pageType == PageType.DIALER) {
                Fragment fragment = getFragment(page.index);
                if (fragment != null && fragment instanceof CallsDialerFragment) {
                    ((CallsDialerFragment) fragment).setNumber(number);
                }
                ViewPager viewPager = getViewPager();
                if (viewPager != null) {
                    viewPager.setCurrentItem(page.index);
                }
                break;
            }
        }
    }

    /**
     * Makes the missed calls fragment visible.
     */
    public void switchToMissedCalls() {
        if (mPages != null) {
            for (PageInfo page : mPages) {
                if (page.pageType == PageType.LOG && page.index == 2) {
                    ViewPager viewPager = getViewPager();
                    if (viewPager != null) {
                        viewPager.setCurrentItem(page.index);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Retrieves the view pager object.
     *
     * @return ViewPager object
     */
    public CustomViewPager getViewPager() {
        return (getView() != null ? (CustomViewPager) getView().findViewById(R.id.vp_calls_pager)
                : null);
    }

    /**
     * Checks if the given fragment is visible.
     *
     * @param index the fragment index (fragments order as how was predefined in the app arguments)
     * @return boolean true if the fragment is visible
     */
    public boolean isFragmentVisible(int index) {
        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.vp_calls_pager);
        return (viewPager != null && viewPager.getCurrentItem() == index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffsetPixels == 0) {
            Fragment fragment = getFragment(0);
            if (fragment instanceof CallsDialerFragment) {
                ((CallsDialerFragment) fragment).showAppGuideIfVisible();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Not used
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Not used
    }
}
