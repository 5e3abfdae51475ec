/*
 * Downloads a static map for the request's coordinates off the main thread and shows it in the
 * owning fragment's location view. onPreExecute runs on the UI thread and records half the view's
 * current size. doInBackground downloads a map of that size, and onPostExecute applies it. On
 * failure it switches to centred-inside scaling and hides the address text. The fragment's
 * locationRequested flag is cleared in onCancelled and at the end of applyBitmap.
 * currentLocationSet is raised only when a map bitmap is shown.
 */
package com.calmetra.wmc.calls.composer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.dortatra.wcl.Location;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.location.LocationUtils;
import com.calmetra.wmc.utils.CompatUtils;

/**
 * Decoding local location asynchronously.
 *
 */
class FragmentLocationDecodeTask extends AsyncTask<Void, Void, Bitmap> {

    final FragmentLocationLoadRunnable request;

    private int width = 0;
    private int height = 0;

    /**
     * Default constructor.
     *
     * @param request location request
     */
    FragmentLocationDecodeTask(FragmentLocationLoadRunnable request) {
        super();
        this.request = request;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        applyBitmap(bitmap);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The view size is read here on the UI thread, because doInBackground runs on a worker
        // thread. For example, a 720 by 400 view gives a 360 by 200 map request.
        width = request.owner.locationView.getWidth() / 2;
        height = request.owner.locationView.getHeight() / 2;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return decodeBitmap(params);
    }

    /**
     * Decodes the composer bitmap.
     *
     * @param voidArray does not used
     * @return decoded bitmap or null in case of error
     */
    protected Bitmap decodeBitmap(Void... voidArray) {
        Bitmap bitmap = null;
        // A null view gives a null result, which applyBitmap handles as a failed load.
        if (request.owner.locationView == null) {
            ReportManagerAPI.error(request.owner.TAG, "null view, impossible to set call composer location");
        } else {
            ReportManagerAPI.debug(request.owner.TAG, "request decode sample location, width: " + width + " height: "
                    + height);
            Location location = new Location();
            location.setLatitude(request.latitude);
            location.setLongitude(request.longitude);
            // The returned bitmap may be null, and applyBitmap treats a null as an error.
            bitmap = LocationUtils.downloadStaticMap(location, width, height, -1);
        }

        return bitmap;
    }

    @Override
    protected void onCancelled() {
        request.owner.locationRequested = false;
        super.onCancelled();

    }

    /**
     * Applies the composer photo into the view.
     *
     * @param bitmap composer photo bitmap, can be null
     */
    protected void applyBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        // Returns early, touching no view, when the fragment is detached or its layout is gone.
        // getResources on a detached fragment would throw. In this case locationRequested is left
        // as it was.
        if (request.owner.getActivity() == null || request.owner.getView() == null || !request.owner.isAdded()) {
            return;
        }

        if (bitmap != null && request.owner.locationView != null) {
            // This flag is read as !currentLocationSet when a later location is set.
            request.owner.currentLocationSet = true;
            if (request.showPhoto) {
                BitmapDrawable contentDrawable = new BitmapDrawable(request.owner.getResources(), bitmap);
                // Cross-fades from a transparent layer to the map over 200 ms.
                TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
                        new ColorDrawable(CompatUtils.getColorCompat(android.R.color.transparent)), contentDrawable });
                request.owner.locationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                request.owner.locationView.setImageDrawable(drawable);
                drawable.startTransition(200);
            } else {
                bitmap.setHasAlpha(true);
                request.owner.locationView.setImageBitmap(bitmap);
            }
            ReportManagerAPI.debug(request.owner.TAG, "finish loading call composer location");

        } else {
            ReportManagerAPI.error(request.owner.TAG, "error loading call composer location");
            // CENTER_INSIDE scaling plus hiding the address text leaves the view without a map or
            // a label.
            if (request.owner.locationView != null) {
                request.owner.locationView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                request.owner.locationInfoView.setVisibility(View.GONE);
            }
        }

        // Clearing this flag lets a new location request start.
        request.owner.locationRequested = false;
    }
}
