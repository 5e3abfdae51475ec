package com.dortatra.wcl.sdk.media.utils;

import android.graphics.Bitmap;

import com.dortatra.wcl.jni.Native;

import java.nio.ByteBuffer;

/**
 * An ImageView describes a raw picture held in a native image object.
 */
public class ImageView extends Native
{
	/**
	 * Get a bytebuffer that contains a bitmap
	 * @param bitmap The bitmap that needs to be converted in bytebuffer.
	 * @return A direct buffer that contains the pixel data, or null if the bitmap is null
	 */
	public static ByteBuffer toByteBuffer(Bitmap bitmap)
	{
		// A null bitmap gives null instead of an empty buffer.
		if (bitmap == null) {
			return null;
		}
		// getByteCount is the exact size copyPixelsToBuffer writes, and the copy leaves the
		// position at the end, so callers must rewind before reading.
		ByteBuffer buffer = ByteBuffer.allocateDirect(bitmap.getByteCount());
		bitmap.copyPixelsToBuffer(buffer);
		return buffer;
	}
	
	/**
	 * Get image format defined by IMAGE_FORMAT_FOURCC used by ImageView based on bitmap config
	 * @param bitmap The bitmap where the image format is retrieved
	 * @return The image format understandable by the ImageView object, or 0 if unsupported
	 */
	public static int getImageFormat(Bitmap bitmap)
	{
		// Unlike toByteBuffer, a null bitmap is not handled here and throws NullPointerException.
		int imageFormat = 0;
		Bitmap.Config config = bitmap.getConfig();
		if (config == Bitmap.Config.ARGB_8888) {
			// Only these three configs are mapped; any other config leaves 0.
			imageFormat = ImageFormat.IMAGE_FORMAT_ABGR;
		} else if (config == Bitmap.Config.RGB_565) {
			imageFormat = ImageFormat.IMAGE_FORMAT_RGBP;
		} else if (config == Bitmap.Config.ARGB_4444) {
			imageFormat = ImageFormat.IMAGE_FORMAT_R444;
		}
		return imageFormat;    
	}

	/**
	 * Construct an ImageView instance.
	 */
	public ImageView()
	{
	}
	
	/**
	 * Construct an ImageView instance.
	 * 
	 * @param image
	 *            The image data buffer
	 * @param width
	 *            The image width
	 * @param height
	 *            The image height
	 * @param stride
	 *            The image stride
	 */
	public ImageView(ByteBuffer image, int width, int height, int stride)
	{
		// An offset of 0 means the first pixel is at the start of the buffer.
		jniInit(image, width, height, 0, stride);
	}
	
	/**
	 * Construct an ImageView instance.
	 * 
	 * @param image
	 *            The image data buffer, that can be a direct ByteBuffer
	 * @param width
	 *            The image width
	 * @param height
	 *            The image height
	 * @param offset
	 *            The image offset in this byte buffer
	 * @param stride
	 *            The image stride
	 */
	public ImageView(ByteBuffer image, int width, int height, int offset, int stride)
	{
		jniInit(image, width, height, offset, stride);
	}
	
	/**
	 * Initialize the ImageView object.
	 * @param p The {@link ByteBuffer} that stores the data
	 * @param w The width of the image
	 * @param h The height of the image
	 * @param offset The offset in byte to access the first pixel of the data
	 * @param s The stride of the image (aka the number of byte of a line)
	 */
	private native void jniInit(ByteBuffer p, int w, int h, int offset, int s);

	/**
	 * Return the image width.
	 * @return The image width
	 */
	public native int width();
	
	/**
	 * Return the image height.
	 * @return The image height
	 */
	public native int height();
	
	/**
	 * Return the image stride.
	 * @return The image stride
	 */
	public native int stride();
	
	/**
	 * Return the image format.
	 * @return The image format
	 */
	public native int format();

	@Override
	protected native long jniCtor();
	@Override
	protected native void jniDtor(long handle);
}
