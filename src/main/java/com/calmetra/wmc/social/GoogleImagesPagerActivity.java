/*
 * Activity that shows the pager layout and, on first creation only, puts a
 * GoogleImagesPagerFragment built from the launching intent into the wrapper container.
 */
package com.calmetra.wmc.social;

import android.os.Bundle;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;

public class GoogleImagesPagerActivity extends BaseActivity {

    public GoogleImagesPagerActivity() {
        tag = "GoogleImagesPagerActivity";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_images_pager_activity);

        // With saved state, the fragment manager restores the earlier fragment, and replacing it
        // here would discard its state.
        if (savedInstanceState == null) {
            ReportManagerAPI.debug(tag, "request instantiate new GoogleImagesPagerActivity");
            GoogleImagesPagerFragment headlessPicker = GoogleImagesPagerFragment.newInstance(getIntent());
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_google_images_wrapper, headlessPicker).commit();
        }
    }
}
