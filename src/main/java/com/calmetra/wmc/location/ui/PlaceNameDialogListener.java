/*
 * Dialog action that saves a map point as a favorite under the name typed into the dialog. A name
 * that is empty after trimming does nothing, and the dialog is not removed. After saving, the
 * slider's favorites header or count is updated from the number of stored places.
 */
package com.calmetra.wmc.location.ui;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import obfuscated.CustomButtonDialog;
import obfuscated.DialogAction;
import obfuscated.DialogManager;

class PlaceNameDialogListener implements DialogAction
{
    final String label;
    final LatLng latLng;
    final LocationFragment fragment;

    PlaceNameDialogListener( LocationFragment fragment, LatLng latLng, String label )
    {
        this.fragment = fragment;
        this.latLng = latLng;
        this.label = label;
    }

    @Override
    public void onAction( android.support.v4.app.DialogFragment dialog )
    {
        CustomButtonDialog myDialog = ( CustomButtonDialog ) dialog;
        String placeName = myDialog.getInputText().trim();
        if ( !TextUtils.isEmpty( placeName ) )
        {
            DialogManager.removeDialog( dialog );
            this.fragment.getMarkerManager().saveFavorite( latLng, placeName, label );
            LocationSliderFragment sliderFragment = fragment.getListFragment();
            if ( sliderFragment != null )
            {
                int savedPlaces = fragment.getMarkerManager().getPlaces().size();
                // The count is read after saving. When it is 0 the favorites header is added;
                // otherwise the favorite is updated with the count, e.g. 4 stored places call
                // updateFavorite(4).
                if ( savedPlaces == 0 )
                    sliderFragment.addFavoritesHeader( savedPlaces );
                else
                    sliderFragment.updateFavorite( savedPlaces );
            }
        }
    }
}
