/*
 * Decides what a marker tap does and tells the map whether the tap was handled. A tap on the
 * already selected marker re-shows its info window and recentres. A tap on the current-location
 * marker, or on a marker in the active lookup map, selects it in the slider, updates the entry
 * type, reloads nearby places and refreshes the UI. For any other marker it returns false, which
 * lets the map apply its default tap behaviour.
 */
package com.calmetra.wmc.location.ui;

import android.text.TextUtils;

import java.util.Map;

import obfuscated.LocationEntry;

import com.calmetra.wmc.location.LocationEnums;

class MarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
{
    final MapReadyCallback parent;

    MarkerClickListener( MapReadyCallback parent )
    {
        this.parent = parent;
    }

    @Override
    public boolean onMarkerClick( com.google.android.gms.maps.model.Marker marker )
    {
        boolean processed = false;
        final Map<com.google.android.gms.maps.model.Marker, LocationEntry> markersMap;
        // Favorites mode looks markers up in favoriteMarkers; every other mode uses entryMarkers.
        if ( this.parent.fragment.mLocationMode == LocationEnums.LocationMode.MODE_FAVORITES_LOCATIONS )
        {
            markersMap = parent.fragment.favoriteMarkers;
        } else
        {
            markersMap = parent.fragment.entryMarkers;
        }

        // Marker is already the selected one
        if ( marker.equals( parent.fragment.selectedMarker ) )
        {
            if ( !TextUtils.isEmpty( marker.getTitle() ) )
            {
                marker.showInfoWindow();
            }
            // Keeps selectedIsCurrentLocation in line with whether the re-tapped selection is the
            // current-location marker.
            if ( parent.fragment.selectedMarker.equals( parent.fragment.currentLocationMarker ) )
            {
                parent.fragment.currentLocationMarker = marker;
                parent.fragment.selectedIsCurrentLocation = true;
            } else
            {
                parent.fragment.selectedIsCurrentLocation = false;
            }
            parent.fragment.selectedMarker = marker;
            parent.fragment.moveCameraToMarker( marker, false );
            // Returning true stops the map from also applying its default tap behaviour.
            return true;
        } else if ( marker.equals( parent.fragment.currentLocationMarker ) )
        {
            processed = true;

            LocationSliderFragment sliderFragment = parent.fragment.getListFragment();
            // The slider selection and nearby reload run only while the slider fragment exists;
            // the marker is still recorded as the current location either way.
            if ( sliderFragment != null )
            {
                sliderFragment.selectItemType( LocationEnums.LocationType.CURRENT_LOCATION );
                parent.fragment.selectEntryType( LocationEnums.LocationType.CURRENT_LOCATION );
                parent.fragment.loadNearbyPlaces( false );
            }
            parent.fragment.currentLocationMarker = marker;
            parent.fragment.selectedIsCurrentLocation = true;
        } else if ( markersMap.containsKey( marker ) )
        {
            processed = true;

            LocationEntry entry = markersMap.get( marker );

            LocationSliderFragment sliderFragment = parent.fragment.getListFragment();
            if ( sliderFragment != null )
            {
                sliderFragment.selectItem( entry );
                parent.fragment.selectEntryType( entry.getType() );
                // A stored entry reloads nearby places with true, while the current-location
                // branch above passes false.
                parent.fragment.loadNearbyPlaces( true );
            }
            parent.fragment.selectedIsCurrentLocation = false;
        }

        // Runs only for the two new-selection branches; an unknown marker leaves the selection
        // unchanged and returns false.
        if ( processed )
        {
            parent.fragment.selectedMarker = marker;
            parent.fragment.moveCameraToMarker( marker, false );

            if ( !TextUtils.isEmpty( marker.getTitle() ) )
            {
                marker.showInfoWindow();
            }

            parent.fragment.refreshUi();
        }
        return processed;
    }
}
