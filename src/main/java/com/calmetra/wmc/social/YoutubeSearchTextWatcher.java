package com.calmetra.wmc.social;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class YoutubeSearchTextWatcher implements TextWatcher {

    final YoutubePickerFragment fragment;

    YoutubeSearchTextWatcher(YoutubePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Clearing the field brings back the top videos, as an empty search does in
     * SearchEditorActionListener.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s != null && TextUtils.isEmpty(s.toString()) && fragment.getView() != null) {
            fragment.loadTopVideos();
        }
    }
}
