/*
 * Enumerates the four right-angle image rotations, from none through 90 and 180 to 270 degrees.
 */
package com.dortatra.wcl.sdk.media.utils;

public enum ImageRotation
{
	IMAGE_ROTATE_0,
	IMAGE_ROTATE_90,
	IMAGE_ROTATE_180,
	IMAGE_ROTATE_270,
	;
	private static ImageRotation fromInt(int id)
	{
		switch(id) {
		case 0: return IMAGE_ROTATE_0;
		case 1: return IMAGE_ROTATE_90;
		case 2: return IMAGE_ROTATE_180;
		case 3: return IMAGE_ROTATE_270;
		default: return null;
		}
	}
}
