/*
 * Sizes an image span so the line's font metrics grow to the image height, with the extra height
 * split evenly above and below the text. The drawable is cached through a weak reference and
 * fetched again from ImageSpan once it has been collected.
 */
package com.calmetra.wmc.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan {
    private int descentOffset = 0;
    private int heightOffset = 0;

    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    private WeakReference<Drawable> drawableRef;

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = loadDrawable();
        Rect rect = d.getBounds();

        // Example: bounds bottom 60, descent 10 and ascent -40 give text height 50 and
        // heightOffset 10, so descent becomes 15 and ascent -45, a 60 pixel line.
        if (fm != null) {
            if (rect.bottom - (fm.descent - fm.ascent) >= 0) {
                descentOffset = fm.descent;
                heightOffset = rect.bottom - (fm.descent - fm.ascent);
            }
            fm.descent = (heightOffset / 2) + descentOffset;
            fm.bottom = fm.descent;
            fm.ascent = (-rect.bottom + fm.descent);
            fm.top = fm.ascent;
        }

        return rect.right;
    }

    private Drawable loadDrawable() {
        Drawable d = null;

        if (drawableRef != null) {
            d = drawableRef.get();
        }

        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<Drawable>(d);
        }

        return d;
    }
}
