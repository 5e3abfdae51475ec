/*
 * Defines integer image-format codes, each packing four characters into one int.
 * ImageView.getImageFormat maps three Android bitmap configs onto ABGR, RGBP and R444.
 */
package com.dortatra.wcl.sdk.media.utils;

public class ImageFormat
{
	// Image formats
	private static final int FourCC(char ch0, char ch1, char ch2, char ch3) 
	{
		// The first character goes in the lowest byte. For example, 'R','G','B','A' (0x52, 0x47,
		// 0x42, 0x41) becomes 0x41424752. The & 0xff keeps only the low 8 bits of each char.
		return ((ch0 & 0xff) |
				((ch1 & 0xff) << 8) |
				((ch2 & 0xff) << 16) |
				((ch3 & 0xff) << 24) );
	}

	public static final int IMAGE_FORMAT_I400 = FourCC('I', '4', '0', '0');
	public static final int IMAGE_FORMAT_YUY2 = FourCC('Y', 'U', 'Y', '2');
	public static final int IMAGE_FORMAT_UYVY = FourCC('U', 'Y', 'V', 'Y');
	public static final int IMAGE_FORMAT_M420 = FourCC('M', '4', '2', '0');
	public static final int IMAGE_FORMAT_ARGB = FourCC('A', 'R', 'G', 'B');
	public static final int IMAGE_FORMAT_BGRA = FourCC('B', 'G', 'R', 'A');
	public static final int IMAGE_FORMAT_ABGR = FourCC('A', 'B', 'G', 'R');
	public static final int IMAGE_FORMAT_24BG = FourCC('2', '4', 'B', 'G');
	public static final int IMAGE_FORMAT_RAW  = FourCC('R', 'A', 'W', ' ');
	public static final int IMAGE_FORMAT_RGBA = FourCC('R', 'G', 'B', 'A');
	public static final int IMAGE_FORMAT_RGBP = FourCC('R', 'G', 'B', 'P');
	public static final int IMAGE_FORMAT_RGBO = FourCC('R', 'G', 'B', 'O');
	public static final int IMAGE_FORMAT_R444 = FourCC('R', '4', '4', '4');
}
