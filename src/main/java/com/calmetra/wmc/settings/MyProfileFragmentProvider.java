/*
 * Creates the profile editor page for the settings screen: createFragment hands the intent
 * captured by MyProfileItemAction to ProfileEditorFragment.newInstanceWithArgs.
 */
package com.calmetra.wmc.settings;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calmetra.wmc.presence.ui.ProfileEditorFragment;
import com.calmetra.wmc.settings.ui.FragmentProvider;

class MyProfileFragmentProvider implements FragmentProvider {

    final MyProfileItemAction action;
    final Intent intent;

    MyProfileFragmentProvider(MyProfileItemAction action, Intent intent) {
        this.action = action;
        this.intent = intent;
    }

    @Override
    public Fragment createFragment() {
        return ProfileEditorFragment.newInstanceWithArgs(
                intent);
    }
}
