/*
 * Screen for writing an issue report, with a message field capped at 500 characters, a phone-data
 * checkbox, a character counter and a Send action in the host's action bar. MessageTextWatcher and
 * PhoneDataCheckListener call back into updateCharCounter and updateSendButton. SendActionListener
 * reads sendMode, the trimmed message and the checkbox to start sending. The host must be
 * ReportIssueActivity, because the action bar is reached by casting getActivity().
 */
package com.calmetra.wmc.report.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.AppUtils;

import obfuscated.DialogManager;
import obfuscated.DialogOptions;

public class ReportIssueFragment extends BaseFragment {

    /**
     * Set in onActivityCreated by fromSettings with "Feedback" and "send_feedback_mode";
     * SendActionListener switches on it.
     */
    ReportSendModes.SendMode sendMode;
    /**
     * Length of the untrimmed text, written by MessageTextWatcher. It is saved under
     * "message_actual_length" so the counter can be redrawn after recreation.
     */
    int messageLength = 0;
    /**
     * Attached only between onResume and onPause, so text the field restores on its own never
     * reaches the watcher; the saved length covers that case.
     */
    private TextWatcher textWatcher;
    private EditText inputField;

    public ReportIssueFragment() {
        super();
        TAG = "ReportIssueFragment";
    }

    public static ReportIssueFragment newInstance() {
        return new ReportIssueFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.report_issue, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sendMode = ReportSendModes.SendMode.fromSettings("Feedback", "send_feedback_mode");
        textWatcher = new MessageTextWatcher(this);

        if (savedInstanceState != null) {
            // Restored before initViews so the first counter drawing uses the saved length.
            messageLength = savedInstanceState.getInt("message_actual_length", 0);
        }

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        inputField.addTextChangedListener(textWatcher);
    }

    @Override
    public void onPause() {
        inputField.removeTextChangedListener(textWatcher);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("message_actual_length", messageLength);
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        if (getView() == null) {
            return;
        }

        inputField = (EditText) getView().findViewById(R.id.et_user_input);
        // Input is capped at 500 characters, the same maximum updateCharCounter shows.
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});

        setupActionBar();

        CheckBox sendPhoneData = (CheckBox) getView().findViewById(R.id.cb_sendphonedata);
        sendPhoneData.setOnCheckedChangeListener(new PhoneDataCheckListener(this));

        // Draws the counter once at setup: "0" of 500 on a fresh screen, or the restored length
        // after recreation.
        updateCharCounter(messageLength);
    }

    final void updateCharCounter(int charLength) {
        TextView charCounter = (TextView) (getView().findViewById(R.id.tv_char_counter));
        charCounter.setText(getString(R.string.send_feedback_char_counter, Integer.valueOf(charLength), Integer.valueOf(500)));
    }

    private void setupActionBar() {
        ActionBar actionbar = ((ReportIssueActivity) getActivity()).getTopActionBar();

        actionbar.setDisplayOptions(35);

        // The back title is the report-issue string; FragmentBackListener finishes the activity.
        actionbar.setBackAction(createBackAction().setTitle(getString(R.string.rate_and_report_report_issue)));

        actionbar.newRightActionsBuilder()
                .addAction(createSendAction())
                .dispatch();
    }

    /**
     * Toggles enabled on the action view found by the "Send" id that createSendAction gives its
     * ActionItem.
     */
    final void updateSendButton() {
        ActionBar actionbar = ((ReportIssueActivity) getActivity()).getTopActionBar();

        boolean canSend = canSend();
        actionbar.findActionView("Send").setEnabled(canSend);
    }

    private ActionItem createBackAction() {
        return new ActionItem("Back")
                .setListener(new FragmentBackListener(this));
    }

    private ActionItem createSendAction() {
        // Visibility is fixed from canSend when the action is created; later changes go through
        // updateSendButton, which changes only the enabled state.
        boolean canSend = canSend();

        return new ActionItem("Send")
                .setTitleResId(R.string.dialog_send)
                .setVisible(canSend)
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarReportIssueSendIcon))
                .setListener(new SendActionListener(this));
    }

    /**
     * Reached only in HTTP_AND_EMAIL mode; each list item's listener starts one of the two send
     * tasks.
     */
    final void showSendOptionsDialog() {

        DialogOptions options = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_HIGH).setInputText("dialog_fragment_send_logs")
                .setSubtitle(getString(R.string.setting_email_logs_title))
                .addItem(getString(R.string.social_email), new EmailSendListener(this))
                .addItem(getString(R.string.dialog_sms_inputmode_auto), new HttpSendListener(this))
                .build();

        DialogManager.enqueue(options);
    }

    private boolean canSend() {
        // Sending needs non-blank text or a ticked box. For example, "   " trims to empty and
        // allows Send only when the checkbox is checked.
        return !TextUtils.isEmpty(getMessageText()) || isPhoneDataChecked();
    }

    final String buildEmailSubject() {
        // Produces, for example, "<report-issue title>: <app name> v<version name>".
        return getString(R.string.rate_and_report_report_issue) + ": "
                + getString(R.string.app_name) + " v" + AppUtils.getVersionName();
    }

    final String getMessageText() {
        // Trimmed, so whitespace-only input counts as empty for canSend and is sent as empty text.
        return inputField.getText().toString().trim();
    }

    final boolean isPhoneDataChecked() {
        // Looked up on each call so callers get the live checkbox state; this needs the fragment's
        // view to exist.
        return ((CheckBox) getView().findViewById(R.id.cb_sendphonedata)).isChecked();
    }

}
