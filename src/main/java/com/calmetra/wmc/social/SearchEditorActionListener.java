package com.calmetra.wmc.social;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dortatra.wcl.ReportManagerAPI;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final YoutubePickerFragment owner;

    /**
     * Implementation of {@link TextView.OnEditorActionListener}
     *
     * @param ownerFragment
     *            the owner fragment
     */
    SearchEditorActionListener(final YoutubePickerFragment ownerFragment) {
        this.owner = ownerFragment;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int,
     * android.view.KeyEvent)
     */
    @Override
    public boolean onEditorAction(final TextView v,final int actionId,final KeyEvent event) {
        // Handles both the keyboard search action and a hardware Enter key; event is null for
        // keyboard actions, hence the check. Only the key-down of Enter searches; its key-up is
        // consumed.
        if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() != KeyEvent.ACTION_DOWN)) {
            return true;
        }
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            ReportManagerAPI.debug(owner.TAG, "youtube search: " + owner.searchField.getText().toString());
            // An empty query loads the top videos instead of running an empty search.
            if (TextUtils.isEmpty(owner.searchField.getText().toString())) {
                owner.loadTopVideos();
            }
            else {
                owner.search(owner.searchField.getText().toString());
            }
            // Returns true so the action is consumed; other actions return false and keep their
            // default handling.
            return true;
        }
        return false;
    }
}
