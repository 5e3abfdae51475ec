/*
 * Mirrors a WebView's load progress onto a ProgressBar, showing the bar while a page loads and
 * hiding it once loading completes.
 */
package com.calmetra.wmc.faq;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class ProgressWebChromeClient extends WebChromeClient {

    final FAQWebActivity activity;
    final ProgressBar progressBar;

    ProgressWebChromeClient(FAQWebActivity activity, ProgressBar progressBar) {
        super();
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // The bar is re-shown only from GONE, so each new load below 100 makes it visible. At 100
        // the value is set first and the bar then hidden: 40 shows and fills to 40, 100 hides it.
        if (progress < 100 && progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
