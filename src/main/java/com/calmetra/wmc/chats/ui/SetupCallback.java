package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.BaseFragment.FragmentStateListener;

/**
 * Wires the input form's listeners once the form fragment has started.
 */
class SetupCallback implements FragmentStateListener {

    final ChatInputFormFragment stateManager;

    final MessageComposerFragment fragment;

    SetupCallback(MessageComposerFragment fragment, ChatInputFormFragment stateManager) {
        this.fragment = fragment;
        this.stateManager = stateManager;
    }

    @Override
    public void onFragmentStarted() {
        fragment.recipientsEditText.setOnTouchListener(new TouchUpListener(this));
        stateManager.setOnInputFocusChangeListener(new FocusChangeListener(this));
        fragment.recipientsEditText.setOnTouchListener(new TouchSelectListener(this));
        stateManager.setEmoticonVisibilityListener(new TopicVisibilityCallback(this));
        // These casts need the fragment to implement SendListener and InputListener; otherwise
        // they throw ClassCastException.
        stateManager.setSendListener((ChatInputFormFragment.SendListener) fragment);
        stateManager.setInputListener((ChatInputFormFragment.InputListener) fragment);
        // Unsubscribes itself, so this wiring runs once per subscription.
        stateManager.unsubscribeFragmentStateEvents(this);
    }
}
