/*
 * Handles the pager's share action: it wraps the image at the fragment's current index in a
 * one-item list and returns it to the calling activity as an OK result, then finishes that
 * activity. The other branch shows the fragment's limit dialog instead.
 */
package com.calmetra.wmc.social;

import android.app.Activity;
import android.content.Intent;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.actionbar.ActionItem;

import java.util.ArrayList;

class ActionBarShareListener implements ActionItem.OnActionListener {
    final GoogleImagesPagerFragment fragment;

    ActionBarShareListener(GoogleImagesPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        ArrayList<GoogleImage> selected = new ArrayList<>();
        selected.add(fragment.images.get(fragment.currentIndex));

        if (selected.size() > 6) {
            ReportManagerAPI.error("GoogleImagesPagerFragment", "selected number of images is higher than limit");
            fragment.showMaxReachedDialog();
        } else {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.EXTRA_GOOGLE_IMAGES_SHARE", selected);

            // The result is set before finish() so that it is delivered to the caller when the
            // activity closes.
            fragment.getActivity().setResult(Activity.RESULT_OK, data);
            fragment.getActivity().finish();
        }
    }
}
