/*
 * Finishes map setup after the map has loaded. It marks the map as loaded and enables long-press
 * handling, then shows the current location. When the screen is displaying a given place, it also
 * adds a received-location marker for it.
 */
package com.calmetra.wmc.location.ui;

import com.google.android.gms.maps.model.LatLng;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.location.LocationEnums;
import com.calmetra.wmc.utils.ToStringHelper;

class MapLoadedListener implements com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback
{
    final MapReadyCallback parent;

    MapLoadedListener( MapReadyCallback parent )
    {
        this.parent = parent;
    }

    @Override
    public void onMapLoaded()
    {
        ReportManagerAPI.debug( LocationFragment.class.getSimpleName(), "onMapLoaded()" );
        parent.fragment.mapLoaded = true;
        // Registered only here, so long presses made before the map finishes loading are not
        // handled.
        parent.fragment.mMap.setOnMapLongClickListener( new MapCameraIdleListener( this ) );

        // No location until now and user has requested the current location
        if ( parent.fragment.mCurrentLocation == null && parent.fragment.currentLocationRequested )
        {
            return;
        }
        // When no current location was requested, this can run with a null mCurrentLocation, and
        // updateCurrentLocation then receives null.
        parent.fragment.updateCurrentLocation( parent.fragment.mCurrentLocation );

        if ( parent.fragment.getLocationMode() == LocationEnums.LocationMode.MODE_SHOW_LOCATION_ON_MAP )
        {
            // The place coordinates are copied into a library Location because addMarker and the
            // debug log take that type.
            LatLng currentPosition = new LatLng( parent.fragment.place.getLatitude(), parent.fragment.place.getLongitude() );
            Location loc = new Location();
            loc.setLatitude( currentPosition.latitude );
            loc.setLongitude( currentPosition.longitude );
            ReportManagerAPI.debug( LocationFragment.class.getSimpleName(), "onMapLoaded  MODE_SHOW_LOCATION_ON_MAP: " + ToStringHelper.toAndroidLocationString( loc ) );
            // Centres on the place at zoom 15; the update is handed to addMarker together with the
            // marker.
            com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom( currentPosition, 15.0F );
            parent.fragment.addMarker( loc, parent.fragment.place.getName(), LocationEnums.LocationType.RECEIVED_LOCATION, cameraUpdate, true, null );
            // Stores the place position under the RECEIVED_LOCATION entry type, matching the
            // marker just added.
            parent.fragment.setEntryPosition( LocationEnums.LocationType.RECEIVED_LOCATION, currentPosition );
        }
    }
}
