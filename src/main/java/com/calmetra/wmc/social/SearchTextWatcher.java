/*
 * Resets the picker when the search field becomes empty. The empty view shows the search-term hint
 * again and the adapter drops its images.
 */
package com.calmetra.wmc.social;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.singtel.wavee.release.R;

class SearchTextWatcher implements TextWatcher {

    final GoogleImagesPickerFragment fragment;

    SearchTextWatcher(GoogleImagesPickerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only afterTextChanged reacts; the other two callbacks do nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing or editing non-empty text leaves the current results on screen until a new search
        // runs.
        if (s != null && TextUtils.isEmpty(s.toString())) {
            TextView emptyText = (TextView) fragment.getView().findViewById(android.R.id.empty);
            if (emptyText != null) {
                emptyText.setText(fragment.getString(R.string.please_insert_search_term));
            }
            if (fragment.adapter != null) {
                fragment.adapter.clearImages();
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
