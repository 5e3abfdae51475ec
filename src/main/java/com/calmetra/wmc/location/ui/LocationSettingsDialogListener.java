/*
 * Dialog action that opens the system location source settings from the fragment, then removes the
 * dialog through DialogManager.
 */
package com.calmetra.wmc.location.ui;

import android.content.Intent;
import android.provider.Settings;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class LocationSettingsDialogListener implements DialogAction
{
    final LocationFragment fragment;

    LocationSettingsDialogListener( LocationFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction( android.support.v4.app.DialogFragment dialog )
    {
        Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
        // Started from the fragment, so the location screen stays beneath the settings screen.
        fragment.startActivity( myIntent );
        DialogManager.removeDialog( dialog );
    }
}
