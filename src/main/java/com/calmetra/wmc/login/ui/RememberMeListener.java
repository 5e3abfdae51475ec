/*
 * Persists the remember-me checkbox state; unchecking also clears stored credentials at once
 * rather than waiting for saveCredentials.
 */
package com.calmetra.wmc.login.ui;

import android.widget.CompoundButton;

import com.calmetra.wmc.utils.AppPreferences;

class RememberMeListener implements CompoundButton.OnCheckedChangeListener {

    final LoginInputFragment fragment;

    RememberMeListener(LoginInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        AppPreferences.setLoginRememberMe(checked);
        if (!checked) {
            AppPreferences.clearLoginCredentials();
        }
    }
}
