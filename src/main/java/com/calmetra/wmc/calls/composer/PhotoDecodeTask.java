/*
 * Decodes a local photo file into a plain ImageView off the main thread, using a request built by
 * ComposerUtils.loadPhoto. onPreExecute clears the view and records its full size. decodeBitmap
 * passes that size to the decoder and rotates the result when asked. applyBitmap fades the photo
 * in or sets it directly. On failure it only switches the scaling to CENTER_INSIDE.
 */
package com.calmetra.wmc.calls.composer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.CompatUtils;

import obfuscated.ImageResizer;

/**
 * Decoding local photo asynchronously.
 * 
 */
class PhotoDecodeTask extends AsyncTask<Void, Void, Bitmap> {

    final PhotoLoadRunnable owner;

    private int width = 0;
    private int height = 0;

    /**
     * Default constructor.
     * 
     * @param owner photo request runnable
     */
    PhotoDecodeTask(PhotoLoadRunnable owner) {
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
        // Resource 0 clears the current image, so an earlier photo does not stay visible during
        // decoding.
        owner.view.setImageResource(0);
        // Full view size is used here, unlike the halved size of the location tasks.
        width = owner.view.getWidth();
        height = owner.view.getHeight();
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
        if (owner.view == null) {
            ReportManagerAPI.error("ComposerUtils", "null view, impossible to set call composer photo");
        } else {
            ReportManagerAPI.debug("ComposerUtils", "request decode sample photo, width: " + width + " height: "
                    + height);
            bitmap = ImageResizer.decodeFile(owner.path, width, height);
            // Rotation runs only on a successful decode with rotate set. Its result replaces the
            // decoded bitmap.
            if (bitmap != null && owner.rotate) {
                bitmap = BitmapUtils.handleRotation(owner.path, bitmap, -1);
            }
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
        // Both the bitmap and the view must be non-null before anything is drawn.
        if (bitmap != null && owner.view != null) {
            if (owner.showPhoto) {
                BitmapDrawable contentDrawable = new BitmapDrawable(owner.view.getContext().getResources(), bitmap);
                TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
                        new ColorDrawable(CompatUtils.getColorCompat(android.R.color.transparent)), contentDrawable });
                owner.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                owner.view.setImageDrawable(drawable);
                // Fades from a transparent layer to the photo over 200 ms.
                drawable.startTransition(200);
            } else {
                owner.view.setImageBitmap(bitmap);
            }

        } else {
            ReportManagerAPI.error("ComposerUtils", "error loading call composer photo");
            if (owner.view != null) {
                owner.view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }
    }
}
