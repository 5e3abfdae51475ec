/*
 * Configures the Google map once it is ready. It stores the map on the fragment, applies the
 * fragment's map type, enables the toolbar and compass, hides the my-location button and zoom
 * controls, and installs the info-window adapter plus the marker click, marker drag and map-loaded
 * listeners.
 */
package com.calmetra.wmc.location.ui;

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
        // fragment.mMap.
        fragment.mMap = map;
        fragment.mMap.setMapType( fragment.mapType );
        fragment.mMap.getUiSettings().setMapToolbarEnabled( true );
        fragment.mMap.getUiSettings().setMyLocationButtonEnabled( false );
        fragment.mMap.getUiSettings().setZoomControlsEnabled( false );
        fragment.mMap.getUiSettings().setCompassEnabled( true );
        // Needs the fragment to be attached, since the layout inflater comes from its activity.
        fragment.mMap.setInfoWindowAdapter( new MarkerInfoWindowAdapter( fragment.getActivity().getLayoutInflater() ) );
        fragment.mMap.setOnMarkerClickListener( new MarkerClickListener( this ) );
        fragment.mMap.setOnMarkerDragListener( new MarkerDragListener( this ) );
        fragment.mMap.setOnMapLoadedCallback( new MapLoadedListener( this ) );
    }
}
