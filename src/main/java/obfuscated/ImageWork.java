package obfuscated;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.FileTypes;

/**
 * Default entity for a image fetch opeartion.
 */
public class ImageWork extends ImageFetchJob {

    /**
     * Constructor of <code>ImageWork</code>.
     * 
     * @param context The {@link Context}
     */
    public ImageWork(Context context, int imageView) {
        super(context, imageView);
    }

    /**
     * Create a bitmap out of a video or image
     * @param targetWidth
     * @param targetHeight
     * @return Bitmap A bitmap that represents the media
     */
    @Override
    public Bitmap createBitmap(int targetWidth, int targetHeight, ImageCache cache) {
        // Without a media type no decoder can be chosen, and audio has no image to show. Both
        // cases return null.
        if (mediaType == null) {
            ReportManagerAPI.error("ImageWork", "unknown media type, returning");
            return null;
        } else if (FileTypes.isAudio(mediaType)) {
            return null;
        }

        Bitmap bm = null;
        // validate media type to call the right creation method
        if (FileTypes.isVideo((mediaType))) {
            bm = HttpImageFetcher.decodeVideoThumbnail(url, targetWidth, targetHeight);
        } else if (FileTypes.isImage(mediaType) && !TextUtils.isEmpty(mediaType.getSubtype())
                && mediaType.getSubtype().equals("video")) {
            // Images with subtype "video" are decoded in full, then center-cropped to a square of
            // the smaller target side; a 300x200 target gives 200x200.
            bm = HttpImageFetcher.decodeFile(url, targetWidth, targetHeight);
            if (bm != null) {
                int squareSide = Math.min(targetWidth, targetHeight);
                bm = ThumbnailUtils.extractThumbnail(bm, squareSide, squareSide);
            }
        } else {
            bm = HttpImageFetcher.decodeFile(url, targetWidth, targetHeight);
        }

        // Rotation handling runs for every branch, including when decoding returned null.
        bm = BitmapUtils.handleRotation(url, bm, -1);

        if (shouldBlur()) {
            try {
                // If blurring fails, the unblurred bitmap is kept, because bm is only reassigned
                // on success.
                bm = BitmapUtils.blurBitmap(bm);
            } catch (OutOfMemoryError oome) {
                ReportManagerAPI.debug("ImageWork", "OutOfMemoryError bluring Bitmap");
            } catch (ArrayIndexOutOfBoundsException ex) {
                ReportManagerAPI.debug("ImageWork", "An error occurred bluring Bitmap: " + ex.getMessage());
            }
        }

        return bm;
    }

    @Override
    public String getCacheKey() {
        // The same path with different keySuffix values maps to separate cache entries.
        return url + keySuffix;
    }

    @Override
    public void onLoadingStarted(String imageUri) {
        if (listener != null) {
            listener.addTag(imageUri);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, int width, int height) {
        if (listener != null) {
            listener.attachView(view);
        }
    }
}
