/*
 * Resolves font names from theme attributes or styled attribute arrays, loads the typefaces from
 * app assets through a shared soft-reference cache, and applies them to text views. The applyFont
 * entry points read a TypedArray and prefer an explicit font name. Without one, they fall back to
 * a FontStyle ordinal, and applyTypeface then loads the result through loadTypeface. Text sizes
 * are multiplied by a scale factor that is read lazily from AppPreferences and kept in a static
 * field. getFontSizes lists the selectable scales from resources.
 */
package com.calmetra.wmc.components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.NamedScale;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FontUtils {

    /**
     * Ordinals matter, because applyFontByIndex and the style attribute index into values(). For
     * example, 2 is REGULAR and 4 is BOLD, so reordering the constants changes which font an
     * attribute picks.
     */
    public enum FontStyle {
        THIN,
        LIGHT,
        REGULAR,
        MEDIUM,
        BOLD,
        ITALIC;

        /**
         * Reads this style's font file name from the matching attribute of the active theme.
         */
        public String getFontAttr() {
            String attr;
            switch (this) {
                case THIN:
                    attr = BaseActivity.getThemeAttributeString(R.attr.fontThin);
                    break;
                case LIGHT:
                    attr = BaseActivity.getThemeAttributeString(R.attr.fontLight);
                    break;
                case REGULAR:
                    attr = BaseActivity.getThemeAttributeString(R.attr.fontRegular);
                    break;
                case MEDIUM:
                    attr = BaseActivity.getThemeAttributeString(R.attr.fontMedium);
                    break;
                case BOLD:
                    attr = BaseActivity.getThemeAttributeString(R.attr.fontBold);
                    break;
                case ITALIC:
                    attr = BaseActivity.getThemeAttributeString(R.attr.fontItalic);
                    break;
                default:
                    attr = null;
                    break;
            }
            return attr;
        }
    }

    /**
     * Guards typefaceCache, because a plain HashMap does not support concurrent access from
     * several threads.
     */
    private static final Object FONT_CACHE_LOCK = new Object();

    /**
     * Keys are font names as passed to loadTypeface. Soft references let the system reclaim unused
     * typefaces under memory pressure, and reclaimed ones are loaded again on demand.
     */
    private static Map<String, SoftReference<Typeface>> typefaceCache = new HashMap<String,
            SoftReference<Typeface>>();

    /**
     * Null until getScaleFactor first reads the stored preference.
     */
    private static Float scaleFactor = null;

    public static void applyFont(View view, Context context, int resAttr,
                                 int[] fontAttrs, int fontNameAttr, int fontStyleAttr) {
        // This variant always reads the array from a style resource; applyFontFromArray recycles
        // it.
        applyFontFromArray(view, context, context.obtainStyledAttributes(resAttr, fontAttrs), fontNameAttr,
                fontStyleAttr);
    }

    public static void applyFont(View view, Context context, AttributeSet attrs,
                                 int[] fontAttrs, int fontNameAttr, int fontStyleAttr) {
        // Without XML attributes nothing is applied, and the view keeps its current font.
        if (attrs != null) {
            applyFontFromArray(view, context, context.obtainStyledAttributes(attrs, fontAttrs), fontNameAttr,
                    fontStyleAttr);
        }
    }

    public static boolean applyFontByIndex(View view, Context context, int fontStyle) {
        // fontStyle is a FontStyle ordinal. Values outside 0 to 5 throw
        // ArrayIndexOutOfBoundsException before any font is loaded.
        return applyTypeface(view, context, FontStyle.values()[fontStyle].getFontAttr());
    }

    private static void applyFontFromArray(View view, Context context, TypedArray arr, int fontNameAttr,
                                           int fontStyleAttr) {
        String fontName = arr.getString(fontNameAttr);
        // An explicit font name wins. Otherwise the style attribute picks the theme font,
        // defaulting to REGULAR; for example, a style value of 4 resolves to the BOLD theme font.
        if (TextUtils.isEmpty(fontName)) {
            int fontStyle = arr.getInt(fontStyleAttr, FontStyle.REGULAR.ordinal());
            fontName = FontStyle.values()[fontStyle].getFontAttr();
        }
        applyTypeface(view, context, fontName);
        // Recycled only after both attributes have been read from it.
        arr.recycle();
    }

    private static boolean applyTypeface(View view, Context context, String fontName) {
        // Returns true only when a typeface was loaded and set; an empty name leaves the view
        // untouched.
        boolean res = false;
        if (!TextUtils.isEmpty(fontName)) {
            try {
                Typeface font = loadTypeface(context, fontName);
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(font);
                } else {
                    ((Button) view).setTypeface(font);
                }
                res = true;
            } catch (Exception e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "FontUtils", "Impossible to access typeface: "
                        + fontName + ". Error: " + e.getMessage());
            }
        }
        return res;
    }

    public static Typeface loadTypeface(Context context, String fontName) {
        // The lock is held across both the lookup and the load. A second thread asking for the
        // same name therefore waits, then finds the cached typeface.
        synchronized (FONT_CACHE_LOCK) {
            // A cached entry whose typeface has been collected falls through here and is reloaded,
            // replacing the stale reference.
            if (typefaceCache.get(fontName) != null) {
                SoftReference<Typeface> ref = typefaceCache.get(fontName);
                if (ref.get() != null) {
                    return ref.get();
                }
            }

            // Font names are file names under the assets fonts folder, so a name "x.ttf" loads
            // "fonts/x.ttf".
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            typefaceCache.put(fontName, new SoftReference<Typeface>(typeface));

            return typeface;
        }
    }

    public static void scaleTextSize(TextView view) {
        // Multiplies the current pixel size, so each call scales again. For example, 20px with a
        // factor of 1.2 becomes 24px, and a second call makes it 28.8px.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaleFactor() * view.getTextSize());
    }

    /**
     * Scales the text size again after a text appearance is applied, only when that appearance
     * sets a size; a size kept from before is already scaled.
     */
    public static void scaleTextAppearanceSize(TextView view, Context context, int resid) {
        TypedArray appearance = context.obtainStyledAttributes(resid, new int[] { android.R.attr.textSize });
        // Index 0 is the only attribute requested, textSize.
        boolean hasTextSize = appearance.hasValue(0);
        appearance.recycle();
        if (hasTextSize) {
            scaleTextSize(view);
        }
    }

    public static Float getScaleFactor() {
        // The preference is read once; later calls return the cached value until setScaleFactor
        // replaces it.
        if (scaleFactor == null) {
            scaleFactor = AppPreferences.getFontSize();
        }
        return scaleFactor;
    }

    public static void setScaleFactor(float factor) {
        // Persists the factor first, then updates the cache, so later getScaleFactor calls see the
        // new value without rereading preferences.
        AppPreferences.setFontSize(factor);
        scaleFactor = factor;
    }

    /**
     * Each entry of application_font_sizes is itself a typed array: item 0 is a title string
     * resource and item 1 is a float value resource. The returned list keeps the resource order.
     */
    public static List<NamedScale> getFontSizes(Context context) {
        List<NamedScale> sizes = new LinkedList<NamedScale>();
        Resources res = context.getResources();
        TypedArray sizesArray = res.obtainTypedArray(R.array.application_font_sizes);
        for (int i = 0; i < sizesArray.length(); i++) {
            // getResourceId returns -1 when an entry is not a reference.
            TypedArray size = res.obtainTypedArray(sizesArray.getResourceId(i, -1));
            String title = res.getString(size.getResourceId(0, -1));
            TypedValue scale = new TypedValue();
            // resolveRefs is true, so a value given as a reference is followed to the float it
            // points at.
            res.getValue(size.getResourceId(1, -1), scale, true);
            sizes.add(new NamedScale(title, scale.getFloat()));
            size.recycle();
        }
        sizesArray.recycle();
        return sizes;
    }
}
