/*
 * Chooses how to show FAQs from two module settings. String modes show a FAQFragment in the
 * content area, reusing one restored by the fragment manager. URL mode reads a FAQ address and
 * opens it either in an in-app web screen or in an external viewer. If the address is empty, the
 * activity logs an error and finishes.
 */
package com.calmetra.wmc.faq;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.AppModuleManager;

public class FAQActivity extends BaseActivity
{
    public FAQActivity()
    {
        tag = "FAQActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FaqMode mode = FaqMode.readFromSettings("FAQ", "faq_mode");
        ReportManagerAPI.debug(tag, "faq mode: " + mode.toString());
        FaqOpenUrlMode openUrlMode = FaqOpenUrlMode.readFromSettings("FAQ", "faq_open_url_mode");
        ReportManagerAPI.debug(tag, "faq open url mode: " + openUrlMode.toString());
        // STRING and STRING_AND_URL take the same path. Only the mode value passed in the bundle
        // tells them apart.
        switch (mode)
        {
            case STRING:
            case STRING_AND_URL:
                // After recreation the fragment manager has already restored the fragment, so it
                // is reused instead of replacing it with a fresh one that would drop its state.
                Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
                ReportManagerAPI.debug(tag, "getting fragment by id: " + fragment);
                FAQFragment faqFragment;
                if (fragment != null && fragment instanceof FAQFragment)
                {
                    ReportManagerAPI.debug(tag, "reuse faq fragment");
                    faqFragment = (FAQFragment) fragment;
                }
                else
                {
                    ReportManagerAPI.debug(tag, "create new faq fragment");
                    Bundle extras = new Bundle();
                    // Both modes are passed as ordinals, so reordering either enum's constants
                    // changes the integers the fragment receives.
                    extras.putInt("key_faq_mode", mode.ordinal());
                    extras.putInt("key_faq_open_url", openUrlMode.ordinal());
                    faqFragment = FAQFragment.newInstance(extras);
                }
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, faqFragment).commit();
                break;
            case URL:
                String url = AppModuleManager.getInstance().getArgument("FAQ", "faq_url");
                // A null or empty address logs an error and finishes before any intent is built.
                if (TextUtils.isEmpty(url))
                {
                    ReportManagerAPI.error(tag, "empty url, impossible to open browser, returning");
                    finish();
                    return;
                }

                switch (openUrlMode)
                {
                    case IN_APP:
                        startActivity(IntentCreator.SettingsIntents.createFaqWebIntent(this, url, false));
                        // IN_APP finishes after launching so this screen leaves the back stack.
                        // BROWSER does not call finish, so this activity stays behind the viewer
                        // with no content set.
                        finish();
                        break;
                    case BROWSER:
                        startActivity(IntentCreator.SettingsIntents.createViewUrlIntent(url));
                        break;
                }
                break;
        }
    }

    public enum FaqMode
    {
        STRING, URL, STRING_AND_URL;

        public static FaqMode readFromSettings(String groupName, String key)
        {
            boolean hasString = AppModuleManager.getInstance().argumentContains(groupName, key, STRING.toString());
            boolean hasUrl = AppModuleManager.getInstance().argumentContains(groupName, key, URL.toString());
            // Both values present gives STRING_AND_URL, only STRING gives STRING, only URL gives
            // URL. Neither present falls back to STRING.
            return hasString && hasUrl ? STRING_AND_URL : hasString ? STRING : hasUrl ? URL : STRING;
        }
    }

    public enum FaqOpenUrlMode
    {
        IN_APP, BROWSER;

        public static FaqOpenUrlMode readFromSettings(String groupName, String key)
        {
            // Only IN_APP is tested. A missing or different value gives BROWSER.
            FaqOpenUrlMode mode =
                    AppModuleManager.getInstance().argumentContains(groupName, key, IN_APP.toString()) ? IN_APP : BROWSER;
            return mode;
        }
    }
}
