/*
 * Confirms a rename dialog for a place. The input is trimmed; if text remains, the dialog is
 * removed and the presenter updates the place with the new title and its existing address.
 */
package com.calmetra.wmc.location.ui;

import android.text.TextUtils;

import com.dortatra.wcl.Place;

import obfuscated.CustomButtonDialog;
import obfuscated.DialogAction;
import obfuscated.DialogManager;

class PlaceRenameListener implements DialogAction {

    final LocationMapPresenter owner;
    final Place place;

    PlaceRenameListener(LocationMapPresenter owner, Place place) {

        this.owner = owner;
        this.place = place;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {

        String title = ((CustomButtonDialog)dialog).getInputText().trim();
        // Blank or whitespace-only input leaves the dialog open and the place unchanged.
        if (!TextUtils.isEmpty(title)) {
            DialogManager.removeDialog(dialog);
            owner.updatePlace(place, title, place.getAddress());
        }
    }
}
