package com.calmetra.wmc.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.CompatUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import obfuscated.FontStyleIds;

/**
 * EditText that supports digits input from the device's keyboard
 */
public class DigitsEditText extends FontEditText
{
    /**
     * Null means no input mode has been applied yet, and applyInputMode and setDigitsMode treat
     * null as "changed". toggleDigitsMode unboxes this field, so a mode must already be set.
     */
    Boolean digitsMode = null;
    private PhoneNumberFormattingTextWatcher phoneNumberWatcher;
    private DelayedTextHandler handler;
    /**
     * Held weakly, so this view never keeps its listener alive. Once the listener is collected,
     * callbacks stop.
     */
    private WeakReference<TextSubmitListener> listenerRef;
    /**
     * This is the value delivered to the TextSubmitListener when the delayed message fires, not
     * the live getText().
     */
    String text;
    private boolean textEditor = true;
    /**
     * Show soft input on focus method.
     */
    private Method showSoftInputOnFocusMethod = null;

    public DigitsEditText(Context context)
    {
        super(context);
        initAttributes(context, null);
    }

    public DigitsEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public DigitsEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs)
    {
        // Everything below runs only when inflated with attributes. A view built in code has no
        // handler, key listener or watchers.
        if (attrs != null)
        {
            if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN))
            {
                try
                {
                    // The search starts at the superclass of the runtime class. If the method is
                    // not found, the RuntimeException leaves the field null and
                    // invokeShowSoftInputOnFocus does nothing.
                    showSoftInputOnFocusMethod = findMethod(getClass(), "setShowSoftInputOnFocus", boolean.class);
                }
                catch (RuntimeException e)
                {
                    ReportManagerAPI.error("DigitsEditText", "Cannot find show soft input on focus method: " + e.getLocalizedMessage());
                }
            }
            // digitsMode is still null here, so the digits input type and the no-keyboard-on-focus
            // setting are applied and digitsMode becomes true.
            applyInputMode(true, false);
            setupInput(context, attrs);
        }
    }

    private void setupInput(Context context, AttributeSet attrs)
    {
        phoneNumberWatcher = new PhoneNumberFormattingTextWatcher();
        handler = new DelayedTextHandler(this);
        // Hardware key input is limited to the characters DialerKeyListener accepts.
        setKeyListener(DialerKeyListener.getInstance());
        addTextChangedListener(getTextWatcher());
        setCursorVisible(false);

        // Indices 0 and 1 below are positions in this styleable array. Both default to true when
        // the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, FontStyleIds.Styleable.DigitsEditText);

        // Should the selection menu appear when the user clicks on the edittext?
        boolean disableSelectionMenu = typedArray.getBoolean(0, true);
        if (!disableSelectionMenu)
            setupSelectionMenu();

        // Can the user input numbers with the keyboard?
        boolean canInputNumberWithKeyboard = typedArray.getBoolean(1, true);

        // Both values must be read before recycle, and typedArray must not be used afterwards.
        typedArray.recycle();

        if (canInputNumberWithKeyboard)
        {
            setOnClickListener(new DigitsEditTextClickListener(this));
        }
        else
        {
            // The user cannot insert numbers using the keyboard
            setFocusable(false);
        }
    }

    private TextWatcher getTextWatcher()
    {
        return new DigitsEditTextTextWatcher(this);
    }

    /**
     * Notify current onTextChanged listener. The change is delayed in order to handle correctly multiple callbacks (like backspace on numeric text, which triggers
     * onTextChanged 3 times)
     */
    final void scheduleTextCallback()
    {
        // Pending messages with what 0 are dropped before reposting, so a burst collapses to one
        // callback. For example, changes at 0, 10 and 20 ms produce a single delivery at about 320
        // ms.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * Toggle between Alphanumeric Input or PhoneNumber Input
     */
    public void toggleDigitsMode()
    {
        setDigitsMode(!digitsMode, true);
    }

    /**
     * Set PhoneNumber Input mode
     */
    private void setDigitsMode(boolean textMode, boolean updateKeyboard)
    {
        // The first argument means text mode, so digitsMode always becomes its inverse. The block
        // runs when forced, on the first call, or when the mode actually changes.
        if (updateKeyboard ||
                digitsMode == null ||
                digitsMode != !textMode)
        {
            digitsMode = !textMode;

            if (digitsMode)
            {
                // The text is cleared before the formatter is attached, so leftover alphanumeric
                // text is not formatted as a number.
                getText().clear();
                removeTextChangedListener(phoneNumberWatcher);
                addTextChangedListener(phoneNumberWatcher);
            }
            else
            {
                removeTextChangedListener(phoneNumberWatcher);
            }

            // If digits mode, the cursor should be hidden
            setCursorVisible(!digitsMode);

            digitsMode = null;
            applyInputMode(!textMode, true);

            // Only visible in digits mode
            setVisibility(digitsMode ? VISIBLE : GONE);
        }
    }

    /**
     * Apply the input mode to the text view
     */
    private synchronized void applyInputMode(boolean active, boolean updateKeyboard)
    {
        // The input type changes only when the mode flips. The keyboard update below runs on every
        // call.
        if (digitsMode == null || digitsMode != active)
        {
            digitsMode = active;

            // Digits mode turns off the soft keyboard on focus, and text mode turns it back on.
            invokeShowSoftInputOnFocus(!active);

            if (active)
            {
                // setRawInputType changes only the content type and keeps the DialerKeyListener.
                // setInputType below also replaces the key listener.
                setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
            else
            {
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        }

        // Update Keyboard visibility
        updateKeyboardVisibility(updateKeyboard);

    }

    /**
     * Simulates the press of a key.
     * 
     * @param keyCode The key code.
     * 
     * @return See {@link #onKeyDown} method.
     */
    public boolean pressKey(int keyCode)
    {
        // Only a key-down event is sent, with no matching key-up.
        return onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (focused)
        {
            // Gaining focus hides the keyboard in digits mode and never shows it.
            updateKeyboardVisibility(false);
        }
        else
        {
            InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mgr != null)
            {
                ReportManagerAPI.debug("DigitsEditText", "start to hide digits keyboard from focus changed");
                mgr.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
            }
            else
            {
                ReportManagerAPI.warn("DigitsEditText", "null inputmethodmanager, impossible to hide keyboard");
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // When the text editor was disabled, request the focus and enable it
        // again so that the EditText can receive input
        if (!textEditor)
        {
            // Focus is requested while onCheckIsTextEditor still reports false, and the flag is
            // restored right after.
            requestFocus();
            textEditor = true;
        }
        boolean ret = super.onTouchEvent(event);
        // Refresh the soft keyboard state after the touch
        updateKeyboardVisibility(false);
        return ret;
    }

    /**
     * Update the keyboard visibility
     * 
     * @param showSoftInput true if soft input should be shown
     */
    private void updateKeyboardVisibility(boolean showSoftInput)
    {
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null)
        {
            // In digits mode the keyboard is always hidden and showSoftInput is ignored.
            if (Boolean.TRUE.equals(digitsMode))
            {
                ReportManagerAPI.debug("DigitsEditText", "start to hide digits keyboard");
                mgr.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
            }
            else if (showSoftInput)
            {
                ReportManagerAPI.debug("DigitsEditText", "show soft input");
                mgr.showSoftInput(this, 0);
            }
        }
    }

    /**
     * Disabled accessibility texts such as "Entered one, Entered two" cause these short sounds can be overlapped by digits tones and cause error actions, also,
     * when these events are sent the timing is not clear
     */
    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event)
    {
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED)
        {
            int addedCount = event.getAddedCount();
            int removedCount = event.getRemovedCount();
            // Multi-character changes, such as formatter rewrites, are reported as one character
            // at the end of the old text. For before-text "123" (length 3), an addition becomes
            // index 3 and a removal becomes index 2.
            int fromIndex = event.getBeforeText().length();
            if (addedCount > removedCount)
            {
                // added digits have priority over removed ones
                event.setRemovedCount(0);
                event.setAddedCount(1);
                event.setFromIndex(fromIndex);
            }
            else if (removedCount > addedCount)
            {
                event.setRemovedCount(1);
                event.setAddedCount(0);
                event.setFromIndex(fromIndex - 1);
            }
            else
            {
                // if addedCount equals removedCount do nothing
                return;
            }
        }
        else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED)
        {
            // don't notify when the textfield is just focused
            return;
        }
        super.sendAccessibilityEventUnchecked(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Re-apply the keyboard visibility rule after layout
        updateKeyboardVisibility(false);
    }

    /**
     * Sets soft input on focus enabled or disabled.
     * 
     * @param enabled {@code true} if enabled, false otherwise.
     */
    private void invokeShowSoftInputOnFocus(boolean enabled)
    {
        if (showSoftInputOnFocusMethod != null)
        {
            safelyInvokeMethod(showSoftInputOnFocusMethod, this, enabled);
        }
    }

    /**
     * Invoke safely the given method on the given object.
     * 
     * @param method Method to be invoked.
     * @param obj Object where the method to be invoked.
     * @param param Method's parameters.
     * 
     * @return method's return object or null.
     */
    private Object safelyInvokeMethod(Method method, Object obj, Object... param)
    {
        try
        {
            // Only the three reflection exceptions are logged and turned into null. Any other
            // exception still propagates.
            return method.invoke(obj, param);
        }
        catch (IllegalArgumentException e)
        {
            ReportManagerAPI.error("DigitsEditText",
                    "safelyInvokeMethod. Safe invoke fail: Invalid args: " + e.getLocalizedMessage());
        }
        catch (IllegalAccessException e)
        {
            ReportManagerAPI.error("DigitsEditText",
                    "safelyInvokeMethod. Safe invoke fail: Invalid access: " + e.getLocalizedMessage());
        }
        catch (InvocationTargetException e)
        {
            ReportManagerAPI.error("DigitsEditText",
                    "safelyInvokeMethod. Safe invoke fail: Invalid target: " + e.getLocalizedMessage());
        }

        return null;
    }

    /**
     * Find the method, using reflection, in the superclasses of the given type.
     * 
     * @param type object to search the method.
     * @param method the method to look for.
     * @param parameterTypes array of parameters.
     * 
     * @return method Method or RuntimeException.
     */
    public static Method findMethod(Class<?> type, String method, Class<?>... parameterTypes)
    {
        // The search begins at the superclass, so a method declared on the given class itself is
        // never found. Object is not searched either. getDeclaredMethod also finds non-public
        // methods.
        Class<?> cls = type.getSuperclass();
        while (cls != Object.class)
        {
            try
            {
                return cls.getDeclaredMethod(method, parameterTypes);
            }
            catch (NoSuchMethodException e)
            {
                cls = cls.getSuperclass();
            }
        }
        throw new RuntimeException("Method not found " + method);
    }

    /**
     * The selection action-mode callback requires API 11.
     */
    @TargetApi(11)
    public void setupSelectionMenu()
    {
        setOnLongClickListener(new DigitsEditTextLongClickListener(this));
        setCustomSelectionActionModeCallback(new DigitsEditTextActionModeCallback(this));
    }

    @Override
    public boolean onCheckIsTextEditor()
    {
        return textEditor;
    }

    /**
     * Disable the text editor functionality.
     */
    public void disableTextEditor()
    {
        // This stays false until the next touch turns it back on in onTouchEvent.
        textEditor = false;
    }

    /**
     * Save the view as {@link TextSubmitListener}
     * 
     * @param lst The {@link TextSubmitListener} instance
     */
    public void setTextChangeListener(TextSubmitListener lst)
    {
        // The caller must keep its own strong reference, or the callbacks stop silently once the
        // listener is collected.
        listenerRef = new WeakReference<TextSubmitListener>(lst);
    }

    /**
     * Remove the {@link TextSubmitListener} instance
     */
    public void clearTextChangeListener()
    {
        listenerRef = null;
    }

    /**
     * Nullify our PhoneNumber watcher and text submit listener to alow those objects to be GCed
     */
    public void release()
    {
        clearTextChangeListener();
        removeTextChangedListener(phoneNumberWatcher);
        phoneNumberWatcher = null;
    }

    /**
     * Gives back the PhoneNumber watcher that release dropped, attached again while in digits mode
     */
    public void resume()
    {
        if (phoneNumberWatcher == null)
        {
            phoneNumberWatcher = new PhoneNumberFormattingTextWatcher();
            if (Boolean.TRUE.equals(digitsMode))
            {
                addTextChangedListener(phoneNumberWatcher);
            }
        }
    }

    /**
     * The handler is static with a weak reference, so a queued message does not keep the view
     * alive. A collected view or listener just drops the message.
     */
    private static class DelayedTextHandler extends Handler
    {
        private WeakReference<DigitsEditText> textRef;

        public DelayedTextHandler(DigitsEditText text)
        {
            textRef = new WeakReference<DigitsEditText>(text);
        }

        @Override
        public void handleMessage(Message msg)
        {
            DigitsEditText editText = textRef.get();
            if (editText != null && editText.listenerRef != null && editText.listenerRef.get() != null)
            {
                TextSubmitListener lst = editText.listenerRef.get();
                lst.onText(editText.text);
            }
        }
    }
}
