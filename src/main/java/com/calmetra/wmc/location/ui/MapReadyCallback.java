package com.calmetra.wmc.location.ui;

/**
 * Stores the map on the fragment and registers the info window adapter and the listeners.
 */
class MapReadyCallback implements com.google.android.gms.maps.l
{
    final LocationFragment fragment;

    MapReadyCallback( LocationFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void a( com.google.android.gms.maps.c map )
    {
        // The map is stored before the listeners are registered, since they reach it through
        // fragment.map.
        fragment.map = map;
        fragment.map.a( fragment.mapType );
        fragment.map.c().d( true );
        fragment.map.c().c( false );
        fragment.map.c().a( false );
        fragment.map.c().b( true );
        fragment.map.a( new MarkerInfoWindowAdapter( fragment.getActivity().getLayoutInflater() ) );
        fragment.map.a( new MarkerClickListener( this ) );
        fragment.map.a( new MarkerDragListener( this ) );
        fragment.map.a( new MapLoadedListener( this ) );
    }
}
