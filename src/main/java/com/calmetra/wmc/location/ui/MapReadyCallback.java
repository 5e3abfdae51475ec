package com.calmetra.wmc.location.ui;

/**
 * Stores the map on the fragment and registers the info window adapter and the listeners.
 */
class MapReadyCallback implements com.google.android.gms.maps.OnMapReadyCallback
{
    final LocationFragment fragment;

    MapReadyCallback( LocationFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onMapReady( com.google.android.gms.maps.GoogleMap map )
    {
        // The map is stored before the listeners are registered, since they reach it through
        // fragment.map.
        fragment.map = map;
        fragment.map.setMapType( fragment.mapType );
        fragment.map.getUiSettings().setMapToolbarEnabled( true );
        fragment.map.getUiSettings().setMyLocationButtonEnabled( false );
        fragment.map.getUiSettings().setZoomControlsEnabled( false );
        fragment.map.getUiSettings().setCompassEnabled( true );
        fragment.map.setInfoWindowAdapter( new MarkerInfoWindowAdapter( fragment.getActivity().getLayoutInflater() ) );
        fragment.map.setOnMarkerClickListener( new MarkerClickListener( this ) );
        fragment.map.setOnMarkerDragListener( new MarkerDragListener( this ) );
        fragment.map.setOnMapLoadedCallback( new MapLoadedListener( this ) );
    }
}
