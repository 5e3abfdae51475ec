/*
 * Share action: collects the images currently marked selected in the picker and returns them to
 * the calling activity as its result, then finishes it.
 */
package com.calmetra.wmc.social;

import android.app.Activity;
import android.content.Intent;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.actionbar.ActionItem;

import java.util.ArrayList;

class ShareActionListener implements ActionItem.OnActionListener {

    final GoogleImagesPickerFragment fragment;

    ShareActionListener(GoogleImagesPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        ArrayList<GoogleImage> selectedFiles = fragment.getSelectedImages();

        // The fragment's selection paths stop at six, so exactly six are still shared. Only more
        // than six shows the limit dialog instead.
        if (selectedFiles.size() > 6) {
            ReportManagerAPI.warn(fragment.TAG, "selected number of images is higher than limit");
            fragment.showMaxImagesDialog();
        } else {

            Intent resultIntent = new Intent();
            // With nothing selected, an empty list is still returned with RESULT_OK.
            resultIntent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_GOOGLE_IMAGES_SHARE", selectedFiles);
            fragment.getActivity().setResult(Activity.RESULT_OK, resultIntent);
            fragment.getActivity().finish();
        }
    }
}
