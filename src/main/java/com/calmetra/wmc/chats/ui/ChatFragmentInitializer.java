package com.calmetra.wmc.chats.ui;

import android.os.Bundle;

import com.calmetra.wmc.BaseFragment;

/**
 * One-shot listener that wires the chat input form to its chat once the form has started: the
 * send button and the IME send action go to the chat's send handler, input readiness to the chat.
 * Then the action the chat was opened with (kept in its arguments) is handed to the chat.
 */
class ChatFragmentInitializer implements BaseFragment.FragmentStateListener {

    final ChatFragment fragment;
    final ChatInputFormFragment inputForm;

    ChatFragmentInitializer(ChatFragment fragment, ChatInputFormFragment inputForm) {
        this.fragment = fragment;
        this.inputForm = inputForm;
    }

    @Override
    public void onFragmentStarted() {
        // Unsubscribes first, so the wiring and the opening action run on the first start only.
        inputForm.unsubscribeFragmentStateEvents(this);
        inputForm.setSendListener(fragment);
        inputForm.setInputListener(fragment);

        Bundle arguments = fragment.getArguments();
        String action = arguments != null ? arguments.getString("com.singtel.wavee.release.intent.extra.ACTION") : null;
        if (action != null) {
            fragment.handleExternalActions(action, arguments);
        }
    }
}
