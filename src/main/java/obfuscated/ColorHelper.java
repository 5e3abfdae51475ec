/*
 * Color arithmetic on packed ARGB ints. It covers compositing a foreground over a background,
 * luminance and contrast ratio, finding the lowest foreground alpha that still reaches a contrast
 * ratio, and converting between RGB and HSL arrays. The contrast methods need an opaque background
 * and first blend a translucent foreground onto it.
 */
package obfuscated;

import android.graphics.Color;

public class ColorHelper {
    /**
     * Blends each channel by alpha weight. For example, foreground red 255 at alpha 128 over an
     * opaque black background gives alpha 255 and red 128.
     */
    public static int blendColors(int foreground, int background) {
        int backgroundAlpha = Color.alpha(background);
        int foregroundAlpha = Color.alpha(foreground);
        int effectiveAlpha = compositeAlpha(foregroundAlpha, backgroundAlpha);
        return Color.argb(effectiveAlpha, 
                         blendChannel(Color.red(foreground), foregroundAlpha, Color.red(background), backgroundAlpha, effectiveAlpha),
                         blendChannel(Color.green(foreground), foregroundAlpha, Color.green(background), backgroundAlpha, effectiveAlpha),
                         blendChannel(Color.blue(foreground), foregroundAlpha, Color.blue(background), backgroundAlpha, effectiveAlpha));
    }

    private static int compositeAlpha(int alpha1, int alpha2) {
        // Combines the two alphas as 255 minus the product of their transparencies. With integer
        // division, 128 over 128 gives 255 - 127*127/255 = 192.
        return 255 - (255 - alpha2) * (255 - alpha1) / 255;
    }

    private static int blendChannel(int overlayChannel, int overlayAlpha, int backgroundChannel, int backgroundAlpha, int effectiveAlpha) {
        // Alpha-weighted average of the two channels, divided by the combined alpha; a combined
        // alpha of zero returns 0 instead of dividing by zero.
        return effectiveAlpha == 0 ? 0 : (overlayChannel * 255 * overlayAlpha + backgroundChannel * backgroundAlpha * (255 - overlayAlpha)) / (effectiveAlpha * 255);
    }

    /**
     * Ignores alpha. Each channel is converted from sRGB to linear (divided by 12.92 below
     * 0.03928, otherwise raised to the 2.4 power curve) and then weighted; white gives 1.0 and
     * black gives 0.0.
     */
    public static double relativeLuminance(int color) {
        double red = Color.red(color) / 255.0;
        double linearRed = red < 0.03928 ? red / 12.92 : Math.pow((red + 0.055) / 1.055, 2.4);
        double green = Color.green(color) / 255.0;
        double linearGreen = green < 0.03928 ? green / 12.92 : Math.pow((green + 0.055) / 1.055, 2.4);
        double blue = Color.blue(color) / 255.0;
        double linearBlue = blue < 0.03928 ? blue / 12.92 : Math.pow((blue + 0.055) / 1.055, 2.4);
        return 0.2126 * linearRed + 0.7152 * linearGreen + 0.0722 * linearBlue;
    }

    /**
     * Divides the brighter luminance by the darker one, each plus 0.05, so the result runs from 1
     * to 21. White on black gives 1.05 / 0.05 = 21.
     */
    public static double contrastRatio(int foreground, int background) {
        if (Color.alpha(background) != 255) {
            throw new IllegalArgumentException("background can not be translucent");
        }
        if (Color.alpha(foreground) < 255) {
            foreground = blendColors(foreground, background);
        }
        double lum1 = relativeLuminance(foreground) + 0.05;
        double lum2 = relativeLuminance(background) + 0.05;
        return Math.max(lum1, lum2) / Math.min(lum1, lum2);
    }

