/*
 * Dial pad page of the calls pager: the user types a number and gets call, chat or video call,
 * add-contact and an overflow menu of further call actions, plus a list of most used contacts
 * filtered by the typed digits. onResume refreshes the buttons, subscribes to call state results,
 * requests most used contacts from history and hides the soft keyboard; onPause unsubscribes
 * again. The small listener and task classes each hold this fragment and use its package-private
 * fields and methods such as eraseDigits and updateButtonStates; results from callbacks are posted
 * to the UI thread before views are touched. The contact name shown above the number is kept
 * across saved state and configuration changes.
 */
package obfuscated;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.appguide.AppGuideController;
import com.calmetra.wmc.appguide.AppGuideProvider;
import com.calmetra.wmc.appguide.AppGuides.AppGuideType;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.ui.CallsBaseDialerFragment;
import com.calmetra.wmc.calls.ui.CallsPagerFragment;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.components.SlidingPanel;
import com.calmetra.wmc.components.TextSubmitListener;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.list.ui.ContactListAdapterApi;
import com.calmetra.wmc.utils.AppUtils;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryMostUsedContactsFilter;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CallsDialerFragment extends CallsBaseDialerFragment implements AppGuideProvider, TextSubmitListener, MakeCallListener, CompleteListener {

    /**
     * Action of the button left of the call button, read from a module argument with CHAT passed
     * as the default; the overflow menu offers the other one.
     */
    private enum LeftAction {
        CHAT,
        VIDEO_CALL
    }

    
    /**
     * Package-private so CallButtonListener can disable it while a call is being started.
     */
    View callButton;
    /**
     * Last list delivered by ContactsUpdateTask, which also hands it to contactsAdapter.
     */
    List<Contact> contacts;
    ContactListAdapterApi contactsAdapter;
    /**
     * Sliding panel holding the numpad; ContactsScrollListener closes it when the contact list is
     * scrolled.
     */
    SlidingPanel dialerPanel;

    private TextView contactDetailsView;
    /**
     * Name to show on the next text change: onText displays it once and then clears it. setupViews
     * also copies it from the old details view before rebinding.
     */
    private String selectedContactName;
    private ImageView newMessageButton;
    private View addContactButton;
    private View moreButton;
    /**
     * Created in onActivityCreated, paused in onPause, resumed through showAppGuideIfVisible and
     * destroyed in onDestroyView.
     */
    private AppGuideController appGuideHelper;

    // Index of this fragment on Calls Pager - optional argument (initialized during onActivityCreated)
    private int fragmentIndex = -1;


    /**
     * Creates a new instance of CallsDialerFragment.<br>
     *
     * @param fragmentIndex the index of the fragment on Calls Pager
     *
     * @return new instance of CallsDialerFragment
     */
    public static CallsDialerFragment newInstance(int fragmentIndex) {
        CallsDialerFragment fragment = new CallsDialerFragment();
        Bundle args = new Bundle();
        // Same key that onActivityCreated reads back.
        args.putInt("com.singtel.wavee.release.intent.extra.INDEX", fragmentIndex);
        fragment.setArguments(args);

        return fragment;
    }

    /*
     * ********************************************* #####
     * LIFECYCLE ##### *********************************************
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.call_dialer, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // Index stored by newInstance, or -1 when the argument is absent.
        fragmentIndex = args.getInt("com.singtel.wavee.release.intent.extra.INDEX", -1);

        // Initialize app guide helper
        appGuideHelper = new AppGuideController(this, getView());

        // The saved name is restored only when the details view exists and is still empty; the key
        // must stay identical to the one in onSaveInstanceState.
        if (savedInstanceState != null && contactDetailsView != null
            && TextUtils.isEmpty(contactDetailsView.getText())) {
            selectedContactName = savedInstanceState.getString("com.singtel.wavee.releaseintent.extra.EXTRA_CALLS_DIALER_CONTACT_NAME_SELECTED");
            contactDetailsView.setText(selectedContactName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateButtonStates();

        // Register with CallsManager
        CallsManager.getInstance().subscribeCallStateResult(this);

        showAppGuideIfVisible();

        // Asks history for most used contacts of all entry types, with count 20 and valid period
        // 720. The result comes back through ContactsLoadCallback, which posts it to the UI
        // thread.
        HistoryMostUsedContactsFilter filter = new HistoryMostUsedContactsFilter();
        filter.setTypes(Entry.ENTRY_ALL);
        filter.setCount(20);
        filter.setValidPeriod(720);

        HistoryAPI.searchMostUsedContacts(new ContactsLoadCallback(this), filter);

        // checking for valid activity and view
        if (getActivity() != null && getView() != null && isAdded()) {
            // Hides the soft keyboard through the window token; when the fragment is detached or
            // no manager is returned, a warning is logged instead.
            InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (m != null) {
                m.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
            } else {
                ReportManagerAPI.warn(TAG, "null inputmethodmanager, impossible to hide keyboard");
            }
        } else {
            ReportManagerAPI.warn(TAG, "invalid activity or view, impossible to hide keyboard");
        }

        if (phoneNumberField != null) {
            phoneNumberField.resume();

            // We should delay some time before restore cursor by simulate a touch event
            phoneNumberField.postDelayed(new CursorRestoreTask(this), 500);
        }
    }

    /**
     * Builds an ACTION_UP at coordinates 0,0 with down time now and event time 100 ms later;
     * CursorRestoreTask sends it to the number field.
     */
    final MotionEvent createTapEvent() {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, 0, 0, 0);
    }


    @Override
    public void onDestroyView() {
        // Releases the number field and the guide helper before the base class tears the view
        // down.
        phoneNumberField.release();
        appGuideHelper.destroy();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // pause AppGuide helper
        appGuideHelper.pause();

        // Unregister from CallsManager
        CallsManager.getInstance().unsubscribeCallStateResult(this);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Save values from contact details
        if (contactDetailsView != null && !TextUtils.isEmpty(contactDetailsView.getText())) {
            // Only a non-empty name is saved; with no key stored, the restore path in
            // onActivityCreated is skipped because the view is still empty or returns null.
            outState.putString("com.singtel.wavee.releaseintent.extra.EXTRA_CALLS_DIALER_CONTACT_NAME_SELECTED", contactDetailsView.getText().toString());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Captured before the base handling runs and reapplied after it, so the displayed name is
        // kept whatever that handling does to the views.
        String contactName = (contactDetailsView != null ? contactDetailsView.getText().toString() : "");
        super.onConfigurationChanged(newConfig);
        showAppGuideIfVisible();

        if (contactDetailsView != null) {
            contactDetailsView.setText(contactName);
        }

        // The overflow dialog is closed because buildOverflowMenu sized it from the old screen
        // geometry. The input text is its identifier and must match setInputText there.
        if (DialogManager.isDialogVisible("Call dialer overflow")) {
            ReportManagerAPI.debug(TAG, "request dismiss overflow dialog from configuration change");
            DialogManager.cancelDialog("Call dialer overflow");
        }
        // Recomputes button states after the base configuration handling has run.
        updateButtonStates();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ReportManagerAPI.debug(TAG, "on activity result, requestCode: " + requestCode + " resultCode: " + resultCode);

        // On RESULT_OK with request code 43, all digits are cleared; other codes and non-OK
        // results change nothing.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 43:
                    eraseDigits(true);
                    break;
            }
        }
    }

    /*
     * ********************************************* ##### LAYOUT #####
     * *********************************************
     */

    @Override
    protected void setupViews() {
        // Only the portrait container is used; it is made visible here.
        View layoutPort = getView().findViewById(R.id.rl_dialer_container_port);
        layoutPort.setVisibility(View.VISIBLE);

        if (contactDetailsView != null) {
            // Carries the name from the old details view into selectedContactName so it reappears
            // in the newly bound view.
            selectedContactName = contactDetailsView.getText().toString();
        }
        contactDetailsView = (TextView) layoutPort.findViewById(R.id.tv_contact_details);
        contactDetailsView.setText(selectedContactName);

        dialerPanel = (SlidingPanel) layoutPort.findViewById(R.id.rl_dialer_container);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View numpadView = inflater.inflate(R.layout.dialer_numpad, null);
        // The numpad is inflated without a parent and placed as the sliding panel's content.
        dialerPanel.setSliderContent(numpadView);

        setupButtons(layoutPort);
        bindKeypad(layoutPort, false);
        setupContactList(layoutPort);
        // Registered last because onText uses the buttons and contactsAdapter that the three calls
        // above create.
        phoneNumberField.setTextChangeListener(this);
    }

    private void setupButtons(View v) {
        // Message.
        newMessageButton = (ImageView) v.findViewById(R.id.iv_dialer_button_new_message);
        if (newMessageButton != null) {
            // The left button gets the chat or video-call drawable from the theme with the
            // matching listener; any other type hides it.
            switch (getLeftActionType()) {
                case CHAT:
                    newMessageButton.setImageResource(BaseActivity
                        .getThemeAttributeResourceId(R.attr.imageViewCallsDialerButtonNewMessageDrawable));
                    newMessageButton.setOnClickListener(new ChatButtonListener(this));
                    break;
                case VIDEO_CALL:
                    newMessageButton.setImageResource(BaseActivity
                        .getThemeAttributeResourceId(R.attr.imageViewCallsDialerButtonCallVideoDrawable));
                    newMessageButton.setOnClickListener(new VideoCallClickListener(this));
                    break;
                default:
                    newMessageButton.setVisibility(View.GONE);
            }
        }

        // Add contact.
        addContactButton = v.findViewById(R.id.iv_dialer_button_add_contact);
        if (addContactButton != null) {
            addContactButton.setOnClickListener(new AddContactClickListener(this));
            // The click listener is set even when the module argument hides the button.
            if (!isAddContactEnabled()) {
                ReportManagerAPI.debug(TAG, "add contact button is unavailable, hiding button");
                addContactButton.setVisibility(View.GONE);
            }
        }

        // Call.
        callButton = v.findViewById(R.id.tv_dialer_button_call);
        callButton.setOnClickListener(new CallButtonListener(this));

        // More actions.
        moreButton = v.findViewById(R.id.iv_dialer_button_more);
        if (moreButton != null) {
            moreButton.setOnClickListener(new CapabilitiesClickListener(this));
        }

        View backspaceBtn = v.findViewById(R.id.iv_erase_last);
        backspaceBtn.setOnClickListener(new ActionClickListener(this));
        backspaceBtn.setOnLongClickListener(new ActionLongClickListener(this));
    }

    /**
     * The dialog's input text is its identifier for DialogManager lookups in
     * onConfigurationChanged. Rows keep the order of the given list.
     */
    DialogOptions.Builder buildOverflowMenu(List<DialogRow> rows) {
        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_SUBMENU, DialogOptions.Priority.PRIORITY_LOW).setInputText("Call dialer overflow").setFullscreen(false).setListHeight(3).setWrapContent(false).setLoading(false).setCancelOnTouchOutside(true).setStacked(true).setCancelable(false);

        if (getResources() != null) {
            // Receives the submenu width dimension, truncated to int.
            builder.setDimAmount((int) getResources().getDimension(R.dimen.custom_dialog_submenu_width));
        }

        // Sizes are set only when the view and its more button exist; otherwise no maximum sizes
        // are set here.
        if (getView() != null && getView().findViewById(R.id.iv_dialer_button_more) != null) {
            Point screenSize = AppUtils.getScreenSize(getActivity());
            int[] point = new int[2];
            getView().getLocationOnScreen(point);

            // Example: screen 1080x1920, view at (0,200) sized 1080x1600 and a more button 150
            // high give minWidth 1920 - (200 + 1600 - 150) = 270 and maxHeight 1080 - (0 + 1080) =
            // 0.
            int minWidth = screenSize.y - (point[1] + getView().getHeight() - (moreButton != null ? moreButton.getHeight() : 0));
            int maxHeight = screenSize.x - (point[0] + getView().getWidth());

            builder.setMaxWidth(minWidth);
            builder.setMaxHeight(maxHeight);
        }

        for (DialogRow row : rows) {
            builder.addItem(row);
        }

        return builder;
    }

    /**
     * Each CallUtils factory may return null, and addIfNotNull skips it, so the list holds only
     * the available actions, in this order.
     */
    List<DialogRow> buildDialerActions(boolean isGroup) {
        List<DialogRow> actions = new LinkedList<>();
        LeftAction left = getLeftActionType();

        URI destination = new URI(getDialedNumber());
        // One task is shared by every action; running it clears all digits.
        ClearDigitsTask clearTask = new ClearDigitsTask(this);

        // With VIDEO_CALL on the left button, chat is offered here; with CHAT on the left, the
        // else branch adds video call instead.
        if (left != LeftAction.CHAT) {
            AppUtils.addIfNotNull(actions, CallUtils.chatAction(getActivity(), destination, clearTask));
        } else if (left != LeftAction.VIDEO_CALL) {
            AppUtils.addIfNotNull(actions, CallUtils.videoCallAction(destination, clearTask, isGroup));
        }

        AppUtils.addIfNotNull(actions, CallUtils.callComposerAction(getActivity(), destination, clearTask, isGroup));
        AppUtils.addIfNotNull(actions, CallUtils.urgentCallAction(getActivity(), destination, clearTask, isGroup));
        AppUtils.addIfNotNull(actions, CallUtils.csCallAction(getActivity(), destination, clearTask));

        return actions;
    }

    private LeftAction getLeftActionType() {
        // Read again on every call, so setupButtons and updateButtonStates follow the current
        // module argument.
        String isActionChat = AppModuleManager.getInstance().getArgument("Calls", "calls_dialer_left_action");

        return AppUtils.getEnumByName(LeftAction.class, isActionChat, LeftAction.CHAT);
    }

    private boolean isAddContactEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_page_dialer_add_contact");
    }

    private void setupContactList(View v) {
        // Contacts list
        contactsAdapter = new CallsDialerContactsListAdapter(this);
        final ListView lv = (ListView) v.findViewById(R.id.lv_contacts_search);
        lv.setAdapter(contactsAdapter);
        lv.setOnItemClickListener(new ContactItemClickListener(this));
        lv.setOnScrollListener(new ContactsScrollListener(this));
    }

    void showNumber(String displayName, PhoneNumber phone) {
        if (phoneNumberField.length() != 0) {
            // Cleared before the name is assigned, so a change callback fired by the clearing
            // cannot consume the new name.
            phoneNumberField.setText("");
        }

        selectedContactName = displayName;
        phoneNumberField.setText(phone.getValue());

        phoneNumberField.setSelection(phoneNumberField.getText().length());
        // The cursor goes to the end of the number, and the search is filtered by the normalized
        // number.
        updateContactSearch(PhoneNumberUtils.normalizeNumber(phone.getValue()));
    }

    final void updateContactSearch(String number) {
        contactsAdapter.setFilter(PhoneNumberUtils.normalizeNumber(number));
        // Registers this fragment as CompleteListener, whose onComplete refreshes the list.
        contactsAdapter.setCallback(this);
    }

    @Override
    public void onComplete() {
        contactsAdapter.notifyDataSetChanged();
    }

    final void sendDeleteKey() {
        // Sends a DEL key so deletion happens at the cursor, as with a key press.
        phoneNumberField.pressKey(KeyEvent.KEYCODE_DEL);
    }

    /**
     * Does nothing except log a warning when the fragment is detached or the field is missing.
     */
    void eraseDigits(boolean clearAll) {
        if ((getActivity() == null) || (getView() == null) || !isAdded()) {
            ReportManagerAPI.warn(TAG, "invalid dialer state");
            return;
        }

        if (phoneNumberField == null) {
            ReportManagerAPI.warn(TAG, "invalid digits view");
            return;
        }

        if (clearAll) {
            phoneNumberField.setText("");
        } else {
            // Keeps only the text from the selection start to the end. Example: "5551234" with the
            // cursor at 3 becomes "1234".
            phoneNumberField.setText(phoneNumberField.getText().subSequence(phoneNumberField.getSelectionStart(), phoneNumberField.getText().length()));
        }
    }


    public void setNumber(String number) {
        if (phoneNumberField.length() != 0) {
            phoneNumberField.setText("");
        }

        phoneNumberField.setText(number);
        // Unlike showNumber, this sets no contact name and triggers no search itself.
        phoneNumberField.setSelection(phoneNumberField.getText().length());
    }

    /**
     * Assumes setupButtons has bound every button used here whenever getView is non-null.
     */
    final void updateButtonStates() {

        if (getView() != null) {
            ImageView erase = (ImageView) getView().findViewById(R.id.iv_erase_last);

            // Dialer button states
            if (TextUtils.isEmpty(getDialedNumber())) {
                contactDetailsView.setText("");

                addContactButton.setEnabled(false);
                callButton.setEnabled(false);
                newMessageButton.setEnabled(false);

                moreButton.setEnabled(false);
                erase.setEnabled(false);
            } else {
                addContactButton.setEnabled(true);
                erase.setEnabled(true);

                if (PhoneNumberUtils.isValidNumber(getDialedNumber())) {
                    moreButton.setEnabled(true);
                    callButton.setEnabled(true);

                    switch (getLeftActionType()) {
                        case CHAT:
                            newMessageButton.setEnabled(true);
                            break;
                        case VIDEO_CALL:
                            newMessageButton.setEnabled(true);
                            break;
                        default:
                            newMessageButton.setVisibility(View.GONE);
                    }
                } else {
                    moreButton.setEnabled(false);
                    callButton.setEnabled(false);
                    newMessageButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Every input change plays its tone locally: dialDtmf gets no call URI.
     */
    @Override
    protected void onNumberChanged(String currentInput) {
        CallsManager.getInstance().dialDtmf(null, currentInput);
    }

    /*
     * ********************************************* ##### LISTENERS #####
     * *********************************************
     */

    // DIGITS VIEW
    @Override
    public void onText(String number) {
        // A name set by showNumber appears for exactly one text change and is then dropped; any
        // other change blanks the name.
        if (!TextUtils.isEmpty(selectedContactName)) {
            contactDetailsView.setText(selectedContactName);
            selectedContactName = null;
        } else {
            contactDetailsView.setText("");
        }

        updateButtonStates();
        updateContactSearch(number);
    }

    @Override
    public void onMakeCallResult(final boolean callSuccess) {

        // Skipped when the activity is finishing or the view is gone. The work is posted to the UI
        // thread, and it clears the digits when the call was made.
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
            return;
        }

        // callSuccess becomes DialerRefreshTask's show flag.
        getActivity().runOnUiThread(new DialerRefreshTask(this, callSuccess));
    }

    // ########################################
    // ### App Guide
    // ########################################

    @Override
    public List<AppGuideType> getAvailableAppGuidesTypes() {
        List<AppGuideType> availableAppGuides = new ArrayList<>();

        // The call composer guide is the only guide this page offers.
        availableAppGuides.add(AppGuideType.CALL_LOG_DIALER_CALL_COMPOSER);

        return availableAppGuides;
    }

    @Override
    public View getAppGuideAnchorView(AppGuideType type) {
        switch (type) {
            case CALL_LOG_DIALER_CALL_COMPOSER:
                // The more button anchors the guide only while call composer is enabled; in every
                // other case null is returned.
                return (CapabilityFlags.isCallComposerEnabled() ? moreButton : null);
        }

        return null;
    }

    public void showAppGuideIfVisible() {
        // The guide is resumed only when the parent is a CallsPagerFragment that reports this
        // fragment's index as visible.
        if (getParentFragment() != null && getParentFragment() instanceof CallsPagerFragment
            && ((CallsPagerFragment) getParentFragment()).isFragmentVisible(fragmentIndex)) {
            appGuideHelper.resumeWithDelay(true);
        }
    }
}
