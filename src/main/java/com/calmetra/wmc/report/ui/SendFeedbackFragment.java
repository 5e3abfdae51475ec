/*
 * Screen where the user types feedback of up to 500 characters and sends it from the action bar.
 * onActivityCreated reads the send mode, restores the saved length and builds the views. onResume
 * and onPause attach and detach the text watcher, which drives the counter and the Send item. The
 * Send listener and both dialog listeners read the trimmed text and the subject back through
 * package-private methods.
 */
package com.calmetra.wmc.report.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.AppUtils;

import obfuscated.DialogOptions;
import obfuscated.DialogManager;

/**
 * Fragment that allows the user to send feedback.
 */
public class SendFeedbackFragment extends BaseFragment {
    private EditText inputView;

    private TextWatcher textWatcher;

    /**
     * Set once in onActivityCreated from the "Feedback" module configuration and read by
     * FeedbackSendActionListener on each Send press.
     */
    ReportSendModes.SendMode sendMode;

    /**
     * Last known raw text length, saved under "message_actual_length" so that after recreation the
     * counter shows it before the watcher fires again.
     */
    int messageLength = 0;

    public SendFeedbackFragment() {
        TAG = "SendFeedbackFragment";
    }

    /**
     * @return SendFeedbackFragment instance.
     */
    public static SendFeedbackFragment newInstance() {
        return new SendFeedbackFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.report_send_feedback, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sendMode = ReportSendModes.SendMode.fromSettings("Feedback", "send_feedback_mode");
        textWatcher = new ReportTextWatcher(this);
        // Only the length is restored here, not the text itself.
        if (savedInstanceState != null) {
            messageLength = savedInstanceState.getInt("message_actual_length", 0);
        }
        // Must come after messageLength is restored, because setupViews writes that value into the
        // counter.
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // inputView is assigned by setupViews during onActivityCreated, which runs before
        // onResume.
        inputView.addTextChangedListener(textWatcher);
    }

    @Override
    public void onPause() {
        // Removed before super.onPause so that no counter or button update runs while paused;
        // because onResume adds it back, it is never attached twice.
        inputView.removeTextChangedListener(textWatcher);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putInt("message_actual_length", messageLength);
        super.onSaveInstanceState(outState);
    }

    /**
     * Initialises the views.
     */
    private void setupViews() {
        // Views are set up only when a layout was inflated; otherwise inputView stays null.
        if (getView() != null) {
            inputView = (EditText) getView().findViewById(R.id.et_user_input);
            // Caps input at 500 characters, the same maximum that updateCharCounter shows.
            inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
            setupActionBar();
            updateCharCounter(messageLength);
        }
    }

    final void updateCharCounter(final int charCount) {
        TextView tvCharCounter = (TextView) getView().findViewById(R.id.tv_char_counter);
        // Fills the counter resource with the count and 500, e.g. 120 and 500; the wording comes
        // from the string resource.
        tvCharCounter.setText(getString(R.string.send_feedback_char_counter, charCount, 500));
    }

    /**
     * Initialises the action bar
     */
    private void setupActionBar() {
        final ActionBar actionBar = ((SendFeedbackActivity) getActivity()).getTopActionBar();
        actionBar.setDisplayOptions(35);
        actionBar.setBackAction(createBackAction()
                .setTitle(getString(R.string.rate_and_report_send_report)));

        actionBar.newRightActionsBuilder()
                .addAction(createSendAction())
                .dispatch();
    }

    final void updateSendButton() {
        final ActionBar actionBar = ((SendFeedbackActivity) getActivity()).getTopActionBar();
        final boolean isEnabled = hasInput();
        // Finds the item by the "Send" id given in createSendAction. Only its enabled state
        // changes here, and the visibility set at creation stays as it was.
        actionBar.findActionView("Send").setEnabled(isEnabled);
    }

    /**
     * @return the back action
     */
    private ActionItem createBackAction() {
        return new ActionItem("Back").setListener(
                new BackActionListener(this));
    }

    /**
     * @return the send action
     */
    private ActionItem createSendAction() {
        // Visible only if the field already holds non-blank text when the action bar is built.
        final boolean needsInput = hasInput();
        return new ActionItem("Send").setTitleResId(R.string.dialog_send).setVisible(needsInput)
                .setIconResId(
                        BaseActivity
                                .getThemeAttributeResourceId(R.attr.actionBarReportIssueSendIcon))
                .setListener(new FeedbackSendActionListener(this));
    }

    /**
     * Shows a dialog with the options to send the feedback.
     */
    final void showSendLogsDialog() {
        // A two-item list in which the email item runs SendEmailDialogListener and the other runs
        // SendHttpDialogListener; it is queued through DialogManager at high priority rather than
        // shown directly.
        final DialogOptions config = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST,
                DialogOptions.Priority.PRIORITY_HIGH).setInputText("dialog_fragment_send_logs")
                .setSubtitle(getString(R.string.setting_email_logs_title))
                .addItem(getString(R.string.social_email), new SendEmailDialogListener(this))
                .addItem(getString(R.string.dialog_sms_inputmode_auto),
                        new SendHttpDialogListener(this)).build();

        DialogManager.enqueue(config);
    }

    /**
     * @return True if the user input field is not empty
     */
    private boolean hasInput() {
        // Checks the trimmed text, so input made only of whitespace counts as empty.
        return !TextUtils.isEmpty(getInputText());
    }

    final String buildReportSubject() {
        final String appName = getString(R.string.app_name);
        // Builds "<send report title>: <app name> v<version>", e.g. "Send report: App v1.2" for
        // those strings and version 1.2.
        return new StringBuilder(getString(R.string.rate_and_report_send_report)).append(':')
                .append(' ').append(appName).append(" v").append(AppUtils.getVersionName())
                .toString();
    }


    final String getInputText() {
        // Leading and trailing whitespace is removed here, and each sender in this package uses
        // this trimmed text.
        return inputView.getText().toString().trim();
    }
}
