/*
 * Dialog action that closes its dialog and opens a map for a shared location. The map is labelled
 * with the location's own label. When there is none, it uses the contact's display name for an
 * incoming location or the 'Me' string for an outgoing one.
 */
package com.calmetra.wmc.chats.ui;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.Location;

import obfuscated.ContactDisplayNames;
import obfuscated.DialogAction;
import obfuscated.DialogManager;

class LocationAction implements DialogAction
{
    final ChatFragment fragment;
    final Location location;

    LocationAction(final ChatFragment fragment, final Location location)
    {
        this.fragment = fragment;
        this.location = location;
    }

    @Override
    public void onAction(final DialogFragment dialog)
    {
        DialogManager.removeDialog(dialog);

        // A null label and a label made only of whitespace both count as missing, because the
        // trimmed value is checked with TextUtils.isEmpty.
        String place = location.getLocationLabel() != null ? location.getLocationLabel().trim() : "";
        if (TextUtils.isEmpty(place))
        {
            // if we do not have a place for the location, use the contact's display name when this is
            // an incoming location, otherwise, use the 'Me' string
            place = location.isIncoming()
                    ? ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest().setUri(fragment.contactUri)).toString()
                    : fragment.getString(R.string.location_me);
        }

        Intent intent = IntentCreator.LocationIntents
                .createLocationMapIntent(fragment.getActivity(), place, location);
        // This uses request code 27, the same one IntentAction uses.
        fragment.startActivityForResult(intent, 27);
    }
}
