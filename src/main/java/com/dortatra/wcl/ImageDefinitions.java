/*
 * Holds two deprecated enums, image format names and rotation names, with no behavior. The
 * @Deprecated marks make compilers warn wherever they are still used.
 */
package com.dortatra.wcl;

@Deprecated
public class ImageDefinitions
{
    @Deprecated
    public enum Format
    {
        IMAGE_FORMAT_I400,
        IMAGE_FORMAT_YUY2,
        IMAGE_FORMAT_UYVY,
        IMAGE_FORMAT_M420,
        IMAGE_FORMAT_ARGB,
        IMAGE_FORMAT_BGRA,
        IMAGE_FORMAT_ABGR,
        IMAGE_FORMAT_24BG,
        IMAGE_FORMAT_RAW,
        IMAGE_FORMAT_RGBA,
        IMAGE_FORMAT_RGBP,
        IMAGE_FORMAT_RGBO,
        IMAGE_FORMAT_R444,
    }
    
    @Deprecated
    public enum Rotation
    {
        /**
         * The rotation constants step by 90 degrees in declaration order, so ordinal times 90
         * gives the angle in the name.
         */
        IMAGE_ROTATE_0,
        IMAGE_ROTATE_90,
        IMAGE_ROTATE_180,
        IMAGE_ROTATE_270,
    }
}
