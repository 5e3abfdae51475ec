/*
 * Opens the in-app store from the settings list, choosing how it is shown by device type.
 */
package com.calmetra.wmc.settings;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.settings.ui.SettingsFragment;
import com.calmetra.wmc.store.ui.StoreFragment;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.CustomItem;

class InAppStoreItemAction extends CustomItem.CustomItemBehavior {

    final InAppStoreItemFactory factory;

    InAppStoreItemAction(InAppStoreItemFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onCustomBind(final Fragment fragment,
                             final BaseAdapter adapter,
                             final CustomItem item) {
        final Intent intent = IntentCreator.StoreIntents.createStoreIntent(fragment.getActivity());
        // Phones start a separate activity with the store intent. Tablets place a StoreFragment in
        // the settings screen, keyed by its simple class name, which InAppStoreFragmentProvider
        // builds later from the same intent.
        if (!DeviceUtils.isTabletDevice()) {
            fragment.startActivity(intent);
        } else {
            SettingsFragment.setSettingsFragment(fragment, StoreFragment.class.getSimpleName(),
                    new InAppStoreFragmentProvider(this, intent));
        }
    }
}
