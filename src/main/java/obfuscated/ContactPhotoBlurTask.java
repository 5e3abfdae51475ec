package obfuscated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.contacts.entities.ContactPhoto;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.CompatUtils;

/**
 * This {@link AsyncTask} is used to set a contact's profile photo on an {@link ImageView}
 * and perform an optional blur effect on the {@link Bitmap}.
 */
public class ContactPhotoBlurTask extends AsyncTask<Void, Void, Bitmap> {

    private Context context;
    private Bitmap sourceBitmap;
    /**
     * A radius of 0 means no blur, as checked by shouldBlur.
     */
    private short blurRadius = 0;
    private boolean animate;
    private Drawable originalBackground;

    private ImageView imageView;

    /**
     * This constructor always blurs with radius 2.
     */
    public ContactPhotoBlurTask(Context context, ImageView imageView, Bitmap srcBitmap, boolean animate) {
        // Keep a reference to the context and the original bitmap
        this.context = context;
        this.sourceBitmap = srcBitmap;
        this.animate = animate;
        // Keep a reference to the view so we do not have to find it anywhere else
        this.imageView = imageView;
        // The background is captured before it is cleared below, so applyPhoto can fade it back
        // in.
        this.originalBackground = imageView.getBackground();
        // Default blur config
        blurRadius = 2;
        // Setup the background to avoid an unnecessary step until it is loaded
        if (animate) {
            CompatUtils.setBackgroundCompat(this.imageView, null);
        }
    }

    public ContactPhotoBlurTask(Context context, ImageView imageView, ContactPhoto contactPhoto, boolean animate, boolean useBlur) {
        // Keep a reference to the context and the original bitmap
        this.context = context;
        this.sourceBitmap = contactPhoto.getBitmap();
        this.animate = animate;
        // Keep a reference to the view so we do not have to find it anywhere else
        this.imageView = imageView;
        this.originalBackground = imageView.getBackground();
        // Change blur configuration according to the photo source
        if (useBlur) {
            blurRadius = 2;
            // Non-photo sources get a stronger blur of radius 15 instead of 2.
            if (contactPhoto.getPhotoType() != ContactPhoto.PhotoType.PHOTO) {
                blurRadius = 15;
            }
        } else {
            blurRadius = 0;
        }
        // Setup the background to avoid an unnecessary step until it is loaded
        if (animate) {
            CompatUtils.setBackgroundCompat(this.imageView, null);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // Runs off the main thread, so only bitmap work belongs in resolveBitmap, and view updates
        // stay in applyPhoto.
        return resolveBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        applyPhoto(bitmap);
    }

    /**
     * Resolve the {@link Bitmap} that shall be loaded into the {@link ImageView}.<br />
     * This means that unless an error occurs while blurring the picture,
     * it will contain a blurred bitmap when blurring is enabled.
     *
     * @param params the parameters passed to this {@link AsyncTask}
     * @return the Bitmap to be loaded into the ImageView
     * @see #shouldBlur()
     * @see #blurBitmap()
     */
    protected Bitmap resolveBitmap(Void... params) {
        return shouldBlur() ? blurBitmap() : sourceBitmap;
    }

    private Bitmap blurBitmap() {
        // If blurring throws OutOfMemoryError or ArrayIndexOutOfBoundsException, the unblurred
        // source bitmap is returned.
        Bitmap blurredBitmap = sourceBitmap;
        try {
            blurredBitmap = BitmapUtils.fastBlur(sourceBitmap, blurRadius);
        } catch (OutOfMemoryError e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, ContactPhotoBlurTask.class.getSimpleName(), "OutOfMemoryError bluring Bitmap");
        } catch (ArrayIndexOutOfBoundsException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, ContactPhotoBlurTask.class.getSimpleName(), "An error occurred bluring Bitmap: " + e.getMessage());
        }
        return blurredBitmap;
    }

    /**
     * Apply the resolved bitmap to the {@link ImageView}.<br />
     * In case of adjustments to the Bitmap, such as a blur effect,
     * those should be made on the {@link #resolveBitmap(Void...)} method.
     */
    protected void applyPhoto(Bitmap resultBitmap) {
        // A null result leaves the view unchanged, including a background already cleared by the
        // constructor.
        if (resultBitmap != null) {
            if (imageView == null) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, ContactPhotoBlurTask.class.getSimpleName(),
                        "Failed to set contact photo: ImageView cannot be null");
            } else {
                if (animate) {
                    // Both transitions start from the same transparent layer and run for 200 ms.
                    Drawable transparentDrawable = new ColorDrawable(CompatUtils.getColorCompat(android.R.color.transparent));
                    // Setup transition between the transparent background and the bitmap for the drawable
                    TransitionDrawable imageTransition = buildTransition(transparentDrawable, new BitmapDrawable(context.getResources(), resultBitmap));
                    imageView.setImageDrawable(imageTransition);
                    imageTransition.startTransition(200);

                    // The background is restored only when the view had one at construction.
                    if (originalBackground != null) {
                        // Setup transition between the transparent and the original background of the ImageView
                        TransitionDrawable backgroundTransition = buildTransition(transparentDrawable, originalBackground);
                        CompatUtils.setBackgroundCompat(imageView, backgroundTransition);
                        backgroundTransition.startTransition(200);
                    }
                } else {
                    imageView.setImageBitmap(resultBitmap);
                }
            }
        }
    }

    //region [ Helper Methods ]

    private boolean shouldBlur() {
        return blurRadius > 0;
    }

    /**
     * Layer order matters because the transition fades from the first drawable to the second.
     */
    private TransitionDrawable buildTransition(Drawable second, Drawable third) {
        return new TransitionDrawable(new Drawable[]{
                second,
                third
        });
    }

    //endregion

}
