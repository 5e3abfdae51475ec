/*
 * When given the marker created for a place, records it in the fragment's two lookup maps: marker
 * to entry, and the entry's contact to marker.
 */
package com.calmetra.wmc.location.ui;

import obfuscated.ContactLocationEntry;
import obfuscated.LocationEntry;
import obfuscated.MarkerAction;

class MarkerAddedCallback implements MarkerAction
{
    final LocationEntry place;
    final LocationFragment fragment;

    MarkerAddedCallback( LocationFragment fragment, LocationEntry place )
    {
        this.fragment = fragment;
        this.place = place;
    }

    @Override
    public void onMarkerClick( com.google.android.gms.maps.model.Marker marker )
    {
        fragment.entryMarkers.put( marker, place );
        // The place must be a ContactLocationEntry; any other LocationEntry fails the cast here.
        fragment.uriMarkers.put( ( ( ContactLocationEntry ) place ).getContact(), marker );
    }
}