    public static int minimumAlphaForContrast(int foreground, int background, float minRatio) {
        if (Color.alpha(background) != 255) {
            throw new IllegalArgumentException("background can not be translucent");
        }
        // Returns -1 when even the fully opaque foreground misses the ratio.
        if (contrastRatio(withAlpha(foreground, 255), background) < minRatio) {
            return -1;
        }
        // Binary search for the lowest alpha that still reaches the ratio
        int low = 0;
        int high = 255;
        // high only ever takes alphas that passed, starting from the checked 255. For example, if
        // alphas from 100 upward pass: 127 passes, 63 fails, 95 fails, 111 passes and 103 passes;
        // the gap is then 8, so 103 is returned.
        for (int i = 0; i <= 10 && high - low > 10; i++) {
            int mid = (low + high) / 2;
            if (contrastRatio(withAlpha(foreground, mid), background) < minRatio) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return high;
    }

    /**
     * Writes hue in degrees from 0 to 360 into hsl[0], and saturation and lightness from 0 to 1
     * into hsl[1] and hsl[2]. Pure red (255,0,0) gives 0, 1 and 0.5.
     */
    public static void rgbToHsl(int red, int green, int blue, float[] hsl) {
        float r = red / 255.0F;
        float g = green / 255.0F;
        float b = blue / 255.0F;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float chroma = max - min;
        float lightness = (max + min) / 2.0f;
        if (max != min) {
            float hue;
            float saturation;
            if (max == r) {
                // A negative value here gets wrapped later: (255,0,128) gives about -0.5, which
                // becomes about 330 degrees.
                hue = (g - b) / chroma % 6.0f;
            } else if (max == g) {
                hue = (b - r) / chroma + 2.0f;
            } else {
                hue = (r - g) / chroma + 4.0f;
            }
            // Because max != min, lightness lies strictly between 0 and 1, so this divisor is
            // never zero.
            saturation = chroma / (1.0f - Math.abs(2.0f * lightness - 1.0f));
            hue = (hue * 60.0F) % 360.0F;
            if (hue < 0.0F) hue += 360.0F;
            hsl[0] = clampFloat(hue, 0.0F, 360.0F);
            hsl[1] = clampFloat(saturation, 0.0F, 1.0F);
            hsl[2] = clampFloat(lightness, 0.0F, 1.0F);
        } else {
            hsl[0] = 0.0F;
            hsl[1] = 0.0F;
            hsl[2] = clampFloat(lightness, 0.0F, 1.0F);
        }
    }

    public static void colorToHsl(int color, float[] hsl) {
        rgbToHsl(Color.red(color), Color.green(color), Color.blue(color), hsl);
    }

    /**
     * Reverses rgbToHsl. For example, {240, 1, 0.5} gives chroma 1, temp 0 and match 0, which is
     * pure blue.
     */
    public static int hslToColor(float[] hsl) {
        float hue = hsl[0];
        float saturation = hsl[1];
        float lightness = hsl[2];
        
        float chroma = (1.0f - Math.abs(2.0f * lightness - 1.0f)) * saturation;
        float temp = chroma * (1.0f - Math.abs((hue / 60.0f) % 2.0f - 1.0f));
        float match = lightness - 0.5f * chroma;
        
        int red, green, blue;
        
        // The cast truncates hue before the integer division, so hues from just above -60 to just
        // below 420 map to sectors 0 through 6; any other sector gives black.
        switch ((int) hue / 60) {
            case 0:
                red = Math.round((chroma + match) * 255.0f);
                green = Math.round((temp + match) * 255.0f);
                blue = Math.round(match * 255.0f);
                break;
            case 1:
                red = Math.round((temp + match) * 255.0f);
                green = Math.round((chroma + match) * 255.0f);
                blue = Math.round(match * 255.0f);
                break;
            case 2:
                red = Math.round(match * 255.0f);
                green = Math.round((chroma + match) * 255.0f);
                blue = Math.round((temp + match) * 255.0f);
                break;
            case 3:
                red = Math.round(match * 255.0f);
                green = Math.round((temp + match) * 255.0f);
                blue = Math.round((chroma + match) * 255.0f);
                break;
            case 4:
                red = Math.round((temp + match) * 255.0f);
                green = Math.round(match * 255.0f);
                blue = Math.round((chroma + match) * 255.0f);
                break;
            case 5:
            // Sector 6, from hue 360 up, is treated the same as sector 5.
            case 6:
                red = Math.round((chroma + match) * 255.0f);
                green = Math.round(match * 255.0f);
                blue = Math.round((temp + match) * 255.0f);
                break;
            default:
                red = 0;
                green = 0;
                blue = 0;
        }
        
        red = clampInt(red, 0, 255);
        green = clampInt(green, 0, 255);
        blue = clampInt(blue, 0, 255);
        
        return Color.rgb(red, green, blue);
    }

    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Masks with 0xFFFFFF to keep the RGB bits and puts the new alpha in the top byte.
        return (color & 16777215) | (alpha << 24);
    }

    private static float clampFloat(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    private static int clampInt(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
