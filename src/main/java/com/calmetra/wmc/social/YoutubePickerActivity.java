/*
 * Activity with no layout of its own; on first creation it adds the picker fragment, built from
 * the launching intent, straight into the window's content view.
 */
package com.calmetra.wmc.social;

import android.os.Bundle;

import com.calmetra.wmc.BaseActivity;

/**
 * Activity hosting the youtube video search and picker fragment.
 */
public class YoutubePickerActivity extends BaseActivity {

    public YoutubePickerActivity() {
        tag = "YoutubePickerActivity";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is skipped on restore, where add would put a second fragment on top of the restored
        // one.
        if (savedInstanceState == null) {
            YoutubePickerFragment headlessPicker = YoutubePickerFragment.newInstance(getIntent());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, headlessPicker).commit();
        }
    }
}
