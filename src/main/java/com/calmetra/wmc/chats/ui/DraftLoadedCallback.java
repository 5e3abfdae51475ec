package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.utils.FileTypes;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.MediaType;

/**
 * Receives the stored draft of a conversation and puts it into the chat's input form on the UI
 * thread.
 */
class DraftLoadedCallback implements HistoryAPI.DraftMessageLoadedCallback {

    final ChatFragment fragment;

    DraftLoadedCallback(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDraftMessageLoaded(byte[] data, MediaType mediaType) {
        // Only a text draft is shown; the activity may have gone while the draft was loading.
        if (data == null || data.length == 0 || !FileTypes.isTextMediaType(mediaType)
                || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        final String draft = new String(data);
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.showDraft(draft);
            }
        });
    }
}
