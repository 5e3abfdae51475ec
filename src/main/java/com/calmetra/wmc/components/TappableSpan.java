package com.calmetra.wmc.components;

import android.text.style.URLSpan;

/**
 * Link span over a URL. Its default click opens the URL with the app that handles it; subclasses
 * may handle the click first.
 */
public abstract class TappableSpan extends URLSpan {

    public TappableSpan(String url) {
        super(url);
    }
}
