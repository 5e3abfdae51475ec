/*
 * Opens the profile editor from settings and always embeds it in the settings screen, whatever the
 * device type, unlike the store item.
 */
package com.calmetra.wmc.settings;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.presence.ui.ProfileEditorFragment;
import com.calmetra.wmc.settings.ui.SettingsFragment;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.CustomItem;

class MyProfileItemAction extends CustomItem.CustomItemBehavior {

    final MyProfileItemFactory factory;

    MyProfileItemAction(MyProfileItemFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onCustomBind(final Fragment fragment,
                             final BaseAdapter adapter,
                             final CustomItem item) {
        // The editor intent is built now from the current activity and passed to the provider,
        // which later turns it into a ProfileEditorFragment keyed by that class's simple name.
        final Intent intent = IntentCreator.ContactIntents.createProfileEditorIntent(
                fragment.getActivity());
        SettingsFragment.setSettingsFragment(fragment, ProfileEditorFragment.class.getSimpleName(),
                new MyProfileFragmentProvider(this, intent));
    }
}
