package obfuscated;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dortatra.wcl.MediaType;

/**
 * One image to load into a view by an {@link ImageWorker}: where it comes from (url), how it is
 * cached (getCacheKey), what the view shows meanwhile (default image or the image cached under
 * the placeholder path) and on failure (error image or the fallback file).
 */
public abstract class ImageFetchJob {

    protected final Context context;
    /** The message or transfer the image belongs to. */
    protected final int id;
    protected ViewListener listener;
    protected MediaType mediaType;
    /** Path or address of the image. */
    protected String url;
    /** Appended to url in the cache key, telling variants of one image apart. */
    protected String keySuffix = "";
    protected boolean blurred;
    /** Padding of the view while the placeholder shows. */
    protected int padding;
    private ImageView imageView;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private int defaultImage;
    private int errorImage;
    private String placeholderPath;
    private String fallbackUrl;

    public ImageFetchJob(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    /**
     * Decodes the image at about the given size.
     */
    public abstract Bitmap createBitmap(int targetWidth, int targetHeight, ImageCache cache);

    /**
     * Called when no image could be loaded (the view then shows the error image).
     */
    public abstract void onLoadingStarted(String imageUri);

    /**
     * Called when the image was set into the view.
     */
    public abstract void onLoadingComplete(String imageUri, View view, int width, int height);

    public String getCacheKey() {
        return url + keySuffix;
    }

    public ImageFetchJob setListener(ViewListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageFetchJob setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public ImageFetchJob setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageFetchJob setKeySuffix(String keySuffix) {
        this.keySuffix = keySuffix;
        return this;
    }

    public ImageFetchJob setBlurred(boolean blurred) {
        this.blurred = blurred;
        return this;
    }

    public ImageFetchJob setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public ImageFetchJob setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /**
     * The image resource shown while loading.
     */
    public ImageFetchJob setDefaultImage(int resId) {
        this.defaultImage = resId;
        return this;
    }

    /**
     * The image resource shown when loading fails.
     */
    public ImageFetchJob setErrorImage(int resId) {
        this.errorImage = resId;
        return this;
    }

    /**
     * The file shown when loading fails and there is no error image.
     */
    public ImageFetchJob setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
        return this;
    }

    /**
     * The image, when cached under this path, shown while loading when there is no default image.
     */
    public ImageFetchJob setPlaceholderPath(String path) {
        this.placeholderPath = path;
        return this;
    }

    protected boolean shouldBlur() {
        return blurred;
    }

    public String getFilePath() {
        return url;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public int getResourceId() {
        return defaultImage;
    }

    public int getErrorResourceId() {
        return errorImage;
    }

    public String getAlternateCacheKey() {
        return placeholderPath;
    }

    public String getFallbackPath() {
        return fallbackUrl;
    }

    public int getPadding() {
        return padding;
    }

    /**
     * The image fades in over a placeholder, when there is one.
     */
    public boolean isCrossFade() {
        return defaultImage != 0 || !TextUtils.isEmpty(placeholderPath);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", url=" + url + ", mediaType=" + mediaType + "}";
    }
}
