/*
 * Finishes a camera animation started by MarkerCreationTask. On finish it shows the selected
 * marker's info window when that marker has a non-empty title. On finish or cancel it clears the
 * fragment's suppressInfoWindow flag, so info windows are no longer held back.
 */
package com.calmetra.wmc.location.ui;

import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;

import com.calmetra.wmc.utils.ToStringHelper;

class CameraAnimationCallback implements com.google.android.gms.maps.GoogleMap.CancelableCallback {

    final MarkerCreationTask task;

    CameraAnimationCallback(MarkerCreationTask task) {

        this.task = task;
    }

    @Override
    public void onFinish() {
        ReportManagerAPI.debug("LocationFragment", "animateCamera onFinish() showInfoWindow " +
                ToStringHelper.toMarkerString(task.fragment.selectedMarker));

        // Show the info window if the marker has a title
        if (!TextUtils.isEmpty(task.fragment.selectedMarker.getTitle())) {
            task.fragment.selectedMarker.showInfoWindow();
        }
        task.fragment.suppressInfoWindow = false;
    }

    @Override
    public void onCancel() {

        ReportManagerAPI.debug("LocationFragment", "animateCamera onCancel() showInfoWindow " +
                ToStringHelper.toMarkerString(task.fragment.selectedMarker));

        // Cancel clears the flag too; otherwise info windows would stay suppressed after an
        // interrupted animation.
        task.fragment.suppressInfoWindow = false;
    }
}
