/*
 * Builds the bitmap for one indexed item through chained with* calls. These calls fill the base
 * work's fields plus a mask, raw image data, a corner radius and a target size, and createBitmap
 * later picks a decoder by media type. A non-zero corner radius sends each decoded bitmap through
 * applyTransform. The same radius decides whether the listener callbacks add or remove tags and
 * attach or detach views. The cache key is built from the url and mask only.
 */
package obfuscated;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.FileTypes;

public class IndexedImageWork extends ImageWork {

    private int mask;
    private byte[] data;
    private int cornerRadius = 0;
    private int height = 0;
    private int width = 0;

    /**
     * Each base setter override forwards to the matching with* method, which calls the super
     * setter and returns this. The with* methods must call super rather than this, or the pair
     * would recurse forever.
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

    /**
     * Instantiates a new indexed image work.
     * 
     * @param context the context
     * @param mask the value passed on to the base work
     */
    public IndexedImageWork(Context context, int mask) {
        super(context, mask);
    }

    public IndexedImageWork withListener(ViewListener listener) {
        super.setListener(listener);
        return this;
    }

    public IndexedImageWork withDefaultImage(int defaultImageResource) {
        super.setDefaultImage(defaultImageResource);
        return this;
    }

    public IndexedImageWork withUrl(String url) {
        super.setUrl(url);
        return this;
    }

    public IndexedImageWork withErrorImage(int errorImageResource) {
        super.setErrorImage(errorImageResource);
        return this;
    }

    public IndexedImageWork withFallbackUrl(String fallbackUrl) {
        super.setFallbackUrl(fallbackUrl);
        return this;
    }

    public IndexedImageWork withImageView(ImageView imageView) {
        super.setImageView(imageView);
        return this;
    }

    public IndexedImageWork withScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
        return this;
    }

    public IndexedImageWork withKeySuffix(String keySuffix) {
        super.setKeySuffix(keySuffix);
        return this;
    }

    public IndexedImageWork withMediaType(MediaType mediaType) {
        super.setMediaType(mediaType);
        return this;
    }

    /**
     * Sets the mask.
     * 
     * @param mask the mask to set
     */
    public IndexedImageWork withMask(int mask) {
        // Only this method sets the mask field read by the vCard decoder and the cache key. The
        // constructor's mask argument goes to the base class instead.
        this.mask = mask;
        return this;
    }

    /**
     * Sets the image data.
     * 
     * @param data the image data
     */
    public IndexedImageWork withData(byte[] data) {
        // This array is decoded only for image media types; vCard and video bitmaps are read from
        // the url instead.
        this.data = data;
        return this;
    }

    /**
     * Sets the corner radius.
     * 
     * @param radius The corner radius.
     */
    public IndexedImageWork withCornerRadius(int radius) {
        // Zero, the default, means no rounding. Any other value is passed on as the mask resource
        // in applyTransform and switches the listener callbacks to their remove and detach
        // branches.
        cornerRadius = radius;
        return this;
    }

    /**
     * Sets the dimensions.
     * 
     * @param height Resource height.
     * @param width Resource width.
     */
    public IndexedImageWork withSize(int height, int width) {
        this.height = height;
        this.width = width;
        return this;
    }

    @Override
    public Bitmap createBitmap(final int fakeSize, final int realSize, ImageCache imageCache) {

        Bitmap bmp = null;

        if (mediaType == null) {
            ReportManagerAPI.error("IndexedImageWork",
                    "unknown media type, returning");
        }

        // vCard avatars are decoded from the url with the mask and get no rotation step, unlike
        // the image and video branches. A media type matching none of the three branches leaves
        // bmp null.
        if (FileTypes.isVcard(mediaType)) {
            bmp = HttpImageFetcher.decodeVCardAvatar(url, mask);
            if (cornerRadius != 0) {
                bmp = applyTransform(bmp);
            }
        } else if (FileTypes.isImage(mediaType)) {
            // Image bitmaps come from the in-memory data, sized by fakeSize and realSize, while
            // the rotation step still reads the url.
            bmp = HttpImageFetcher.decodeByteArray(data, fakeSize, realSize);
            bmp = BitmapUtils.handleRotation(url, bmp, -1);

            if (cornerRadius != 0) {
                bmp = applyTransform(bmp);
            }
        } else if (FileTypes.isVideo(mediaType)) {
            bmp = HttpImageFetcher.decodeVideoThumbnail(url, fakeSize, realSize);
            bmp = BitmapUtils.handleRotation(url, bmp, -1);

            if (cornerRadius != 0) {
                bmp = applyTransform(bmp);
            }
        }

        return bmp;
    }

    private Bitmap applyTransform(Bitmap bitmap) {
        // Fall back to the default chat file transfer dimensions
        if (height <= 0 || width <= 0) {
            // Both sizes are replaced when either is zero or negative, and the result is stored
            // back in the fields, so later calls reuse it. getDimension returns a float that the
            // cast truncates, so 120.75 becomes 120.
            height = (int) context.getResources().getDimension(R.dimen.chat_ft_height);
            width = (int) context.getResources().getDimension(R.dimen.chat_ft_width);
        }

        final ImageMaskCreator.MaskBuilder builder = new ImageMaskCreator.MaskBuilder();
        builder.setWidth(width).setHeight(height).setMaskResource(cornerRadius).setBitmap(bitmap);

        return ImageMaskCreator.createMask(builder);
    }

    private String cacheSuffix() {
        return url + "_" + mask;
    }

    @Override
    public String getCacheKey() {
        // The url appears twice: url "a.jpg" with mask 3 yields "a.jpga.jpg_3". Corner radius,
        // size and data are not part of the key, so works differing only in those share a cache
        // entry.
        return url + cacheSuffix();
    }

    @Override
    public void onLoadingStarted(String bitmap) {
        if (listener != null) {
            // Rounded works remove the tag where unrounded ones add it; onLoadingComplete makes
            // the same split between attaching and detaching the view.
            if (cornerRadius == 0) {
                listener.addTag(bitmap);
            } else {
                listener.removeTag(bitmap);
            }
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, int width, int height) {
        if (listener != null) {
            if (cornerRadius == 0) {
                listener.attachView(view);
            } else {
                listener.detachView(view);
            }
        }
    }
}
