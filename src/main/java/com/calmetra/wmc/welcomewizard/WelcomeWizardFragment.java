package com.calmetra.wmc.welcomewizard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.components.CirclePageIndicator;
import com.calmetra.wmc.components.CustomViewPager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.welcomewizard.pages.WelcomeWizardPage;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Base fragment of the WelcomeWizard. Shows the pager and hosts its content.<br>
 * Uses the configuration file {@link WelcomeWizardConfigParser}
 */
public class WelcomeWizardFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private enum SkipStyle {

        NONE(0), UNDERLINE(1); //Skip button style

        private int value;

        SkipStyle(int flag) {
            this.value = flag;
        }

        private int getValue() {
            return this.value;
        }

        /**
         * Returns the first style whose bit is set in the theme attribute's data, e.g. data 1
         * gives UNDERLINE. NONE has value 0 and never matches in the loop, so it is only the
         * fallback.
         */
        public static SkipStyle fromFlags(int themeResourceId) {
            int flagValue = BaseActivity.getThemeAttributeData(themeResourceId);
            for (SkipStyle current : SkipStyle.values()) {
                if ((current.getValue() & flagValue) > 0) {
                    return current;
                }
            }
            return NONE;
        }
    }

    private CustomViewPager viewPager;
    private WelcomeWizardPagerAdapter pagerAdapter;

    private TextView startButton;
    private TextView skipButton;

    /**
     * Index of the selected page. It is saved across recreation and reapplied in setupWizard.
     */
    private int currentPage;

    private CirclePageIndicator pageIndicator;

    /**
     * Constructor
     */
    public WelcomeWizardFragment() {
        TAG = "WelcomeWizardFragment";
    }

    /**
     * Use this factory method to create a WelcomeWizardFragment.
     *
     * @return The WelcomeWizardFragment instance.
     */
    public static WelcomeWizardFragment newInstance() {
        return new WelcomeWizardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.oobe_wizard_activity, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be restored before setupWizard, which selects this page.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("CURRENT_PAGE_SAVED", 0);
        }
        setupWizard();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("CURRENT_PAGE_SAVED", currentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached only while resumed and removed in onPause.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPause() {
        viewPager.removeOnPageChangeListener(this);
        super.onPause();
    }

    /**
     * Initialises the ViewPager and gets the pages to display from {@link WelcomeWizardConfigParser}.<br>
     * Each page corresponds to a fragment, and there is an adapter attached to this ViewPager.<br>
     * {@link WelcomeWizardPagerAdapter}
     */
    private void setupWizard() {
        List<WelcomeWizardPageData> pages = WelcomeWizardConfigParser.loadPages();

        // Filter pages that should not be shown
        filterPages(pages);

        // loadPages returns an empty list on any config error, so the wizard closes instead of
        // showing an empty pager.
        if (pages.isEmpty()) {
            // Nothing to show (something went wrong)
            ReportManagerAPI.warn(TAG, "No pages to show. Welcome wizard will be finished.");
            getActivity().finish();
            return;
        }

        // Setup adapter and pager
        pagerAdapter = new WelcomeWizardPagerAdapter(getChildFragmentManager(), pages);

        viewPager = (CustomViewPager) getView().findViewById(R.id.vp_oobe_wizard_content);
        // A limit equal to the page count keeps every page fragment created. getPage relies on
        // finding any page by tag for validation and execute.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setAdapter(pagerAdapter);
        // Page 0 on first launch; the saved page after recreation.
        viewPager.setCurrentItem(currentPage);

        startButton = (TextView) getView().findViewById(R.id.btn_start_now);

        skipButton = (TextView) getView().findViewById(R.id.btn_skip);

        pageIndicator = (CirclePageIndicator) getView().findViewById(R.id.cpi_pages);

        // Needs startButton, skipButton and pageIndicator, which are assigned above.
        updateButtonVisibility();

        switch (SkipStyle.fromFlags(R.attr.wizard_skip_button_style)) {
            case UNDERLINE:
                skipButton.setText(Html.fromHtml("<u>" + getString(R.string.oobe_wizard_skip) + "</u>"));
                break;
            default:
                skipButton.setText(R.string.oobe_wizard_skip);
                break;
        }

        skipButton.setOnClickListener(new NextPageClickListener(this));
        startButton.setOnClickListener(new WelcomeWizardButtonListener(this));

        // Set page margin according to theme
        final TypedValue outValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.oobeWizardPageMargin, outValue, true);
        // The theme value is converted to pixels using its unit and the display metrics.
        final int margin = TypedValue.complexToDimensionPixelSize(outValue.data, getResources().getDisplayMetrics());
        viewPager.setPageMargin(margin);

        pageIndicator.setViewPager(viewPager);

        // Runs on every setup, including after recreation.
        AppPreferences.setOobeWizardTime();
        AppPreferences.setFirstRunTimestamp(AppUtils.now().getTime());

        // Lock portrait
        if (!DeviceUtils.isTabletDevice()) {
            // Only phones are locked to portrait; tablets keep rotation.
            AppUtils.lockPortrait((Activity) getActivity());
        }
    }

    /**
     * Updates the current page or finishes the wizard if no pages are left.
     */
    void goToNextPage() {
        // Starts from the current page; non-mandatory pages after it are skipped.
        int nextIndex = this.viewPager.getCurrentItem();
        // Nothing happens unless the current page validates.
        if (getPage(nextIndex).validateUserData(true)) {
            // Should lookup for the next mandatory page or the end of the wizard
            for (int index = nextIndex + 1; index < pagerAdapter.getCount(); index++) {
                if (pagerAdapter.getPageData(index).isMandatory()) {
                    viewPager.setCurrentItem(index);
                    return;
                }
            }
            finishWizard();
        }
    }

    /**
     * Executes all the actions to take when user completed the wizard. <br>
     * This method only executes when WelcomeWizard reaches its end.
     */
    private void finishWizard() {
        // Null means no pages have been recorded yet.
        Set<String> showPages = AppPreferences.getWelcomeWizardPagesShown();
        if (showPages == null) {
            showPages = new HashSet<>();
        }
        // Execute all pages and remember their ids
        for (int indx = 0; indx < pagerAdapter.getCount(); indx++) {
            // Every page in the pager runs execute and is recorded, including pages that were
            // skipped.
            getPage(indx).execute();
            showPages.add(pagerAdapter.getPageData(indx).getPageId());
        }
        AppPreferences.setWelcomeWizardPagesShown(showPages);
        // Marked as seen only after all pages have executed.
        AppPreferences.setOobeWizardSeen(WmcApplication.getContext());
        getActivity().finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Kept in sync for onSaveInstanceState and updateSwipeState.
        currentPage = position;
        updateSwipeState();
        updateButtonVisibility();
        AppUtils.hideKeyboardForActivity(getActivity());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Filters pages that should not be shown (inactive and already seen).
     */
    private void filterPages(List<WelcomeWizardPageData> wizardPages) {
        // Inactive pages are always removed. Pages with can_show_again false are removed only if
        // their id was stored by a finished wizard.
        Iterator<WelcomeWizardPageData> pageIterator = wizardPages.iterator();
        while (pageIterator.hasNext()) {
            WelcomeWizardPageData pageData = pageIterator.next();
            if (!pageData.isActive()) {
                pageIterator.remove();
            } else if (!pageData.canShowAgain()) {
                // Null means no ids have been stored yet, so the page stays.
                Set<String> showPages = AppPreferences.getWelcomeWizardPagesShown();
                if (showPages != null && showPages.contains(pageData.getPageId())) {
                    pageIterator.remove();
                }
            }
        }
    }

    /**
     * Checks if every page validates the required data
     */
    public void updateStartButtonState() {
        // Start stays disabled while any page fails validation.
        updateSwipeState();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (!getPage(i).validateUserData(false)) {
                startButton.setEnabled(false);
                return;
            }
        }
        startButton.setEnabled(true);
    }

    /**
     * Changes the visibility of the action buttons, according to the current page
     */
    private void updateButtonVisibility() {
        if (isLastPage()) {
            // Last page - show start button, hide skip and indicator
            startButton.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the skip button's space, while the start button is hidden with GONE.
            skipButton.setVisibility(View.INVISIBLE);
            pageIndicator.setVisibility(View.INVISIBLE);
        } else {
            // Not last page - show skip, hide button
            startButton.setVisibility(View.GONE);
            skipButton.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks if the current page is the last page in the ViewPager.
     *
     * @return True if current page is the last; False otherwise.
     */
    private boolean isLastPage() {
        // With a single page, the first page is also the last, so only the start button shows.
        return viewPager.getCurrentItem() == pagerAdapter.getCount() - 1;
    }

    /**
     * Returns the instance of a welcome wizard page in the pager adapter
     *
     * @param index Index number of the page
     * @return The instance of {@link WelcomeWizardPage}
     */
    private WelcomeWizardPage getPage(int index) {
        // Page fragments are looked up using their index as the tag.
        return (WelcomeWizardPage) pagerAdapter.findFragmentByTag(viewPager, String.valueOf(index));
    }

    /**
     * Updates the ability to swipe the pager view.
     */
    private void updateSwipeState() {
        // Swiping, in both the pager and the indicator, is allowed only while the current page
        // validates.
        boolean enableSwipe = getPage(currentPage).validateUserData(false);
        // Swiping is only allowed while the current page's data is valid
        viewPager.setAllowSwipe(enableSwipe);
        pageIndicator.setAllowSwipe(enableSwipe);
    }
}
