/*
 * Click listener that passes its fixed URL to FAQFragment.openFaqUrl, which opens it in a browser
 * or in-app according to the fragment's mode.
 */
package com.calmetra.wmc.faq;

import android.view.View;

class OpenFaqUrlListener implements View.OnClickListener {

    final FAQFragment fragment;
    final String url;

    OpenFaqUrlListener(FAQFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        fragment.openFaqUrl(url);
    }

}
