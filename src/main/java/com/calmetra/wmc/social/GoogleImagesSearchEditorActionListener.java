package com.calmetra.wmc.social;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Starts a search on the keyboard's search action or Enter. It shows the progress bar, blanks the
 * empty text and hides the keyboard first.
 */
class GoogleImagesSearchEditorActionListener
        implements TextView.OnEditorActionListener {

    final GoogleImagesPickerFragment fragment;

    GoogleImagesSearchEditorActionListener(GoogleImagesPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try {
            // A hardware Enter arrives with a KeyEvent. The IME action arrives with a null event.
            // Only the key-down of Enter starts a search; the matching key-up is consumed.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                ReportManagerAPI.debug(fragment.TAG, "google images search: " + fragment.searchText.getText().toString());
                if (fragment.searchController != null) {
                    // Set progress bar
                    if (fragment.progressBar != null) {
                        fragment.progressBar.setVisibility(View.VISIBLE);
                    }
                    // Clean empty text to prevent wrong texts before changing it to load state
                    TextView emptyText = (TextView) fragment.getView().findViewById(android.R.id.empty);
                    if (emptyText != null) {
                        emptyText.setText("");
                    }
                    // Hide the keyboard
                    AppUtils.hideKeyboard(fragment.searchText);

                    // The query is URL-encoded here, so search receives an escaped string. The
                    // checked exception is required by the API, although UTF-8 is always
                    // supported.
                    String encodedSearch = URLEncoder.encode(fragment.searchText.getText().toString(), "UTF-8");
                    fragment.searchController.search(encodedSearch, fragment);

                } else {
                    ReportManagerAPI.error(fragment.TAG, "null controller, impossible to search images");
                }
                // The event counts as consumed even when there is no controller.
                return true;
            }
        } catch (UnsupportedEncodingException e) {
            ReportManagerAPI.error(fragment.TAG, "error enconding search query", e);
        }
        return false;
    }
}
