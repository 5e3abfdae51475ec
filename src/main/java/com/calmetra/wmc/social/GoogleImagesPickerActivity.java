/*
 * Activity that shows the picker layout and, only when it is not being restored, puts a
 * GoogleImagesPickerFragment built from its intent into the wrapper container.
 */
package com.calmetra.wmc.social;

import android.os.Bundle;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;

public class GoogleImagesPickerActivity extends BaseActivity {

    public GoogleImagesPickerActivity() {
        tag = "GoogleImagesPickerActivity";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_images_activity);
        // On recreation the fragment manager brings back the earlier fragment, so skipping the
        // replace keeps that fragment and its state.
        if (savedInstanceState == null) {
            ReportManagerAPI.debug(tag, "request instantiate new GoogleImagesPickerFragment");
            GoogleImagesPickerFragment headlessPicker = GoogleImagesPickerFragment.newInstance(getIntent());
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_google_images_wrapper, headlessPicker).commit();
        }
    }
}
