package obfuscated;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.calmetra.wmc.sketch.entities.StorageHelper;
import com.calmetra.wmc.utils.AppUtils;
import com.dortatra.wcl.ReportManagerAPI;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers that decode bitmaps in two passes: bounds first, then pixels with a sample size.
 */
public class BitmapDecoder extends BaseBitmapDecoder {
	
	/**
	 * Decode a bitmap from an asset path, sampled against its own dimensions.
	 *
	 * @param assetManager Asset manager.
	 * @param assetPath Reference to asset path.
	 * @return The decoded bitmap, or null if the asset could not be read.
	 */
	public static Bitmap decodeSampledFromAssets(AssetManager assetManager, final String assetPath) {
		Bitmap bitmap = null;
		
		// Create asset helper instance
		StorageHelper storageHelper = new StorageHelper(assetManager);

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		InputStream is = null, is2 = null;
		
		try {
			// Each pass opens a new stream because the bounds pass consumes the first one.
			is = storageHelper.openAsset(assetPath);
			BitmapFactory.decodeStream(is, null,
					options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options,
					options.outWidth, options.outHeight);
	
			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			is2 = storageHelper.openAsset(assetPath);
			bitmap = BitmapFactory.decodeStream(is2,
					null, options);
		} catch (IOException e) {
		} finally {
			AppUtils.closeQuietly(is);
			AppUtils.closeQuietly(is2);
		}

		// Null when either open fails. The IOException is swallowed without logging.
		return bitmap;
	}
	
	/**
	 * Decode a bitmap from a file in internal storage, sampled against its own dimensions.
	 * 
	 * @param context
	 *            Application context.
	 * @param assetManager
	 *            Asset manager.
	 * @param filePath
	 *            String - Path to file.
	 * @return The decoded bitmap, or null if the file could not be read.
	 */
	public static Bitmap decodeSampledFromInternal(Context context, AssetManager assetManager, final String filePath) {
		Bitmap bitmap = null;
		FileInputStream fis = null, fis2 = null;
		
		// Create storage helper instance
		StorageHelper storageHelper = new StorageHelper(assetManager);

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		try {
			// Two streams are used because the first is consumed by the bounds pass. Both are
			// closed in the finally block.
			fis = storageHelper.openFile(context, filePath);
			
			BitmapFactory.decodeStream(fis, null, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options,
					options.outWidth, options.outHeight);
	
			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			fis2 = storageHelper.openFile(context, filePath);
			bitmap = BitmapFactory.decodeStream(fis2, null, options);
		} catch (IOException e) {
			// Logs the error and returns null.
			ReportManagerAPI.error("ImageResize", "Error retrieving file from internal memory");
		} finally {
			AppUtils.closeQuietly(fis);
			AppUtils.closeQuietly(fis2);
		}

		return bitmap;
	}

	/**
	 * Decode and sample down a bitmap from a file descriptor to the requested width and height.
	 *
	 * @param fd The file descriptor that holds the raw data to be decoded into a bitmap.
	 * @param reqWidth The requested width of the resulting bitmap.
	 * @param reqHeight The requested height of the resulting bitmap.
	 * @param bitmapPool Optional pool providing a bitmap to reuse.
	 * @return A bitmap decoded and sampled down from the original with the same aspect ratio and
	 *         dimensions that are equal to or greater than the requested width and height.
	 */
	public static Bitmap decodeSampledFromDescriptor(FileDescriptor fd, int reqWidth, int reqHeight, BitmapPool bitmapPool) {
	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    // Only the dimensions are read here. No pixels are allocated.
	    BitmapFactory.decodeFileDescriptor(fd, null, options);
	
	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	
	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    
	    // If running on Honeycomb or newer, set inBitmap option
	    if (SketchLayoutUtils.isHoneycombOrLater()) {
	    	// inBitmap exists only from Honeycomb on, so older devices skip reuse.
	    	applyBitmapReuse(options, bitmapPool);
	    }
	    
	    return BitmapFactory.decodeFileDescriptor(fd, null, options);
	}
	
	/**
	 * Apply bitmap reuse
	 * @param options Decoding options to adjust
	 * @param bitmapPool Optional pool providing a bitmap to reuse
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void applyBitmapReuse(BitmapFactory.Options options, BitmapPool bitmapPool){
		
	    // A reused inBitmap must be mutable. The result is decoded mutable even when the pool
	    // offers nothing.
	    options.inMutable = true;
	    
	    if (bitmapPool != null) {
	        // The pool gets options that already carry the final inSampleSize, so it can match the
	        // decoded size.
	        Bitmap inBitmap = bitmapPool.getReusableBitmap(options);
	
	        if (inBitmap != null) {
	            options.inBitmap = inBitmap;
	        }
	    }
	}
	
	/**
	 * Calculate sample size
	 * @param options {@link BitmapFactory.Options}
	 * @param reqWidth Required width
	 * @param reqHeight Required height
	 * @return Sample size
	 */
	public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// 1 means no downsampling. It is returned whenever the image fits within the requested
		// size. When both decode methods above request the image's own size, the result is also 1,
		// so they decode at full size.
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and width
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				// Only powers of two are produced. For example, 4000x3000 requested at 500x500
				// gives halves of 2000x1500. The loop stops at 4, because 2000/4 = 500 is not
				// greater than 500.
				inSampleSize *= 2;
			}

			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large to fit into memory. So we should be more
			// aggressive with sample down the image (=larger inSampleSize).

			long totalPixels = (long)(width * height)/inSampleSize;

			// Anything more than 2x the requested pixels we'll sample down further
			final long totalReqPixelsCap = reqWidth * reqHeight * 2;

			// Continuing the example: 12,000,000 / 4 = 3,000,000 against a cap of 500,000. Halving
			// goes 1,500,000, then 750,000, then 375,000, so the result is 32.
			while (totalPixels > totalReqPixelsCap) {
				totalPixels /= 2;
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
	
}
