/*
 * Downloads a static map for given coordinates into a plain ImageView. It reports the outcome
 * through a ComposerImageCallback, using a request built by ComposerUtils.loadLocationPhoto. The
 * map is requested at half the view's size, captured on the UI thread. The result is faded in or
 * set directly, depending on showPhoto. It has no fragment lifecycle checks, only a null check on
 * the view.
 */
package com.calmetra.wmc.calls.composer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dortatra.wcl.Location;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.location.LocationUtils;
import com.calmetra.wmc.utils.CompatUtils;

/**
 * Decoding local location asynchronously.
 * 
 */
class LocationDecodeTask extends AsyncTask<Void, Void, Bitmap> {

    final LocationLoadRunnable owner;

    private int width = 0;
    private int height = 0;

    /**
     * Default constructor.
     * 
     * @param owner task owner
     */
    LocationDecodeTask(LocationLoadRunnable owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        applyBitmap(bitmap);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (owner.view != null) {
            // Halving the size means a 600 by 300 view requests a 300 by 150 map. With a null
            // view, both values stay 0.
            width = owner.view.getWidth() / 2;
            height = owner.view.getHeight() / 2;
        }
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
        // A null view yields a null bitmap without any download.
        if (owner.view == null) {
            ReportManagerAPI.error("ComposerUtils", "null view, impossible to set call composer location");
        } else {
            ReportManagerAPI.debug("ComposerUtils", "request decode sample location, width: " + width + " height: "
                    + height);
            Location location = new Location();
            location.setLatitude(owner.latitude);
            location.setLongitude(owner.longitude);
            bitmap = LocationUtils.downloadStaticMap(location, width, height, -1);
        }

        return bitmap;
    }

    /**
     * Applies the composer photo into the view.
     * 
     * @param bitmap composer photo bitmap, can be null
     */
    protected void applyBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // With a null view the callback is never invoked, so the listener gets neither a success
        // nor a failure.
        if (owner.view == null) {
            return;
        }

        if (bitmap != null) {
            if (owner.showPhoto) {
                BitmapDrawable contentDrawable = new BitmapDrawable(owner.view.getContext().getResources(), bitmap);
                TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
                        new ColorDrawable(CompatUtils.getColorCompat(android.R.color.transparent)), contentDrawable });
                // Centre-crop fills the view with the map while the 200 ms fade from transparent
                // runs.
                owner.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                owner.view.setImageDrawable(drawable);
                drawable.startTransition(200);
            } else {
                owner.view.setImageBitmap(bitmap);
            }
            // Success is reported only after the image is set on the view.
            owner.callback.onImageLoaded(true);
            ReportManagerAPI.debug("ComposerUtils", "finish loading call composer location");

        } else {
            ReportManagerAPI.error("ComposerUtils", "error loading call composer location");
            // Failure is reported before scaling is switched to CENTER_INSIDE. The view keeps
            // whatever image it held.
            owner.callback.onImageLoaded(false);
            owner.view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }
}
