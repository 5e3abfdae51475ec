package obfuscated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.vcard.VCard;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.VCardUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Call {@link ImageResizer#getBitmapFromMemoryCache(int)} to define the maximum size of the bitmap that will be
 * generated when the image is loaded.
 */
public class ImageResizer extends ImageWorker {

    /**
     * Target bounds handed to the job's createBitmap in decodeImage. The constructor and
     * getBitmapFromMemoryCache make them square; setSize sets each side on its own.
     */
    protected int width;
    protected int height;

    /**
     * Constructor of <code>ImageResizer</code>.
     * 
     * @param context The context to use
     * @param imageWidth The maximum width and height to resize to
     */
    public ImageResizer(Context context, int imageWidth) {
        super(context);
        // The single size becomes both width and height, so the initial bounds are square.
        getBitmapFromMemoryCache(imageWidth);
    }

    /**
     * Set target width and height to use when loading a bitmap.
     *
     * @param width the width to use to load a bitmap, in pixels
     * @param height the height to use to load a bitmap, in pixels
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Set the maximum width and height to adjust bitmaps to.
     * 
     * @param width The maximum width and weight
     */
    public void getBitmapFromMemoryCache(int width) {
        // Both dimensions get the same value. Use setSize for bounds that are not square.
        setSize(width, width);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Bitmap decodeImage(Object data, ImageFetchJob work, MediaType mediaType) {
        // The data value only decides whether decoding runs. The job decodes from its own state,
        // using the bounds and cache held here.
        if (TextUtils.isEmpty(String.valueOf(data))) {
            return null;
        }
        return work.createBitmap(width, height, imageCache);
    }

    /**
     * Decode and sample down video bitmap thumbnail from specified file.
     * @param filePath The file path of the video
     * @param reqWidth The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @return The resulting decoded bitmap, or null if it could not be decoded
     */
    public static Bitmap decodeVideoThumbnail(String filePath, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        // If both requested sizes are zero there is nothing to scale to, so null is returned
        // without reading the file.
        if (reqWidth != 0 || reqHeight != 0) {
            final int maxSize = Math.max(reqWidth, reqHeight);
            try {
                bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
                if (bitmap != null) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ImageResizer", "image width: " + bitmap.getWidth() + " height: "
                            + bitmap.getHeight());

                    // This rounds log2(thumbnailMax / maxSize) to a whole power of two. Example: a
                    // 512x384 thumbnail with maxSize 100 gives log2(5.12) = 2.36, rounded to 2, so
                    // the factor is 4 and the size becomes 128x96.
                    int scaleFactor = (int) Math.pow(2, (int) Math.round(Math.log(maxSize
                            / (double) Math.max(bitmap.getHeight(), bitmap.getWidth()))
                            / Math.log(0.5)));

                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    // If the requested size is larger than the thumbnail, the exponent is
                    // negative. For example, 1024 against 512 gives 2^-1 = 0.5, which casts to 0.
                    // This check then avoids dividing by zero and keeps the full size.
                    if (scaleFactor > 0) {
                        width = bitmap.getWidth() / scaleFactor;
                        height = bitmap.getHeight() / scaleFactor;
                    }

                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ImageResizer", "final width: " + width);
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ImageResizer", "final height: " + height);

                    // A scaled side of 0 would be an invalid crop size, so the crop is skipped.
                    // Otherwise the image is scaled and center-cropped to a square of the shorter
                    // side; 128x96 becomes 96x96.
                    if ((width > 0) && (height > 0)) {
                        // create square thumbnail
                        int dimension = Math.min(width, height);
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, dimension, dimension);
                    }

                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ImageResizer", "new image width: " + width + " height: " + height
                            + " scale factor: " + scaleFactor);
                } else {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "ImageResizer", "error creating video thumbnail...");
                }
            } catch (OutOfMemoryError e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "ImageResizer", "error creating video thumbnail: " + e.getMessage());
                // Running out of memory while decoding or cropping returns null instead of
                // propagating the error.
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Decode bitmap from a vCard avatar stored in a file. The user 
     * can specify the index of the contact entry in the file from where to get the avatar. If the index
     * is not valid then the avatar of the first entry in the file will be returned.
     * @param file The file path
     * @param index Index of the entry from where to retrieve the photo. Can be -1, in that case
     * the first photo of the available entries will be returned
     * @return The resulting decoded bitmap, or null if it could not be decoded
     */    
    public static Bitmap decodeVCardAvatar(String file, int index) {
        try {
            List<VCard> vCardList = VCard.loadFromFile(file);
            // A missing or empty card list gives null. Running out of memory while loading or
            // decoding the photo also ends in null.
            if (vCardList == null || vCardList.isEmpty()) {
                return null;
            }

            VCard vCard;
            // Any index outside 0..size-1, including -1, falls back to the first entry.
            if (index > -1 && index < vCardList.size()) {
                vCard = vCardList.get(index);
            } else {
                vCard = vCardList.get(0);
            }

            return VCardUtils.getPhotoBitmap(vCard);
        } catch (OutOfMemoryError e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "ImageResizer", "Image is too big.");
        }
        return null;
    }

    /**
     * Decode bitmap from byte array, sampling it to the requested size.
     * @param data The bitmap byte array
     * @param reqWidth The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @return The resulting decoded bitmap, or null if it could not be decoded
     */
    public static Bitmap decodeByteArray(byte[] data, int reqWidth, int reqHeight) {

        Bitmap bitmap = null;

        // First decode with inJustDecodeBounds=true to check dimensions, therefore we calculate an inSampleSize value
        // for the requested height and width.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int scale = calculateInSampleSize(options, reqWidth, reqHeight);
        boolean retry = false;
        // On OutOfMemoryError the sample size doubles and decoding is tried again. Each retry
        // decodes at a quarter of the previous pixel count.
        do {
            // Decode the bitmap with the calculated sample size
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                retry = false;
            } catch (OutOfMemoryError e) {
                retry = true;
                scale <<= 1;
                // A sample size of 32 is still attempted; only doubling past it gives up, which
                // leaves bitmap null. Starting at 1, the sizes tried are 1, 2, 4, 8, 16 and 32.
                // Starting at 3, they are 3, 6, 12 and 24.
                if (scale > 32) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "ImageResizer", "Image is too big.");
                    retry = false;
                }
            }

        } while (retry);

        return bitmap;
    }

    /**
     * Decode bitmap from a file, sampling it to the requested size.
     * @param fileName The file path to decode from
     * @param reqWidth The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @return The resulting decoded bitmap, or null if it could not be decoded
     */
    public static Bitmap decodeFile(String fileName, int reqWidth, int reqHeight) {

        Bitmap bitmap = null;

        // First decode with inJustDecodeBounds=true to check dimensions, therefore we calculate an inSampleSize value
        // for the requested height and width.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        int scale = calculateInSampleSize(options, reqWidth, reqHeight);
        boolean retry = false;
        // This uses the same retry scheme as decodeByteArray. The file is read again on every
        // attempt.
        do {
            // Load the bitmap from file
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            try {
                bitmap = BitmapFactory.decodeFile(fileName, options);
                retry = false;
            } catch (OutOfMemoryError e) {
                retry = true;
                scale <<= 1;
                if (scale > 32) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "ImageResizer", "Image is too big.");
                    retry = false;
                }
            }

        } while (retry);

        return bitmap;
    }

    /**
     * Decode bitmap from a file, sampling it to the requested size.
     * @param fileName The file path to decode from
     * @param reqWidth The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @return The resulting decoded bitmap, or null if it could not be decoded
     */
    public static Bitmap decodeFileWithOptions(String fileName, int reqWidth, int reqHeight, BitmapFactory.Options options) {

        Bitmap bitmap = null;

        // First decode with inJustDecodeBounds=true to check dimensions, therefore we calculate an inSampleSize value
        // for the requested height and width.
        options.inJustDecodeBounds = true;
        // The caller's options object is modified. inJustDecodeBounds, inSampleSize and the out
        // fields are left as the last decode set them. The caller's other settings apply to both
        // the bounds pass and the real decode.
        BitmapFactory.decodeFile(fileName, options);
        int scale = calculateInSampleSize(options, reqWidth, reqHeight);
        boolean retry = false;
        // This uses the same doubling retry as decodeByteArray, with the same limit of 32.
        do {
            // Load the bitmap from file
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            try {
                bitmap = BitmapFactory.decodeFile(fileName, options);
                retry = false;
            } catch (OutOfMemoryError e) {
                retry = true;
                scale <<= 1;
                if (scale > 32) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "ImageResizer", "Image is too big.");
                    retry = false;
                }
            }

        } while (retry);

        return bitmap;
    }

    /**
     * Decodes an asset bitmap sampled down to the preffered specified size
     * @param filename The filename of the asset
     * @param reqWidth The requested width of the image
     * @param reqHeight The requested height of the image
     * @param options Options for the resulting asset
     * @return The resulting bitmap for the respective asset
     */
    public static Bitmap decodeAsset(String filename, int reqWidth, int reqHeight, BitmapFactory.Options options) {
        // Like decodeFileWithOptions, this writes into the caller's options.
        Bitmap bitmap = null;

        // First decode with inJustDecodeBounds=true to check dimensions, therefore we calculate an inSampleSize value
        // for the requested height and width.
        options.inJustDecodeBounds = true;
        InputStream stream = null;
        try {
            // If the asset cannot be opened, the method returns null before any sizing.
            stream = WmcApplication.getContext().getAssets().open(filename);
            BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException e) {
            return bitmap;
        } finally {
            AppUtils.closeQuietly(stream);
        }

        int scale = calculateInSampleSize(options, reqWidth, reqHeight);
        boolean retry = false;
        do {
            // Load the bitmap from the asset
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            try {
                // The bounds pass has already consumed and closed the first stream, so each
                // attempt opens a fresh one. The finally block closes it after every attempt,
                // including retries.
                stream = WmcApplication.getContext().getAssets().open(filename);
                bitmap = BitmapFactory.decodeStream(stream, null, options);
                retry = false;
            } catch (IOException ioe) {
                // the asset could not be opened, give up
                retry = false;
            } catch (OutOfMemoryError e) {
                retry = true;
                scale <<= 1;
                if (scale > 32) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "ImageResizer", "Image is too big.");
                    retry = false;
                }
            } finally {
                AppUtils.closeQuietly(stream);
            }

        } while (retry);

        return bitmap;
    }

    /**
     * Decode bitmap from a file descriptor, sampling it to the requested size.
     * @param fileDescriptor The file descriptor to decode from
     * @param reqWidth The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @return The resulting decoded bitmap, or null if it could not be decoded
     */
    public static Bitmap decodeFileDescriptor(FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;

        // First decode with inJustDecodeBounds=true to check dimensions, therefore we calculate an inSampleSize value
        // for the requested height and width.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        int scale = calculateInSampleSize(options, reqWidth, reqHeight);
        boolean retry = false;
        // This uses the same retry scheme. The descriptor is decoded once for bounds and again on
        // each attempt.
        do {
            // Load the bitmap from the file descriptor
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            try {
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                retry = false;
            } catch (OutOfMemoryError e) {
                retry = true;
                scale <<= 1;
                if (scale > 32) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "ImageResizer", "Image is too big.");
                    retry = false;
                }
            }

        } while (retry);

        return bitmap;
    }

    /**
     * Try to calculate the appropriate inSampleSize value to use to in {@link BitmapFactory}.
     * @param options Options specifying the size of the original bitmap
     * @param reqWidth The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @return The calculated inSampleSize value to use
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images already within the requested bounds keep a sample size of 1, so they are never
        // upscaled.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = Math.max(1, heightRatio < widthRatio ? heightRatio : widthRatio);
        }
        // Taking the smaller ratio keeps both sides near or above the requested size. Example:
        // 2000x1500 into 500x500 gives ratios 4 and 3; choosing 3 yields about 667x500.
        // BitmapFactory treats values that are not powers of two as a hint and may round them
        // down.
        return inSampleSize;
    }
}
