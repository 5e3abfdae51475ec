/*
 * Decodes a local photo file at the size of the fragment's photo view on a worker thread, and
 * shows it in that view. The photo is rotated first when the request asks for it. onPreExecute
 * captures the view size on the UI thread. decodeBitmap refuses to work with a zero size.
 * applyBitmap either fades the photo in or sets it directly. On any failure it shows the theme's
 * upload-failed image on the theme's border background.
 */
package com.calmetra.wmc.calls.composer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.CompatUtils;

import obfuscated.ImageResizer;

/**
 * Decoding local photo asynchronously.
 * 
 */
class FragmentPhotoDecodeTask extends AsyncTask<Void, Void, Bitmap> {

    final FragmentPhotoLoadRunnable request;

    private int width = 0;
    private int height = 0;

    /**
     * Default constructor.
     * 
     * @param request photo request
     */
    FragmentPhotoDecodeTask(FragmentPhotoLoadRunnable request) {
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
        // When photoView is null, width and height stay 0, and decodeBitmap then reports an error.
        // A view that is not yet laid out also reports 0.
        if (request.owner.photoView != null) {
            width = request.owner.photoView.getWidth();
            height = request.owner.photoView.getHeight();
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
        if (request.owner.photoView == null) {
            ReportManagerAPI.error(request.owner.TAG, "null view, impossible to set call composer photo");
        } else if (height == 0 || width == 0) {
            ReportManagerAPI.error(request.owner.TAG, "view size is zero, impossible to set call composer photo");
        } else {
            ReportManagerAPI.debug(request.owner.TAG, "request decode sample photo, width: " + width + " height: "
                    + height);
            // The view size is passed to the decoder. The result may be null, and rotation is then
            // skipped.
            bitmap = ImageResizer.decodeFile(request.path, width, height);
            if (bitmap != null && request.rotate) {
                // The rotated bitmap replaces the decoded one. The -1 argument is passed as given.
                bitmap = BitmapUtils.handleRotation(request.path, bitmap, -1);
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
        // Stops before any resource lookup when the fragment has no activity or view, or is not
        // added.
        if (request.owner.getActivity() == null || request.owner.getView() == null || !request.owner.isAdded()) {
            return;
        }

        if (bitmap != null && request.owner.photoView != null) {
            if (request.showPhoto) {
                BitmapDrawable contentDrawable = new BitmapDrawable(request.owner.getResources(), bitmap);
                // Fades from transparent to the photo over 200 ms, with centre-crop scaling.
                TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
                        new ColorDrawable(CompatUtils.getColorCompat(android.R.color.transparent)), contentDrawable });
                request.owner.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                request.owner.photoView.setImageDrawable(drawable);
                drawable.startTransition(200);
            } else {
                bitmap.setHasAlpha(true);
                request.owner.photoView.setImageBitmap(bitmap);
            }
        } else {
            ReportManagerAPI.error(request.owner.TAG, "error loading call composer photo");
            if (request.owner.photoView != null) {
                request.owner.photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The failure image and border are resolved from theme attributes, so they follow
                // the current theme.
                request.owner.photoView.setImageResource(BaseActivity
                        .getThemeAttributeResourceId(R.attr.callComposerUploadFailed));
                request.owner.photoView.setBackgroundResource(BaseActivity
                        .getThemeAttributeResourceId(R.attr.callComposerContactPhotoBorderColor));
            }
        }
    }
}
