/*
 * Shows a FAQ page in a WebView with a progress bar and a back action in the custom action bar.
 * The address comes from the key_faq_url intent extra, and a built-in default is used when that
 * extra is missing or empty.
 */
package com.calmetra.wmc.faq;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;

public class FAQWebActivity extends BaseActivity
{
    public FAQWebActivity()
    {
        tag = "FAQWebActivity";
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.faqs_webview);
        // Fallback address, kept when there is no intent or no usable extra.
        String url = "http://www.google.com";
        Intent intent = getIntent();
        if (intent != null)
        {
            String extraUrl = intent.getStringExtra("key_faq_url");
            // A missing or empty extra logs an error and keeps the fallback.
            if (TextUtils.isEmpty(extraUrl))
            {
                ReportManagerAPI.error(tag, "empty url, using default");
            }
            else
            {
                url = extraUrl;
            }
        }
        setupActionBar();

        ProgressBar bar = (ProgressBar) findViewById(R.id.progressBar);
        WebView view = (WebView) findViewById(R.id.faqs_webview);

        if (view != null)
        {
            WebSettings settings = view.getSettings();
            // JavaScript is turned on; the SuppressLint annotation on onCreate silences the lint
            // warning for this call.
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(true);
            settings.setLoadWithOverviewMode(true);
            // Sets the initial scale to 100 percent.
            view.setInitialScale(100);
            // The chrome client receives the progress bar, which may be null if the layout lacks
            // it.
            view.setWebChromeClient(new ProgressWebChromeClient(this, bar));
            // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
            // handing it to another app.
            view.setWebViewClient(new WebViewClient());
            view.loadUrl(url);
        }
    }

    /**
     * Sets up the action bar.
     */
    private void setupActionBar()
    {
        ActionBar actionBar = (ActionBar) findViewById(R.id.ab_actionbar);
        actionBar.setBackAction(createBackAction(getString(R.string.setting_faqs_title)));
        actionBar.setDisplayOptions(39);
        actionBar.setIcon(BaseActivity.getThemeAttributeResourceId(R.attr.applicationIcon));
    }

    /**
     * Creates an {@link ActionItem} that represents the back button.
     * 
     * @param title Back button title
     * @return Back action item
     */
    private ActionItem createBackAction(String title)
    {
        // The back item's listener wraps this activity so that tapping it closes the web screen.
        return new ActionItem("Back")
        .setTitle(title)
        .setListener(new FinishWebActivityAction(this));
    }
}
