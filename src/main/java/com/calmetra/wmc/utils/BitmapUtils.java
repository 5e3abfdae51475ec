package com.calmetra.wmc.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.sketch.entities.Size2D;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decoding, scaling, rotating, cropping and saving of bitmaps.
 */
public final class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /** Decode attempts made before giving up on memory. */
    private static final int DECODE_RETRIES = 3;
    /** Radius of the blur of blurBitmap. */
    private static final int DEFAULT_BLUR_RADIUS = 8;
    /** Width of the glow of createGlowBitmap, in pixels. */
    private static final int GLOW_RADIUS = 10;
    private static final int JPEG_QUALITY = 90;

    /**
     * Formats a bitmap can be saved in.
     */
    public enum ImageFormat {
        PNG(Bitmap.CompressFormat.PNG), JPEG(Bitmap.CompressFormat.JPEG), WEBP(Bitmap.CompressFormat.WEBP);

        private final Bitmap.CompressFormat format;

        ImageFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }

        public Bitmap.CompressFormat getCompressFormat() {
            return format;
        }
    }

    private BitmapUtils() {
    }

    // ---- size and memory ----

    /**
     * The largest power of two that keeps the decoded image at least as large as asked.
     */
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while ((height / (inSampleSize * 2)) >= reqHeight && (width / (inSampleSize * 2)) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static int getBitmapByteCount(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    /**
     * @return width and height of a notification's large icon, in pixels
     */
    public static int[] getNotificationIconSize() {
        Resources res = WmcApplication.getContext().getResources();
        return new int[]{res.getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
                res.getDimensionPixelSize(android.R.dimen.notification_large_icon_height)};
    }

    /**
     * Reads only the size of the image file.
     *
     * @return the options holding outWidth and outHeight, or null when the file can't be read
     */
    public static BitmapFactory.Options readImageBounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth > 0 ? options : null;
    }

    /**
     * @return a list holding the image's size as stored
     */
    public static List<Size2D> getImageSizes(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        List<Size2D> sizes = new ArrayList<>();
        sizes.add(new Size2D(options.outWidth, options.outHeight));
        return sizes;
    }

    /**
     * @return a list holding the image's size as shown, width and height swapped for a picture
     * its EXIF data turns by 90 or 270 degrees
     */
    public static List<Size2D> getOrientedImageSizes(String path) {
        List<Size2D> sizes = getImageSizes(path);
        int rotation = getExifRotation(path);
        if (rotation == 90 || rotation == 270) {
            Size2D size = sizes.get(0);
            sizes.set(0, new Size2D(size.getHeight(), size.getWidth()));
        }
        return sizes;
    }

    // ---- decoding ----

    /**
     * Decodes the file at about the asked size, sampled down by a power of two.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return decodeFileWithRetry(path, options);
    }

    /**
     * Decodes the file sampled to the asked size, then scales it so that its longest side is no
     * more than maxSide.
     */
    public static Bitmap decodeScaledBitmap(String path, int reqWidth, int reqHeight, float maxSide) {
        Bitmap bitmap = decodeSampledBitmap(path, reqWidth, reqHeight);
        if (bitmap == null) {
            return null;
        }
        float longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= maxSide) {
            return bitmap;
        }
        float ratio = maxSide / longest;
        return scaleBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
    }

    public static Bitmap decodeFileStoreBitmap(FileStorePath path) {
        // an empty path is what the core hands for a presence without a picture
        if (path == null || path.getPath() == null || path.getPath().isEmpty() || !FileStore.exists(path)) {
            return null;
        }
        return decodeFileWithRetry(FileStore.fullpath(path), new BitmapFactory.Options());
    }

    public static Bitmap decodeAssetBitmap(Context context, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // Not an asset: a file path
            return decodeFileWithRetry(path, new BitmapFactory.Options());
        } finally {
            AppUtils.closeQuietly(in);
        }
    }

    /**
     * Decodes the file, each time memory runs out again at half the size.
     */
    public static Bitmap decodeFileWithRetry(String path, BitmapFactory.Options options) {
        for (int i = 0; i < DECODE_RETRIES; i++) {
            try {
                return BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                ReportManagerAPI.warn(TAG, "decodeFileWithRetry. out of memory at inSampleSize=" + options.inSampleSize);
                options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
            }
        }
        return null;
    }

    /**
     * Decodes the stream, each time memory runs out again at half the size. The stream must
     * support mark and reset for a retry; else a failed decode gives null.
     */
    public static Bitmap decodeStreamWithRetry(InputStream in, BitmapFactory.Options options) {
        boolean canRetry = in.markSupported();
        if (canRetry) {
            in.mark(Integer.MAX_VALUE);
        }
        for (int i = 0; i < DECODE_RETRIES; i++) {
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (OutOfMemoryError e) {
                ReportManagerAPI.warn(TAG, "decodeStreamWithRetry. out of memory at inSampleSize=" + options.inSampleSize);
                if (!canRetry) {
                    return null;
                }
                options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
                try {
                    in.reset();
                } catch (IOException ioe) {
                    return null;
                }
            }
        }
        return null;
    }

    // ---- rotation ----

    /**
     * @return the rotation, in degrees, that the image's EXIF data asks for; 0 when none
     */
    public static int getExifRotation(String path) {
        if (path == null) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            ReportManagerAPI.debug(TAG, "getExifRotation. no EXIF data in " + path);
            return 0;
        }
    }

    /**
     * Turns the matrix by the rotation the image's EXIF data asks for.
     */
    public static Matrix applyExifOrientation(String path, Matrix matrix) {
        int rotation = getExifRotation(path);
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        return matrix;
    }

    /**
     * Turns a bitmap decoded from the file upright.
     *
     * @param rotation degrees to turn by, or -1 to read them from the file's EXIF data
     */
    public static Bitmap handleRotation(String path, Bitmap bitmap, int rotation) {
        if (bitmap == null) {
            return null;
        }
        int degrees = rotation == -1 ? getExifRotation(path) : rotation;
        return degrees == 0 ? bitmap : rotateBitmap(bitmap, degrees, true);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        return rotateBitmap(bitmap, degrees, true);
    }

    /**
     * @param recycle whether the source is recycled once a turned copy is made
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees, boolean recycle) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (recycle && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Decodes the file to fit in the asked size and turns it by the given degrees.
     */
    public static Bitmap getScaledRotatedBitmap(String path, int maxWidth, int maxHeight, int degrees) {
        Bitmap bitmap = decodeSampledBitmap(path, maxWidth, maxHeight);
        if (bitmap == null) {
            return null;
        }
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (ratio < 1f) {
            bitmap = scaleBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
        }
        return rotateBitmap(bitmap, degrees, true);
    }

    // ---- scaling and cropping ----

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
        if (bitmap == null || width <= 0 || height <= 0 || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    public static Bitmap scaleToHeight(Bitmap bitmap, int height) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * (float) height / bitmap.getHeight()));
        return scaleBitmap(bitmap, width, height, true);
    }

    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return scaleBitmap(bitmap, width, height, true);
    }

    /**
     * Scales the bitmap to cover the asked size and cuts off what overflows, around the centre.
     */
    public static Bitmap centerCropBitmap(Bitmap bitmap, int height, int width) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        float scaledWidth = scale * bitmap.getWidth();
        float scaledHeight = scale * bitmap.getHeight();
        float left = (width - scaledWidth) / 2;
        float top = (height - scaledHeight) / 2;
        Bitmap result = Bitmap.createBitmap(width, height, bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, null, new RectF(left, top, left + scaledWidth, top + scaledHeight),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * The largest centred square of the bitmap.
     */
    public static Bitmap cropToSquare(Bitmap bitmap) {
        return cropToSquare(bitmap, null, false);
    }

    /**
     * The largest centred square of the bitmap, transformed by the matrix.
     *
     * @param recycle whether the source is recycled once the square is made
     */
    public static Bitmap cropToSquare(Bitmap bitmap, Matrix matrix, boolean recycle) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = (bitmap.getWidth() - side) / 2;
        int y = (bitmap.getHeight() - side) / 2;
        Bitmap square = Bitmap.createBitmap(bitmap, x, y, side, side, matrix, true);
        if (recycle && square != bitmap) {
            bitmap.recycle();
        }
        return square;
    }

    /**
     * The bitmap scaled to the asked size and cut to a circle.
     */
    public static Bitmap createCircleBitmap(Bitmap bitmap, int width, int height) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawOval(new RectF(0, 0, width, height), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width, height), paint);
        return output;
    }

    // ---- effects ----

    public static Bitmap blurBitmap(Bitmap bitmap) {
        return fastBlur(bitmap, DEFAULT_BLUR_RADIUS);
    }

    /**
     * A box blur of the given radius, run across and then down; the source is left as it is.
     */
    public static Bitmap fastBlur(Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        boxBlur(pixels, buffer, w, h, radius, true);
        boxBlur(buffer, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -radius; i <= radius; i++) {
                if (i >= 0 && i < length) {
                    int p = in[index(line, i, w, horizontal)];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] = (int) (a / count) << 24 | (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                int leaving = i - radius;
                int entering = i + radius + 1;
                if (leaving >= 0) {
                    int p = in[index(line, leaving, w, horizontal)];
                    a -= p >>> 24; r -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
                    count--;
                }
                if (entering < length) {
                    int p = in[index(line, entering, w, horizontal)];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }

    /**
     * The bitmap over a blurred halo of the given colour that follows its shape.
     */
    public static Bitmap createGlowBitmap(Bitmap bitmap, int color) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth() + 2 * GLOW_RADIUS, bitmap.getHeight() + 2 * GLOW_RADIUS,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setColor(color);
        glowPaint.setMaskFilter(new BlurMaskFilter(GLOW_RADIUS, BlurMaskFilter.Blur.OUTER));
        canvas.drawBitmap(bitmap.extractAlpha(), GLOW_RADIUS, GLOW_RADIUS, glowPaint);
        canvas.drawBitmap(bitmap, GLOW_RADIUS, GLOW_RADIUS, null);
        return output;
    }

    /**
     * The outline of the bitmap's shape, strokeWidth pixels wide, in the given colour, at the
     * given scale of the bitmap.
     */
    public static Bitmap createColoredBitmap(Bitmap bitmap, float scale, int color, int strokeWidth, Paint strokePaint) {
        return drawOutline(bitmap, scale, color, strokeWidth, strokePaint, false);
    }

    /**
     * As createColoredBitmap, with the bitmap itself drawn inside its outline.
     */
    public static Bitmap createColoredBitmapWithImage(Bitmap bitmap, float scale, int color, int strokeWidth, Paint strokePaint) {
        return drawOutline(bitmap, scale, color, strokeWidth, strokePaint, true);
    }

    private static Bitmap drawOutline(Bitmap bitmap, float scale, int color, int strokeWidth, Paint strokePaint, boolean withImage) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap output = Bitmap.createBitmap(width + 2 * strokeWidth, height + 2 * strokeWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = strokePaint != null ? new Paint(strokePaint) : new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap shape = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // The shape stamped around a circle of strokeWidth gives a solid band that far out
        for (int dx = -strokeWidth; dx <= strokeWidth; dx++) {
            for (int dy = -strokeWidth; dy <= strokeWidth; dy++) {
                if (dx * dx + dy * dy <= strokeWidth * strokeWidth) {
                    canvas.drawBitmap(shape, strokeWidth + dx, strokeWidth + dy, paint);
                }
            }
        }
        Paint inner = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (!withImage) {
            // Only the band stays: the shape itself is cut out
            inner.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        canvas.drawBitmap(shape, strokeWidth, strokeWidth, inner);
        return output;
    }

    /**
     * The nine-patch resource drawn to a bitmap of the given size.
     */
    public static Bitmap createNinePatchBitmap(int resId, int height, int width, Context context) {
        Drawable drawable = CompatUtils.getDrawableCompat(resId);
        if (drawable == null) {
            drawable = context.getResources().getDrawable(resId);
        }
        Bitmap output = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(output));
        return output;
    }

    /**
     * The drawable drawn to a bitmap drawable of size by size pixels.
     */
    public static Drawable toBitmapDrawable(Drawable drawable, int size, Context context) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, size), Math.max(1, size), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        BitmapDrawable result = new BitmapDrawable(context.getResources(), bitmap);
        result.setBounds(0, 0, size, size);
        return result;
    }

    /**
     * What the view shows, scaled by the given factors.
     */
    public static Bitmap captureView(View view, float scaleX, float scaleY) {
        int width = Math.max(1, Math.round(view.getWidth() * scaleX));
        int height = Math.max(1, Math.round(view.getHeight() * scaleY));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scaleX, scaleY);
        view.draw(canvas);
        return bitmap;
    }

    // ---- saving ----

    public static boolean saveBitmap(Bitmap bitmap, String path, ImageFormat format, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(format.getCompressFormat(), quality, out);
        } catch (IOException e) {
            ReportManagerAPI.warn(TAG, "saveBitmap. " + e);
            return false;
        } finally {
            AppUtils.closeQuietly(out);
        }
    }

    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, ImageFormat.JPEG, JPEG_QUALITY);
    }

    /**
     * A thumbnail of the image file, no higher than the given size, saved as a JPEG beside the
     * app's cached files.
     *
     * @return the thumbnail's path, or null when the image can't be decoded
     */
    public static FileStorePath getThumbnail(String path, int size) {
        Bitmap bitmap = decodeSampledBitmap(path, size, size);
        if (bitmap == null) {
            ReportManagerAPI.warn(TAG, "getThumbnail. can't decode " + path);
            return null;
        }
        bitmap = handleRotation(path, bitmap, -1);
        if (bitmap.getHeight() > size) {
            bitmap = scaleToHeight(bitmap, size);
        }
        File dir = new File(WmcApplication.getContext().getCacheDir(), "thumbnails");
        File thumbnail = new File(dir, "thumb_" + Integer.toHexString(path.hashCode()) + "_" + size + ".jpg");
        if (!saveBitmapAsJpeg(bitmap, thumbnail.getPath())) {
            return null;
        }
        return new FileStorePath(thumbnail.getPath(), FileStorePath.View.THUMBNAIL);
    }

    /**
     * Decodes a picture, sampled down by the given factor, turns it by the given degrees and
     * encodes it again as a JPEG.
     */
    public static byte[] compressImageBytes(byte[] data, int scale, int quality, int degrees) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, scale);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return data;
        }
        bitmap = rotateBitmap(bitmap, degrees, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
