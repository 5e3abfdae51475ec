package obfuscated;

import android.os.Build;

import com.calmetra.wmc.sketch.controller.SketchComponents;
import com.calmetra.wmc.sketch.entities.Size2D;

/**
 * Helper class for resolving the layout logic inside the sketch
 */

public class SketchLayoutUtils
{
	// ***********************************
	// Public methods
	// ***********************************

	/**
	 * Computes the size of an image scaled by the multiplier, limited to half of the content size.
	 * 
	 * @param components
	 * @param originalWidth
	 * @param originalHeight
	 * @param multiplier
	 * @return the fitted size
	 */
	public static Size2D computeFittedSize(SketchComponents components, int originalWidth, int originalHeight, float multiplier)
	{
		int postScaledWidth;
		int postScaledHeight;

		// A height of 0 yields an infinite or NaN ratio, not an exception.
		float ratio = (float) originalWidth / (float) originalHeight;
		// Width is checked first, and only the longer side is pinned to half the content. For
		// example, with content 720x1280, multiplier 1 and a 500x300 image, 500 exceeds 360, so
		// the result is 360x216.
		if(originalWidth * multiplier > components.getContentSize().getWidth() / 2.0F)
		{
			if(originalWidth > originalHeight)
			{
				postScaledWidth = components.getContentSize().getWidth() / 2;
				postScaledHeight = (int) (postScaledWidth / ratio);
			}
			else
			{
				postScaledHeight = components.getContentSize().getHeight() / 2;
				postScaledWidth = (int) (postScaledHeight * ratio);
			}
		}
		else if(originalHeight * multiplier > components.getContentSize().getHeight() / 2.0F)
		{
			if(originalHeight > originalWidth)
			{
				postScaledHeight = components.getContentSize().getHeight() / 2;
				postScaledWidth = (int) (postScaledHeight * ratio);
			}
			else
			{
				postScaledWidth = components.getContentSize().getWidth() / 2;
				postScaledHeight = (int) (postScaledWidth / ratio);
			}
		}
		else
		{
			// The image fits within half the content on both sides, so the multiplier is applied
			// as it is.
			postScaledWidth = (int) (originalWidth * multiplier);
			postScaledHeight = (int) (originalHeight * multiplier);
		}
		return new Size2D(postScaledWidth, postScaledHeight);
	}

	// *********************************************************************************************************
	// Static methods
	// *********************************************************************************************************
	/**
	 * Check for {@link Build.VERSION_CODES#FROYO} or later.
	 * 
	 * @return {@code true} on {@link Build.VERSION_CODES#FROYO}+.
	 */
	public static boolean isFroyoOrLater()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/**
	 * Check for {@link Build.VERSION_CODES#GINGERBREAD} or later.
	 * 
	 * @return {@code true} on {@link Build.VERSION_CODES#GINGERBREAD}+.
	 */
	public static boolean isGingerbreadOrLater()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * Check for {@link Build.VERSION_CODES#HONEYCOMB} or later.
	 * 
	 * @return {@code true} on {@link Build.VERSION_CODES#HONEYCOMB}+.
	 */
	public static boolean isHoneycombOrLater()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Check for {@link Build.VERSION_CODES#HONEYCOMB_MR1} or later.
	 * 
	 * @return {@code true} on {@link Build.VERSION_CODES#HONEYCOMB_MR1}+.
	 */
	public static boolean isHoneycombMr1OrLater()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	/**
	 * Check for {@link Build.VERSION_CODES#KITKAT} or later.
	 * 
	 * @return {@code true} on {@link Build.VERSION_CODES#KITKAT}+.
	 */
	public static boolean isKitKatOrLater()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

}
