/*
 * Hosts the sticker picker: it sets the shared stickers container layout and, on first creation,
 * places a picker fragment built from the launching intent, which carries the SKU id, into it.
 */
package com.calmetra.wmc.stickers.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;

/**
 * Stickers activity allow user to choose a sticker
 */
public class StickerPickerActivity extends BaseActivity {

    public StickerPickerActivity() {
        tag = "StickerPickerActivity";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stickers_activity_layout);

        // Only a fresh start adds the fragment, because after recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            StickerPickerFragment pickerFragment = StickerPickerFragment.newInstance(getIntent());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_fragment_layout, pickerFragment);
            // Transition 0 applies no transition animation when the fragment is placed.
            transaction.setTransition(0);
            transaction.commit();
        }
    }
}
