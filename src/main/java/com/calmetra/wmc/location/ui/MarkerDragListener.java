package com.calmetra.wmc.location.ui;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.MapLocationEntry;

/**
 * Relabels the selected marker while it is dragged, and starts an address lookup when a marker is
 * dropped.
 */
class MarkerDragListener implements com.google.android.gms.maps.c.f
{
    final MapReadyCallback parent;

    MarkerDragListener( MapReadyCallback parent )
    {
        this.parent = parent;
    }

    @Override
    public void b( com.google.android.gms.maps.model.c marker )
    {
    }

    @Override
    public void a( com.google.android.gms.maps.model.c marker )
    {
        // Does nothing once the fragment is detached.
        if ( parent.fragment.getActivity() != null )
        {
            ReportManagerAPI.debug( LocationFragment.class.getSimpleName(), "setMapUIComponents onMarkerDragStart" );
            parent.fragment.selectedMarker.b( parent.fragment.getString( R.string.location_acquiring_address ) );
            parent.fragment.selectedMarker.f();
        }
    }

    @Override
    public void c( com.google.android.gms.maps.model.c marker )
    {
        if ( parent.fragment.getActivity() != null )
        {
            ReportManagerAPI.debug( LocationFragment.class.getSimpleName(), "setMapUIComponents onMarkerDragEnd" );
            MapLocationEntry entry = ( MapLocationEntry ) parent.fragment.entryMarkers.get( marker );
            // Only markers tracked in entryMarkers update the header. The address lookup and the
            // map call after it run for any dropped marker, with results going to
            // fragment.handler.
            if ( entry != null )
                parent.fragment.updateHeaderForLocation( entry.getType(), marker.c() );
            parent.fragment.markerManager.lookUpAddress( parent.fragment.getActivity(), marker.c(), 4, parent.fragment.handler );
            parent.fragment.map.a( com.google.android.gms.maps.b.a( marker.c(), parent.fragment.map.a().b ) );
        }
    }
}
