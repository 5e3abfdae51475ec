package obfuscated;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the colour that covers most of a bitmap: pixels of a small copy are grouped by colour,
 * five bits a channel, and the largest group gives its average colour. Transparent pixels don't
 * count.
 */
public final class DominantColorExtractor {

    /** Longest side of the copy the colours are counted on. */
    private static final int SAMPLE_SIDE = 64;

    private final Integer dominantColor;

    private DominantColorExtractor(Integer dominantColor) {
        this.dominantColor = dominantColor;
    }

    public static DominantColorExtractor generate(Bitmap bitmap) {
        float scale = Math.min(1f, (float) SAMPLE_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap sample = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] pixels = new int[w * h];
        sample.getPixels(pixels, 0, w, 0, 0, w, h);
        if (sample != bitmap) {
            sample.recycle();
        }

        // Per group: count, red, green, blue sums
        Map<Integer, long[]> groups = new HashMap<>();
        long[] largest = null;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) < 128) {
                continue;
            }
            int r = Color.red(pixel);
            int g = Color.green(pixel);
            int b = Color.blue(pixel);
            int key = (r >> 3) << 10 | (g >> 3) << 5 | (b >> 3);
            long[] group = groups.get(key);
            if (group == null) {
                group = new long[4];
                groups.put(key, group);
            }
            group[0]++;
            group[1] += r;
            group[2] += g;
            group[3] += b;
            if (largest == null || group[0] > largest[0]) {
                largest = group;
            }
        }
        if (largest == null) {
            return new DominantColorExtractor(null);
        }
        return new DominantColorExtractor(Color.rgb((int) (largest[1] / largest[0]), (int) (largest[2] / largest[0]),
                (int) (largest[3] / largest[0])));
    }

    /**
     * @return the dominant colour, or defaultColor when the bitmap has no opaque pixel
     */
    public int getDominantColor(int defaultColor) {
        return dominantColor != null ? dominantColor : defaultColor;
    }
}
