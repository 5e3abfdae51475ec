/*
 * Loads a static map image for a fixed latitude and longitude in the background and fades it into
 * the composer fragment's location view. onPreExecute reads the view's size on the UI thread and
 * halves it. doInBackground downloads a map of that size, and onPostExecute either shows it or
 * hides the location views. Every completion path clears the fragment's locationPending flag, and
 * the post-execute path also rebuilds the action bar so it reflects whether isLocationSet became
 * true.
 */
package com.calmetra.wmc.calls.composer;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dortatra.wcl.Location;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.location.LocationUtils;

/**
 * AsyncTask that loads the map image of the call composer location
 */
class LocationLoadTask extends AsyncTask<Void, Void, Bitmap> {

    final CallComposerFragment fragment;
    final double latitude;
    final double longitude;

    /**
     * Half of the location view's size, captured in onPreExecute on the UI thread so the
     * background thread never reads the view; for example, a 600x400 view requests a 300x200 map.
     */
    private int halfWidth = 0;
    private int halfHeight = 0;

    LocationLoadTask(CallComposerFragment fragment, double latitude, double longitude) {
        this.fragment = fragment;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return decodeLocation(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        displayLocation(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        halfWidth = fragment.locationView.getWidth() / 2;
        halfHeight = fragment.locationView.getHeight() / 2;
    }

    protected Bitmap decodeLocation(Void... params) {
        Bitmap mapData = null;

        if (fragment.locationView == null) {
            ReportManagerAPI.error(fragment.TAG, "null view, impossible to set call composer location");
        } else {
            ReportManagerAPI.debug(fragment.TAG, "request decode sample location, width: " + halfWidth + " height: " + halfHeight);
            Location location = new Location();
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            mapData = LocationUtils.downloadStaticMap(location, halfWidth, halfHeight, -1);
        }

        return mapData;
    }

    protected void displayLocation(Bitmap result) {
        super.onPostExecute(result);

        // A failed download and a view gone since the task started both take the error path; the
        // views are hidden only when they still exist.
        if (result == null || fragment.locationView == null) {
            ReportManagerAPI.error(fragment.TAG, "error loading call composer location");
            if (fragment.locationView != null) {
                fragment.locationView.setVisibility(View.GONE);
                fragment.locationInfoView.setVisibility(View.GONE);
            }
        } else {
            result.setHasAlpha(true);
            fragment.locationView.setImageBitmap(result);
            fragment.locationView.setVisibility(View.VISIBLE);
            // Starting at alpha 0 turns the animation below into a 300 ms fade-in.
            fragment.locationView.setAlpha(0);
            fragment.locationView.animate()
                    .alpha(1.0f)
                    .setDuration(300L)
                    .setInterpolator(new DecelerateInterpolator(2))
                    .setStartDelay(0)
                    .setListener(null);
            ReportManagerAPI.debug(fragment.TAG, "finish loading call composer location");
            fragment.isLocationSet = true;
        }
        // Cleared on both success and failure so a new location request can start; onCancelled
        // clears it too but does not rebuild the action bar.
        fragment.locationPending = false;
        fragment.setupActionBar();
    }

    @Override
    protected void onCancelled() {
        fragment.locationPending = false;
    }

}
