/*
 * WebView subclass whose only constructor is protected and passes a null Context to WebView.
 */
package com.calmetra.wmc.faq;

import android.webkit.WebView;

public class FAQWebView extends WebView
{
    protected FAQWebView()
    {
        super(null);
    }
}
