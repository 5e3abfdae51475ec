/*
 * Watches the alias field of the profile page and copies every edit into the fragment's
 * contactName. It calls notifyParentWizard only when the old or the new text is blank after
 * trimming.
 */
package com.calmetra.wmc.welcomewizard.pages;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class AliasTextWatcher implements TextWatcher {

    final WelcomeWizardProfilePageFragment profileFragment;

    AliasTextWatcher( WelcomeWizardProfilePageFragment profileFragment ) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
        // No action
    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count ) {
        String text = s.toString();
        // Example: "" to "A" notifies, "A" to "AB" does not, and "AB" to "" notifies. So the
        // wizard is told only when the alias turns empty or non-empty.
        if( !TextUtils.isEmpty( profileFragment.contactName.trim() ) && !TextUtils.isEmpty( text.trim() ) ) {
            profileFragment.contactName = text;
        } else {
            profileFragment.contactName = text;
            profileFragment.notifyParentWizard();
        }
    }

    @Override
    public void afterTextChanged( Editable s ) {
        // No action
    }
}
