/*
 * Base dialer fragment that connects a twelve-key on-screen keypad and hardware keys to a
 * DigitsEditText, and reports each typed symbol to subclasses through onNumberChanged. Each key is
 * identified by its label string resource id. That id selects the letters shown under the key and,
 * through getKeyDigit, the Android key code sent to the field. The subclass hook setupViews runs
 * from onActivityCreated and again on configuration change. bindKeypad assigns phoneNumberField,
 * so it must have run before pressKey, onKey or onConfigurationChanged, which use the field
 * without a null check.
 */
package com.calmetra.wmc.calls.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.DigitsEditText;

/**
 * Base Class for the call dialer
 */
public abstract class CallsBaseDialerFragment extends BaseFragment implements View.OnKeyListener {

    /**
     * The text field that contains the number to be dialed
     */
    public DigitsEditText phoneNumberField;

    public CallsBaseDialerFragment() {
        // Sets the inherited tag used in this fragment's log lines.
        TAG = "CallsBaseDialerFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Entered onActivityCreated");
        // Views are built only once the host activity exists; onConfigurationChanged runs the same
        // hook again to rebuild them.
        setupViews();
    }

    /**
     * Clears the dialer phone number.
     */
    protected void clearNumber() {
        // clearNumber may run before bindKeypad has assigned the field; in that case it does
        // nothing.
        if(phoneNumberField != null){
            phoneNumberField.release();
        }
    }

    /**
     * Binds the keys of the keypad with its behavior.
     *
     * @param phoneLayout the layout of the dialer
     */
    protected void bindKeypad(View phoneLayout, boolean portraint) {
        // The layout must contain iv_phone_number as a DigitsEditText; any other view type fails
        // at this cast, and a missing view fails on the next line.
        phoneNumberField = (DigitsEditText) phoneLayout.findViewById(R.id.iv_phone_number);
        phoneNumberField.toggleDigitsMode();
        // OnClick listeners
        bindKeyView(phoneLayout.findViewById(R.id.iv_key_one), portraint, R.string.call_key_one);
        bindKeyView(phoneLayout.findViewById(R.id.iv_key_two), portraint, R.string.call_key_two);
        bindKeyView(phoneLayout.findViewById(R.id.iv_key_three), portraint, R.string.call_key_three);
        bindKeyView(phoneLayout.findViewById(R.id.iv_key_four), portraint, R.string.call_key_four);
        bindKeyView(phoneLayout.findViewById(R.id.iv_key_five), portraint, R.string.call_key_five);
        bindKeyView(phoneLayout.findViewById(R.id.iv_key_six), portraint, R.string.call_key_six);
        bindKeyView(phoneLayout.findViewById(R.id.iv_key_seven), portraint, R.string.call_key_seven);
        bindKeyView(phoneLayout.findViewById(R.id.iv_key_eight), portraint, R.string.call_key_eight);
        bindKeyView(phoneLayout.findViewById(R.id.iv_key_nine), portraint, R.string.call_key_nine);
        bindKeyView(phoneLayout.findViewById(R.id.iv_key_zero), portraint, R.string.call_key_zero);
        bindKeyView(phoneLayout.findViewById(R.id.iv_key_star), portraint, R.string.call_key_star);
        bindKeyView(phoneLayout.findViewById(R.id.iv_key_hash), portraint, R.string.call_key_hash);
    }

    private void bindKeyView(View keyView, boolean portraint, int mainTextId) {

        // When portraint is true, the ll_key_container_port child is hidden and
        // ll_key_container_land is shown; when it is false, the reverse happens. Only the shown
        // container gets the texts and listeners.
        keyView.findViewById(!portraint ? R.id.ll_key_container_land : R.id.ll_key_container_port).setVisibility(View.GONE);
        final View keyVisible = keyView.findViewById(!portraint ? R.id.ll_key_container_port : R.id.ll_key_container_land);
        keyVisible.setVisibility(View.VISIBLE);

        // mainText is the resolved label string; the click listener later passes it to
        // onNumberChanged.
        final String mainText = getString(mainTextId);
        final String subText = getString(getKeyLettersResId(mainTextId));

        ((TextView) keyVisible.findViewById(R.id.tv_key_number)).setText(mainTextId);
        ((TextView) keyVisible.findViewById(R.id.tv_key_letters)).setText(subText);

        // The listener keeps the resource id for the key-code lookup and the text for the change
        // report.
        keyVisible.setOnClickListener(new DialerKeyClickListener(CallsBaseDialerFragment.this, mainTextId, mainText));

        // Long pressing the zero key types the '+'
        if (mainTextId == R.string.call_key_zero) {
            // The listener presses call_key_zero_text, which getKeyDigit maps to KEYCODE_PLUS, and
            // reports the zero key's letters string as the changed text.
            keyVisible.setOnLongClickListener(new DialerKeyLongClickListener(CallsBaseDialerFragment.this, subText));
        }
    }

    /**
     * Maps a key label id to the id of the letters shown under it. Any id not listed falls back to
     * R.string.empty_string.
     */
    private int getKeyLettersResId(final int keyNumber) {
        int lettersResId;
        switch (keyNumber) {
            case R.string.call_key_one:
                lettersResId = R.string.call_key_one_text;
                break;
            case R.string.call_key_two:
                lettersResId = R.string.call_key_two_text;
                break;
            case R.string.call_key_three:
                lettersResId = R.string.call_key_three_text;
                break;
            case R.string.call_key_four:
                lettersResId = R.string.call_key_four_text;
                break;
            case R.string.call_key_five:
                lettersResId = R.string.call_key_five_text;
                break;
            case R.string.call_key_six:
                lettersResId = R.string.call_key_six_text;
                break;
            case R.string.call_key_seven:
                lettersResId = R.string.call_key_seven_text;
                break;
            case R.string.call_key_eight:
                lettersResId = R.string.call_key_eight_text;
                break;
            case R.string.call_key_nine:
                lettersResId = R.string.call_key_nine_text;
                break;
            case R.string.call_key_star:
                lettersResId = R.string.call_key_star_text;
                break;
            case R.string.call_key_zero:
                lettersResId = R.string.call_key_zero_text;
                break;
            case R.string.call_key_hash:
                lettersResId = R.string.call_key_hash_text;
                break;
            default:
                lettersResId = R.string.empty_string;
                break;
        }

        return lettersResId;
    }

    /**
     * Maps a key label id to the Android key code sent to the field. call_key_zero_text is not a
     * key label; only the zero key's long press uses it, and it yields KEYCODE_PLUS.
     */
    private int getKeyDigit(final int keyNumber) {
        int keyDigit;
        switch (keyNumber) {
            case R.string.call_key_one:
                keyDigit = KeyEvent.KEYCODE_1;
                break;
            case R.string.call_key_two:
                keyDigit = KeyEvent.KEYCODE_2;
                break;
            case R.string.call_key_three:
                keyDigit = KeyEvent.KEYCODE_3;
                break;
            case R.string.call_key_four:
                keyDigit = KeyEvent.KEYCODE_4;
                break;
            case R.string.call_key_five:
                keyDigit = KeyEvent.KEYCODE_5;
                break;
            case R.string.call_key_six:
                keyDigit = KeyEvent.KEYCODE_6;
                break;
            case R.string.call_key_seven:
                keyDigit = KeyEvent.KEYCODE_7;
                break;
            case R.string.call_key_eight:
                keyDigit = KeyEvent.KEYCODE_8;
                break;
            case R.string.call_key_nine:
                keyDigit = KeyEvent.KEYCODE_9;
                break;
            case R.string.call_key_zero:
                keyDigit = KeyEvent.KEYCODE_0;
                break;
            case R.string.call_key_star:
                keyDigit = KeyEvent.KEYCODE_STAR;
                break;
            case R.string.call_key_zero_text:
                keyDigit = KeyEvent.KEYCODE_PLUS;
                break;
            case R.string.call_key_hash:
                keyDigit = KeyEvent.KEYCODE_POUND;
                break;
            // An unknown id types a zero rather than failing.
            default:
                keyDigit = KeyEvent.KEYCODE_0;
                break;
        }

        return keyDigit;
    }

    /**
     * Example: the five key gives KEYCODE_5 to the field, then reports the call_key_five string.
     * Unlike onKey, this reports the change even when the field does not handle the code.
     */
    void pressKey(int mainTextId, String mainText) {
        final int digit = getKeyDigit(mainTextId);
        phoneNumberField.pressKey(digit);
        onNumberChanged(mainText);
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        // Only key-down events are processed; other actions are left unconsumed by this listener.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // The field decides whether it consumed the key code, and that answer becomes this
        // listener's return value.
        final boolean handled = phoneNumberField.pressKey(keyCode);
        // Only keys with a number (digits, * and #) give a tone; delete and others give none.
        if (handled && event.getNumber() != 0) {
            // getNumber returns a char, so this reports a one-character string, such as "5" for
            // KEYCODE_5.
            onNumberChanged(String.valueOf(event.getNumber()));
        }
        return handled;
    }

    public String getDialedNumber() {
        // Before bindKeypad has run, this returns an empty string instead of failing.
        return phoneNumberField != null ? phoneNumberField.getText().toString() : "";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The text is captured before setupViews, which can rebuild the layout and reassign
        // phoneNumberField. It is then written back, and the cursor is placed after the last
        // character.
        final String number = getDialedNumber();
        super.onConfigurationChanged(newConfig);
        setupViews();
        phoneNumberField.setText(number);
        phoneNumberField.setSelection(phoneNumberField.getText().length());
    }

    /**
     * Builds the fragment's views; it runs after activity creation and after every configuration
     * change.
     */
    protected abstract void setupViews();

    /**
     * Called when the dialed number changes.
     *
     * @param number the number that was pressed and appended to the field
     */
    protected abstract void onNumberChanged(String number);
}
