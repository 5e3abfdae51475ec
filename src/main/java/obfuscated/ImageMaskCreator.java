package obfuscated;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.BitmapUtils;

/**
 * Util class that aims on creating a mask to a bitmap.
 * <p>
 * For making the mask, we are taking a bitmap and a mask resource.
 * First, we create a 9-patch bitmap from the mask resource, using BitmapUtils.createNinePatchBitmap().
 * Second, we create an output bitmap, which is the size of the mask bitmap created before, and draw the center-cropped
 * (optionally blurred) source bitmap on it.
 * Third, we draw the mask on top with PorterDuff Mode DST_IN, allowing that only the shape of the mask is visible.
 */
public class ImageMaskCreator {

    private static final String LOG_TAG = "ImageMaskCreator";

    /**
     * Class responsible for building all attributes needed to apply the mask.
     *
     * All internal attributes have default values, which means that there is no need to instantiate all on the call.
     */
    public static class MaskBuilder {
        /**
         * Fields left unset default to null, 0 or false.
         */
        private Bitmap bitmap;
        private int height;
        private int width;
        private int maskResource;
        private boolean blur;

        public Bitmap getBitmap() {
            return bitmap;
        }

        public MaskBuilder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public int getHeight() {
            return height;
        }

        public MaskBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public int getWidth() {
            return width;
        }

        public MaskBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public int getMaskResource() {
            return maskResource;
        }

        public MaskBuilder setMaskResource(int maskResource) {
            this.maskResource = maskResource;
            return this;
        }

        public MaskBuilder setBlur(boolean blur) {
            this.blur = blur;
            return this;
        }

        public boolean isBlur() {
            return blur;
        }
    }

    /**
     * Create a Mask based on the provided MaskBuilder parameters
     *
     * @param maskBuilder attributes helper to be used for the mask creation
     * @return The bitmap with the mask applied
     */
    public static Bitmap createMask(MaskBuilder maskBuilder) {
        Bitmap result;
        if (maskBuilder == null) {
            ReportManagerAPI.error(LOG_TAG, "invalid params");
            return null;
        }

        Bitmap bitmap = maskBuilder.getBitmap();

        if (bitmap == null)
            return null;

        int height = maskBuilder.getHeight();
        int width = maskBuilder.getWidth();
        int mask = maskBuilder.getMaskResource();
        // A zero resource is logged and no mask is built.
        if (mask == 0) {
            ReportManagerAPI.error(LOG_TAG, "invalid mask resource");
            return null;
        }

        result = applyMaskBitmap(bitmap, height, width, mask, maskBuilder.isBlur());

        return result;
    }

    /**
     * Internal method for applying a determinate mask on an input bitmap. Returns a new bitmap resulting from the operation.
     *
     * @param input          The input bitmap to apply the mask on
     * @param height         The mask height.
     * @param width          The mask width.
     * @param maskResource   The mask resource.
     * @param blur           Whether the input bitmap is blurred before the mask is applied.
     * @return The resulting altered bitmap.
     */
    private static Bitmap applyMaskBitmap(Bitmap input, int height, int width, int maskResource, boolean blur) {
        // Note the height-before-width argument order of this helper.
        Bitmap mask = BitmapUtils.createNinePatchBitmap(maskResource, height, width, WmcApplication.getContext());
        // The output takes the 9-patch's actual size, not the requested one. ARGB_8888 keeps the
        // alpha channel that DST_IN needs.
        Bitmap ret = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();

        // DST_IN keeps the drawn image only where the mask is opaque. Result alpha is image alpha
        // times mask alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // The source is cropped to the mask size so it covers the whole output from 0,0.
        Bitmap cropBitmap = BitmapUtils.centerCropBitmap(input, mask.getHeight(), mask.getWidth());
        if (blur) {
            try {
                cropBitmap = BitmapUtils.blurBitmap(cropBitmap);
            } catch (OutOfMemoryError err) {
                ReportManagerAPI.debug(LOG_TAG, "OutOfMemoryError bluring Bitmap");
            } catch (ArrayIndexOutOfBoundsException ex) {
                ReportManagerAPI.debug(LOG_TAG, "An error occurred bluring Bitmap: " + ex.getMessage());
            }
        }
        // With no crop, the mask is applied to a transparent canvas and the result stays fully
        // transparent.
        if (cropBitmap != null)
            canvas.drawBitmap(cropBitmap, 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);

        return ret;
    }
}
