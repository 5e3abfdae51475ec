/*
 * Frames a prepared set of points once the map has loaded. It marks the map as loaded, adds the
 * user's current position to the bounds and refreshes its display when one is known, then animates
 * the camera to the bounds.
 */
package com.calmetra.wmc.location.ui;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dortatra.wcl.ReportManagerAPI;

class MapBoundsFitter implements com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback
{
    final LocationFragment fragment;
    final LatLngBounds.Builder boundsBuilder;

    MapBoundsFitter( LocationFragment fragment, LatLngBounds.Builder boundsBuilder )
    {
        this.fragment = fragment;
        this.boundsBuilder = boundsBuilder;
    }

    @Override
    public void onMapLoaded()
    {
        ReportManagerAPI.debug( LocationFragment.class.getSimpleName(), "onMapLoaded()" );
        fragment.mapLoaded = true;
        if ( fragment.mCurrentLocation != null )
        {
            boundsBuilder.include( new LatLng( fragment.mCurrentLocation.getLatitude(), fragment.mCurrentLocation.getLongitude() ) );
            fragment.updateCurrentLocation( fragment.mCurrentLocation );
        }
        // When mCurrentLocation is null the builder must already hold at least one point, since
        // LatLngBounds.Builder.build fails on an empty builder.
        fragment.animateCameraToBounds( boundsBuilder.build(), 150 );
    }
}
