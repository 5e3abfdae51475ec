/*
 * Receives shared locations from GeolocationAPI and posts them to the UI thread as a
 * LocationListUiUpdater. Results that arrive when the fragment has no activity, or its activity is
 * finishing, are dropped.
 */
package com.calmetra.wmc.location.ui;

import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.Location;

import java.util.List;

class LocationListCallbackImpl implements GeolocationAPI.LocationListCallback
{
    final LocationFragment fragment;

    LocationListCallbackImpl( LocationFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onLocationList( List<Location> locations )
    {
        if ( fragment.getActivity() != null && !fragment.getActivity().isFinishing() )
        {
            fragment.getActivity().runOnUiThread( new LocationListUiUpdater( this, locations ) );
        }
    }
}
