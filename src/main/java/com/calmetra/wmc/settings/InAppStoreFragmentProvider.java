/*
 * Lets the settings screen create the store page on demand: createFragment builds a StoreFragment
 * from the store intent that InAppStoreItemAction captured.
 */
package com.calmetra.wmc.settings;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calmetra.wmc.settings.ui.FragmentProvider;
import com.calmetra.wmc.store.ui.StoreFragment;

class InAppStoreFragmentProvider implements FragmentProvider {

    final InAppStoreItemAction action;
    final Intent intent;

    InAppStoreFragmentProvider(InAppStoreItemAction action, Intent intent) {
        this.action = action;
        this.intent = intent;
    }

    @Override
    public Fragment createFragment() {
        return StoreFragment.newInstance(intent);
    }
}
