/*
 * Hosts the what's new flow: it inflates a layout that holds the fragment container and, on a
 * fresh start, places a new WhatsNewFragment in it.
 */
package com.calmetra.wmc.whatsnew;

import android.os.Bundle;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;

/**
 * The what's new entry point activity.
 */
public class WhatsNewActivity extends BaseActivity {

    public WhatsNewActivity() {
        tag = "WhatsNewActivity";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.whats_new_activity);

        // On recreation the fragment manager restores the existing fragment with its saved page,
        // so replacing it again would throw that state away.
        if (savedInstanceState == null) {
            addWhatsNewFragment();
        }
    }

    /**
     * Adds the what's new fragment to the fragment container
     */
    private void addWhatsNewFragment() {
        WhatsNewFragment fragment = WhatsNewFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }

}
