/*
 * One-shot fragment-state listener that wires the composer to its input form once the form has
 * started. It installs a combined touch listener on the recipients field, plus focus and
 * emoticon-visibility listeners, and sets the composer as send and input listener; then it
 * unsubscribes itself. The nested listeners reach the composer and form through this object's two
 * fields.
 */
package com.calmetra.wmc.chats.ui;

import android.view.MotionEvent;
import android.view.View;

import com.calmetra.wmc.BaseFragment.FragmentStateListener;

class SetupCallback implements FragmentStateListener {

    final ChatInputFormFragment stateManager;

    final MessageComposerFragment fragment;

    SetupCallback(MessageComposerFragment fragment, ChatInputFormFragment stateManager) {
        this.fragment = fragment;
        this.stateManager = stateManager;
    }

    @Override
    public void onFragmentStarted() {
        fragment.recipientsEditText.setOnTouchListener(
                bothTouchListeners(new TouchUpListener(this), new TouchSelectListener(this)));
        stateManager.setOnInputFocusChangeListener(new FocusChangeListener(this));
        stateManager.setEmoticonVisibilityListener(new TopicVisibilityCallback(this));
        // These casts require the composer to implement both SendListener and InputListener, or a
        // ClassCastException is thrown here.
        stateManager.setSendListener((ChatInputFormFragment.SendListener) fragment);
        stateManager.setInputListener((ChatInputFormFragment.InputListener) fragment);
        stateManager.unsubscribeFragmentStateEvents(this);
    }

    /**
     * Both listeners receive every event; the result is true when either one handled it.
     */
    private static View.OnTouchListener bothTouchListeners(final View.OnTouchListener first,
            final View.OnTouchListener second) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // first is stored in a variable before second runs, so a true from first cannot
                // short-circuit the call to second.
                boolean handled = first.onTouch(v, event);
                return second.onTouch(v, event) || handled;
            }
        };
    }
}
