package com.calmetra.wmc.survey;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.DeviceUtils;

import java.io.IOException;

/**
 * Activity responsible for handling the survey fragment(s).
 * <p/>
 * This class is responsible for swiping through
 * different question types and recording the results for submission
 */
public class SurveyActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Built from the bundled XML asset in onCreate. It is overwritten with the saved question list
     * in onRestoreInstanceState, which Android calls after onCreate.
     */
    private SurveyReport questionManager;
    private ActionBar bottomActionBar;
    private ActionBar topActionBar;

    SurveyViewPager viewPager;
    private SurveyPagerAdapter adapter;
    private LinearLayout bulletContainer;

    public SurveyActivity() {
        super();
        tag = "SurveyActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Call super
        super.onCreate(savedInstanceState);

        // Check if the current device is not a tablet
        if (!DeviceUtils.isTabletDevice()) {
            // Lock the orientation for phones
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Set current view layout
        setContentView(R.layout.survey_layout);

        // An IOException from opening or parsing the asset is only printed. In that case none of
        // the fields below are assigned.
        try {
            // Parse the survey questions
            questionManager = SurveyXmlParser.parse(getApplicationContext(), getAssets().open("survey_questions.xml"));

            topActionBar = (ActionBar) findViewById(R.id.ab_actionbar_survey_top);
            bottomActionBar = (ActionBar) findViewById(R.id.ab_actionbar_survey);
            bulletContainer = (LinearLayout) findViewById(R.id.ll_bullets);

            // Instanciate our Pager Adapter
            adapter = new SurveyPagerAdapter(questionManager, getSupportFragmentManager());

            viewPager = (SurveyViewPager) findViewById(R.id.vp_surveyviewpager);
            // Swiping is disabled, so pages change only through the Next and Previous actions.
            // This lets answers be validated before advancing.
            viewPager.setPagingEnable(false);
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(this);
            viewPager.setPageMargin(50);

            // Add survey bullets
            addBullets();

            // Select bullet 0
            selectBullet(0);

            // Set up top ActionBar
            setupTopActionBar();

            // Set up the bottom Action Bar
            setupBottomActionBar();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the top Action Bar.
     * Back action titled with the survey name
     */
    private void setupTopActionBar() {
        // Set display options
        topActionBar.setDisplayOptions(33);

        // Set a back button to the left align
        topActionBar.setBackAction(new ActionItem("Back").setTitle(getString(R.string.survey)).setListener(new SurveyCancelAction(this)));
    }

    /**
     * Sets the bottom Action Bar.
     * Next Action on right and Previous Action on the left
     */
    private void setupBottomActionBar() {
        // Set display options to the ActionBar
        bottomActionBar.setDisplayOptions(32);

        // Set up LEFT Action Bar
        bottomActionBar.newLeftActionsBuilder().addAction(createPreviousAction()).dispatch();

        // SET up Right Action Bar
        bottomActionBar.newRightActionsBuilder().addAction(createNextAction()).dispatch();
    }

    /**
     * Makes an attempt to collect and validate the answers.
     * <p/>
     * If successful, then a swipe to the next question should occur
     */
    final void goToNextQuestion() {
        // Moves forward only when answers were collected and validateQuestion accepts them.
        // Otherwise a message is shown and the page stays put.
        try {
            // Get the currently displayed page
            int currentQPosition = viewPager.getCurrentItem();

            // Collect the given answers of the current question
            SurveyQuestionFragment currentFragment = (SurveyQuestionFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            // Asks the adapter for the fragment at the current page so that its inputs can be
            // read.
            if (currentFragment != null) {
                Bundle results = currentFragment.collectAnswers();

                // Answers are stored before validation, so a rejected page still keeps what was
                // entered.
                if (results != null) {
                    // Save the given answers
                    questionManager.setQuestionAnswers(currentQPosition, results);

                    // Check if the current page is valid
                    if (questionManager.validateQuestion(currentQPosition)) {
                        adapter.notifyDataSetChanged();

                        // Advance to next page
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);

                        // Update the bottom action bar display options
                        bottomActionBar.setDisplayOptions(40);

                        hideKeyboard();
                    }
                    // The current question is not valid
                    else {
                        showMessage(getString(R.string.survey_answer_question), 1);
                    }
                }
                // No answers were collected
                else {
                    showMessage(getString(R.string.survey_answer_question), 1);
                }
            }

            // Disable back on the bottom action bar for the first page
            if (viewPager.getCurrentItem() == 0) {
                bottomActionBar.setDisplayShowBackEnabled(false);
            }

            // Check if this is the last page
            if (viewPager.getCurrentItem() == adapter.getCount() - 1) {
                // Hide the bottom action bar
                bottomActionBar.setVisibility(View.GONE);

                // Show the done action on the top Action Bar
                topActionBar.newRightActionsBuilder().addAction(createDoneAction()).dispatch();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes to the previous question if possible
     */
    final void goToPreviousQuestion() {
        // On the first page nothing happens. Stepping back onto page 0 resets the bottom bar to
        // its first-page options.
        int currentPage = viewPager.getCurrentItem();

        // Check if this is not the first page
        if (currentPage != 0) {
            // Check if previous page is the first
            if (currentPage - 1 == 0) {
                // Hide the back button
                bottomActionBar.setDisplayOptions(32);
            }

            adapter.notifyDataSetChanged();

            // Go back to the previous page
            viewPager.setCurrentItem(currentPage - 1, true);

            hideKeyboard();
        }
    }

    /**
     * Hides keyboard
     */
    private void hideKeyboard() {
        // AppUtils.hideKeyboard is always handed a view. When nothing has focus, a new unattached
        // view stands in.
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }

        AppUtils.hideKeyboard(view);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Call super
        super.onSaveInstanceState(outState);

        // Save variables on bundle
        outState.putParcelableArrayList("questionList", questionManager.getQuestions());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstance) {
        // Call super
        super.onRestoreInstanceState(savedInstance);

        // Restore instance variables
        questionManager.setQuestions(savedInstance.<SurveyBaseQuestion>getParcelableArrayList("questionList"));

        // Restore the bottom bar options for pages between the first and the last
        if (viewPager.getCurrentItem() > 0
                && viewPager.getCurrentItem() != adapter.getCount() - 1) {
            // Set display options to the ActionBar
            bottomActionBar.setDisplayOptions(40);
        } else if (viewPager.getCurrentItem() > 0) {
            // Last page: hide the bottom bar and show the done action on the top Action Bar
            bottomActionBar.setVisibility(View.GONE);
            topActionBar.newRightActionsBuilder().addAction(createDoneAction()).dispatch();
        }
    }

    /**
     * Adds bullets to the bullet container
     */
    private void addBullets() {
        // Clear bullets if they exist
        bulletContainer.removeAllViewsInLayout();

        // Get the number of bullets that we need
        int numBullets = adapter.getCount();

        // Create the necessary bullets for the current number of pages
        for (int i = 0; i < numBullets; i++) {
            // Adds one bullet view per adapter page. Passing true attaches each view to the
            // container directly.
            getLayoutInflater().inflate(R.layout.survey_bullet, bulletContainer, true);
        }
    }

    /**
     * Selects a particular bullet based on the given position
     *
     * @param position The bullet to select
     */
    private void selectBullet(int position) {
        // Exactly one bullet is selected. A position outside the range deselects all of them.
        for (int i = 0; i < bulletContainer.getChildCount(); i++) {
            // Check which bullet to select
            if (i == position) {
                bulletContainer.getChildAt(i).setSelected(true);
            }
            // Deselect current bullet
            else {
                bulletContainer.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Select the bullet of the current position
        selectBullet(position);
    }

    /**
     * @param position The page position
     * @return true if this position corresponds to
     * the last page of the survey, false if otherwise
     */
    final boolean isLastPage(int position) {
        // Pages are zero-based, so with five questions the last position is 4.
        return (position == adapter.getCount() - 1) ? true : false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Shows a message on the screen.
     *
     * @param message  The message to show
     * @param duration the duration.
     */
    private void showMessage(String message, int duration) {
        // Make sure to always run this on the UI thread
        runOnUiThread(new ToastRunnable(this, message, duration));
    }

    /**
     * Creates a Forward swipe Action Bar Item
     *
     * @return The forward swipe button Item
     */
    private ActionItem createNextAction() {
        return new ActionItem("Next").setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.surveyNavigationForward))
                .setTitleResId(R.string.survey_next)
                .setListener(new SurveyNextAction(this));
    }

    /**
     * Creates a Backward swipe Action Bar Item
     *
     * @return The backward swipe button Item
     */
    private ActionItem createPreviousAction() {
        return new ActionItem("Previous").
                setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.surveyNavigationBack))
                .setTitleResId(R.string.survey_previous)
                .setListener(new SurveyPreviousAction(this));
    }

    /**
     * Creates a Done Action Bar Item
     *
     * @return The done button Item
     */
    private ActionItem createDoneAction() {
        return new ActionItem("Done")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarDoneIcon))
                .setTitleResId(R.string.survey_done)
                .setShowIcon(true)
                .setListener(new SurveySubmitAction(this));
    }

    /**
     * Async Task which handles the persistency of the
     * answers supplied in the survey questions.
     */
    class SendReportTask extends AsyncTask<Void, Void, Void> {

        public SendReportTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (questionManager != null) {
                // Persist the given answers
                questionManager.sendReport();
            }

            return null;
        }

    }
}
