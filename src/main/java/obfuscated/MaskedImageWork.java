/*
 * Decodes an image, a video, or an image whose subtype is video from the url, then fixes its
 * rotation. When a mask is set, it reshapes the result through the mask creator at the size given
 * by the height and width dimension resources, blurred if requested. The mask is kept in this
 * class while the base class receives 0, and the with* methods fill the base fields before
 * createBitmap runs. The cache key adds the mask, key suffix and blur flag to the url, and the
 * listener callbacks always take the remove-tag and detach-view path.
 */
package obfuscated;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.FileTypes;

/**
 * An image work that applies a mask to the decoded image.
 */
public class MaskedImageWork extends ImageWork {

    /**
     * The mask id.
     */
    private int mask;

    /**
     * Each base setter override forwards to its with* counterpart, which calls the super setter
     * and returns this typed as MaskedImageWork. Calling this instead of super there would
     * recurse.
     */
    @Override
    public ImageWork setDefaultImage(int defaultImageResource) {
        return withDefaultImage(defaultImageResource);
    }

    @Override
    public ImageWork setScaleType(ImageView.ScaleType scaleType) {
        return withScaleType(scaleType);
    }

    @Override
    public ImageWork setImageView(ImageView imageView) {
        return withImageView(imageView);
    }

    @Override
    public ImageWork setMediaType(MediaType mediaType) {
        return withMediaType(mediaType);
    }

    @Override
    public ImageWork setUrl(String url) {
        return withUrl(url);
    }

    @Override
    public ImageWork setListener(ViewListener listener) {
        return withListener(listener);
    }

    @Override
    public ImageWork setBlurred(boolean blur) {
        return withBlurred(blur);
    }

    @Override
    public ImageWork setErrorImage(int errorImageResource) {
        return withErrorImage(errorImageResource);
    }

    @Override
    public ImageWork setFallbackUrl(String fallbackUrl) {
        return withFallbackUrl(fallbackUrl);
    }

    @Override
    public ImageWork setKeySuffix(String keySuffix) {
        return withKeySuffix(keySuffix);
    }

    public MaskedImageWork withListener(ViewListener listener) {
        super.setListener(listener);
        return this;
    }

    public MaskedImageWork withDefaultImage(int defaultImageResource) {
        super.setDefaultImage(defaultImageResource);
        return this;
    }

    public MaskedImageWork withUrl(String url) {
        super.setUrl(url);
        return this;
    }

    public MaskedImageWork withErrorImage(int errorImageResource) {
        super.setErrorImage(errorImageResource);
        return this;
    }

    public MaskedImageWork withFallbackUrl(String fallbackUrl) {
        super.setFallbackUrl(fallbackUrl);
        return this;
    }

    public MaskedImageWork withImageView(ImageView imageView) {
        super.setImageView(imageView);
        return this;
    }

    public MaskedImageWork withScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
        return this;
    }

    public MaskedImageWork withKeySuffix(String keySuffix) {
        super.setKeySuffix(keySuffix);
        return this;
    }

    public MaskedImageWork withMediaType(MediaType mediaType) {
        super.setMediaType(mediaType);
        return this;
    }

    /**
     * Gets the mask identifier.
     * 
     * @return the mask identifier
     */
    public int getMask() {
        return mask;
    }

    @Override
    public Bitmap createBitmap(final int initialSize, final int realSize, ImageCache imageCache) {

        Bitmap bmp = null;

        // With no media type the method logs and returns null; audio also returns null, before any
        // decoding or rotation.
        if (mediaType == null) {
            ReportManagerAPI.error("ImageWork", "unknown media type, returning");
        } else {
            if (FileTypes.isAudio(mediaType)) {
                return bmp;
            } else if (FileTypes.isVideo(mediaType)) {
                bmp = HttpImageFetcher.decodeVideoThumbnail(url, initialSize, realSize);
            } else if (FileTypes.isImage(mediaType) && !TextUtils.isEmpty(mediaType.getSubtype())
                    && mediaType.getSubtype().equals("video")) {
                // Images whose subtype is "video" are decoded and then center-cropped to a square
                // whose side is the smaller size. For example, initialSize 300 and realSize 200
                // give a 200 by 200 bitmap.
                bmp = HttpImageFetcher.decodeFile(url, initialSize, realSize);

                if (bmp != null) {
                    final int dim = Math.min(initialSize, realSize);
                    bmp = ThumbnailUtils.extractThumbnail(bmp, dim, dim);
                }
            } else {
                bmp = HttpImageFetcher.decodeFile(url, initialSize, realSize);
            }

            // Rotation runs on the result of every decoding branch, including a null one.
            bmp = BitmapUtils.handleRotation(url, bmp, -1);

            // The mask is applied only when the bitmap is non-null and the mask is non-zero.
            // Otherwise the warning is logged and the rotated, unmasked bitmap, or null, is
            // returned.
            if (mask != 0 && bmp != null) {
                int height = (int) context.getResources().getDimension(R.dimen.chat_ft_height);
                int width = (int) context.getResources().getDimension(R.dimen.chat_ft_width);

                final ImageMaskCreator.MaskBuilder builder = new ImageMaskCreator.MaskBuilder();
                // The flag set through withBlurred reaches the mask builder only here, so blur is
                // applied only together with a mask.
                builder.setWidth(width).setHeight(height).setMaskResource(mask).setBitmap(bmp).setBlur(blurred);

                bmp = ImageMaskCreator.createMask(builder);
            } else {
                ReportManagerAPI.warn("ImageWork", "invalid mask, returning");
            }
        }

        return bmp;
    }

    @Override
    public String getCacheKey() {
        // Blurred and sharp results get separate keys: url "u", mask 5 and suffix "_s" give "u5_s"
        // or "u5_sblurred". A null suffix is concatenated as the text "null".
        if (blurred) {
            return url + mask + keySuffix + "blurred";
        } else {
            return url + mask + keySuffix;
        }
    }

    @Override
    public void onLoadingStarted(String bitmap) {
        if (listener != null) {
            listener.removeTag(bitmap);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, int width, int height) {
        if (listener != null) {
            listener.detachView(view);
        }
    }

    public MaskedImageWork withBlurred(boolean blur) {
        super.setBlurred(blur);
        return this;
    }

    /**
     * Instantiates a new masked image work.
     *
     * @param context the context, whose resources give the masked size
     * @param mask the mask resource applied to the decoded image
     */
    protected MaskedImageWork(Context context, int mask) {
        super(context, 0);
        this.mask = mask;
    }
}
