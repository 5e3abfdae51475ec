package com.calmetra.wmc.whatsnew;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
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
 * Main whats new fragment
 * Responsible for loading the whats new pages
 * Theme and style of the buttons are handled by this fragment.
 * Resource ids are loaded from the theme attrs.
 */
public class WhatsNewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    // Fields
    private CustomViewPager viewPager;
    private WhatsNewPagerAdapter pagerAdapter;
    private TextView startNowButton;
    private TextView skipButton;
    private CirclePageIndicator pageIndicator;

    // Current page position
    private int currentPage = 0;

    /**
     * Create a new WhatsNewFragment instance.
     *
     * @return Fragment for Whats New
     */
    public static WhatsNewFragment newInstance() {
        return new WhatsNewFragment();
    }

    // Constructor
    public WhatsNewFragment() {
        TAG = "WhatsNewFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Entered onCreateView...");

        // On tablets the fragment may run as a dialog. When it is embedded instead there is no
        // dialog, so dialog mode is turned off. Either way it cannot be cancelled, so the user
        // only leaves through finishWhatsNew.
        if (DeviceUtils.isTabletDevice()) {
            if (getDialog() != null) {
                getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                getDialog().getWindow().setDimAmount(0.5f);
                getDialog().setCanceledOnTouchOutside(false);
            } else {
                super.setShowsDialog(false);
            }
            this.setCancelable(false);
        }

        return inflater.inflate(R.layout.whats_new_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Verify if it has a savedInstance and restore the current page
        if (savedInstanceState != null) {
            // Must be restored before setupPages, which uses currentPage for the initial
            // selection.
            currentPage = savedInstanceState.getInt("CURRENT_PAGE_SAVED", 0);
        }
        setupPages();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the current page number
        outState.putInt("CURRENT_PAGE_SAVED", currentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
    }

    @Override
    public void onPause() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }

        super.onPause();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Important to save the current page to set the right initial selection on orientation changes
        currentPage = position;

        // Must follow the currentPage assignment, because updateSwipeState reads the field rather
        // than the pager.
        updateSwipeState();

        // Update buttons
        updateButtons();

        // Hide the keyboard in case there's something showing
        AppUtils.hideKeyboardForActivity(getActivity());
    }

    /**
     * Creates the pages list, removes pages already seen and then adapter and view images
     */
    private void setupPages() {
        if (getView() == null) {
            return;
        }

        // Returns null if the config file can't be read
        List<WhatsNewPage> pages = WhatsNewConfigParser.loadWhatsNewPages();

        // Two checks are needed. With no config the list is null or empty. After filtering, every
        // page may already have been seen. Both finish with pagerAdapter still null, so only the
        // version code is recorded.
        if (pages == null || pages.isEmpty()) {
            ReportManagerAPI.warn(TAG, "No pages to show. Whats new will be finished.");
            finishWhatsNew();
            return;
        }

        // Will check current pages on memory and remove those which are already seen
        removeSeenPages(pages);

        if (pages.isEmpty()) {
            ReportManagerAPI.warn(TAG, "No pages to show. Whats new will be finished.");
            finishWhatsNew();
            return;
        }

        ReportManagerAPI.debug(TAG, "" + pages.size() + " pages will be shown");

        // Setup viewPager
        viewPager = (CustomViewPager) getView().findViewById(R.id.vp_whats_new_content);

        skipButton = (TextView) getView().findViewById(R.id.btn_skip);
        startNowButton = (TextView) getView().findViewById(R.id.btn_start_now);

        int skipButtonStyleAttr = BaseActivity.getThemeAttributeResourceId(R.attr.whatsnew_skip_button_style);
        switch (ButtonStyle.fromFlags(skipButtonStyleAttr)) {
            case UNDERLINE:
                skipButton.setText(Html.fromHtml("<u>" + getString(R.string.oobe_wizard_skip) + "</u>"));
                break;
            default:
                skipButton.setText(getString(R.string.oobe_wizard_skip));
                break;
        }
        skipButton.setOnClickListener(new SkipButtonListener(this));
        startNowButton.setOnClickListener(new StartButtonListener(this));

        pagerAdapter = new WhatsNewPagerAdapter(getChildFragmentManager(), pages);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
        // A limit equal to the page count keeps every page fragment alive. Lookups by position, as
        // getPageAt does over all pages, can then reach pages never scrolled to.
        viewPager.setOffscreenPageLimit(pages.size());

        pageIndicator = (CirclePageIndicator) getView().findViewById(R.id.cpi_pages);
        pageIndicator.setViewPager(viewPager);

        updateButtons();

        // Lock orientation to portrait
        if (!DeviceUtils.isTabletDevice()) {
            // Phones are locked to portrait. Tablets keep rotating, and currentPage restores the
            // selection after a rotation.
            AppUtils.lockPortrait((Activity) getActivity());
        }
    }

    /**
     * Handles the logic performed when the skip or start now button is clicked
     */
    final void onNextClicked() {
        // Validate user data before advancing page
        int currentPosition = viewPager.getCurrentItem();
        // Only the current page is validated, with isFinalAction true. Example: at page 0 of [A, B
        // optional, C mandatory], B is skipped and C is selected. If no mandatory page follows,
        // the flow finishes.
        WelcomeWizardPage currentPage = getPageAt(currentPosition);
        if (currentPage.validateUserData(true)) {

            int nextPosition = currentPosition + 1;
            while (nextPosition < pagerAdapter.getCount()) {
                WhatsNewPage nextPageData = pagerAdapter.getPage(nextPosition);
                // In case next page is mandatory, set it as current
                if (nextPageData.isMandatory()) {
                    viewPager.setCurrentItem(nextPosition);
                    return;
                }
                nextPosition++;
            }
            finishWhatsNew();
        }
    }

    /**
     * Perform needed executes in the pages an save those pages saw by the user.
     * Dismiss the dialog on tablets, finish the activity otherwise.
     */
    private void finishWhatsNew() {
        // Execute the pages and save them as being already seen
        if (pagerAdapter != null) {
            // Every page in the adapter is executed and marked seen, including optional pages that
            // were skipped. A null stored set means nothing was recorded yet.
            Set<String> writtenPages = AppPreferences.getWelcomeWizardPagesShown();
            if (writtenPages == null) {
                writtenPages = new HashSet<>();
            }
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                WelcomeWizardPage page = getPageAt(i);
                page.execute();
                writtenPages.add(pagerAdapter.getPage(i).getId());
            }
            AppPreferences.setWelcomeWizardPagesShown(writtenPages);
        }

        // Save current version as being already seen (in case pages are empty)
        AppPreferences.setSavedVersionCode(AppUtils.getVersionCode());
        if (DeviceUtils.isTabletDevice()) {
            dismiss();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Update the visibility of the buttons depending on the current page
     */
    private void updateButtons() {
        if (isLastPage()) {
            startNowButton.setVisibility(View.VISIBLE);
            // INVISIBLE keeps Skip and the indicator taking up layout space on the last page. GONE
            // collapses Start on the other pages.
            skipButton.setVisibility(View.INVISIBLE);
            pageIndicator.setVisibility(View.INVISIBLE);
        } else {
            startNowButton.setVisibility(View.GONE);
            skipButton.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Check if current page is last page
     */
    private boolean isLastPage() {
        // Example: with 3 pages, the last index is 2.
        return viewPager.getCurrentItem() == (pagerAdapter.getCount() - 1);
    }

    /**
     * Returns the page corresponding to the provided position
     */
    private WelcomeWizardPage getPageAt(int position) {
        // The tag is the position as text, e.g. "2" for the third page.
        return (WelcomeWizardPage) pagerAdapter.findFragmentByTag(viewPager, String.valueOf(position));
    }

    /**
     * Removed the seen pages from the pages list
     */
    private void removeSeenPages(List<WhatsNewPage> pages) {
        // Remove seen pages list
        Iterator<WhatsNewPage> it = pages.iterator();
        Set<String> writtenPages = AppPreferences.getWelcomeWizardPagesShown();
        while (it.hasNext()) {
            WhatsNewPage page = it.next();

            // A null set means nothing has been seen yet. Pages are matched by id only.
            if (writtenPages != null && writtenPages.contains(page.getId())) {
                it.remove();
            }
        }
    }

    /**
     * Update the enabled state of the button
     */
    public void updateStartButtonState() {
        updateSwipeState();

        // Start is enabled only if every page validates with isFinalAction false. The first
        // failing page disables it.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (!getPageAt(i).validateUserData(false)) {
                startNowButton.setEnabled(false);
                return;
            }
        }
        startNowButton.setEnabled(true);
    }

    /**
     * Updates the swipe state after the user data validation
     */
    private void updateSwipeState() {
        // Update swipe state
        boolean validateUserData = getPageAt(currentPage).validateUserData(false);
        viewPager.setAllowSwipe(validateUserData);
        pageIndicator.setAllowSwipe(validateUserData);
    }

    /**
     * Enum of the possible button styles.
     */
    public enum ButtonStyle {
        NONE(0),
        UNDERLINE(1);

        private int value;

        private ButtonStyle(int value) {
            this.value = value;
        }

        private int getValue() {
            return value;
        }

        /**
         * flags is a theme attribute resource id and is resolved to its data before testing.
         * NONE's value 0 can never match, because x & 0 is 0. Data 1 gives UNDERLINE, and 0 gives
         * NONE.
         */
        public static ButtonStyle fromFlags(int flags) {
            int combinedFlags = BaseActivity.getThemeAttributeData(flags);
            for (ButtonStyle align : values()) {
                int checkingFlags = align.getValue();
                if ((checkingFlags & combinedFlags) > 0) {
                    return align;
                }
            }
            return NONE;
        }
    }

}
