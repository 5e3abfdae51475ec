/*
 * Handles dragging of map markers. Drag start marks the selected marker's snippet as acquiring an
 * address and hides its info window. Drag end stores the new position for the dragged entry's
 * type, starts reverse geocoding with the result going to the fragment's handler, and pans the
 * camera to the drop point. Both steps are skipped when the fragment has no activity.
 */
package com.calmetra.wmc.location.ui;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.LocationEntry;

class MarkerDragListener implements com.google.android.gms.maps.GoogleMap.OnMarkerDragListener
{
    final MapReadyCallback parent;

    MarkerDragListener( MapReadyCallback parent )
    {
        this.parent = parent;
    }

    @Override
    public void onMarkerDrag( com.google.android.gms.maps.model.Marker marker )
    {
    }

    @Override
    public void onMarkerDragStart( com.google.android.gms.maps.model.Marker marker )
    {
        if ( parent.fragment.getActivity() != null )
        {
            ReportManagerAPI.debug( LocationFragment.class.getSimpleName(), "setMapUIComponents onMarkerDragStart" );
            // Works on selectedMarker rather than the dragged marker, so a marker must already be
            // selected when a drag starts.
            parent.fragment.selectedMarker.setSnippet( parent.fragment.getString( R.string.location_acquiring_address ) );
            parent.fragment.selectedMarker.hideInfoWindow();
        }
    }

    @Override
    public void onMarkerDragEnd( com.google.android.gms.maps.model.Marker marker )
    {
        if ( parent.fragment.getActivity() != null )
        {
            ReportManagerAPI.debug( LocationFragment.class.getSimpleName(), "setMapUIComponents onMarkerDragEnd" );
            LocationEntry entry = ( LocationEntry ) parent.fragment.entryMarkers.get( marker );
            // A marker that is not in entryMarkers is still geocoded and recentred but gets no
            // stored entry position.
            if ( entry != null )
                parent.fragment.setEntryPosition( entry.getType(), marker.getPosition() );
            parent.fragment.getMarkerManager().reverseGeocodeToHandler( parent.fragment.getActivity(), marker.getPosition(), 4, parent.fragment.handler );
            // Keeps the current zoom so the drop only pans the camera.
            parent.fragment.mMap.animateCamera( com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom( marker.getPosition(), parent.fragment.mMap.getCameraPosition().zoom ) );
        }
    }
}
