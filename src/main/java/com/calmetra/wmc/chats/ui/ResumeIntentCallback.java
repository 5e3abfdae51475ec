/*
 * Start listener that holds an external action's tag and arguments. When the fragment reports it
 * has started, the listener hands the input form, itself, the tag and the arguments to
 * postExternalAction.
 */
package com.calmetra.wmc.chats.ui;

import android.os.Bundle;

import com.calmetra.wmc.BaseFragment;

class ResumeIntentCallback implements BaseFragment.FragmentStateListener {

    final SingleChatFragment owner;
    final String tag;
    final Bundle arguments;
    final ChatInputFormFragment fragmentState;

    ResumeIntentCallback(SingleChatFragment owner, ChatInputFormFragment fragmentState, String tag, Bundle arguments) {
        this.owner = owner;
        this.fragmentState = fragmentState;
        this.tag = tag;
        this.arguments = arguments;
    }

    @Override
    public void onFragmentStarted() {
        // Passing itself lets the later dispatch unsubscribe this listener from the input form.
        owner.postExternalAction(fragmentState, this, tag, arguments);
    }
}
