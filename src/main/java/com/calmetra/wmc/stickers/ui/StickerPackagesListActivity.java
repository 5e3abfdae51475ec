/*
 * Hosts the sticker packages list: it sets the shared stickers container layout and, on first
 * creation, places a list fragment built from the launching intent into it.
 */
package com.calmetra.wmc.stickers.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;

/**
 * Activity to manage the sticker packages list page
 */
public class StickerPackagesListActivity extends BaseActivity {

    public StickerPackagesListActivity() {
        tag = "StickerPackagesListActivity";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stickers_activity_layout);

        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // previous one, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            StickerPackagesListFragment listFragment = StickerPackagesListFragment.newInstance(getIntent());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_fragment_layout, listFragment);
            // Transition 0 applies no transition animation when the fragment is placed.
            transaction.setTransition(0);
            transaction.commit();
        }
    }
}
