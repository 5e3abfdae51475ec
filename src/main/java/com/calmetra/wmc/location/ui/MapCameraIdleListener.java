/*
 * Forwards each long-pressed map point to LocationFragment.onMapLongClick, reaching the fragment
 * through the MapLoadedListener that registered it and that listener's MapReadyCallback.
 */
package com.calmetra.wmc.location.ui;

import com.google.android.gms.maps.model.LatLng;

class MapCameraIdleListener implements com.google.android.gms.maps.GoogleMap.OnMapLongClickListener
{
    final MapLoadedListener parent;

    MapCameraIdleListener( MapLoadedListener parent )
    {
        this.parent = parent;
    }

    @Override
    public void onMapLongClick( LatLng point )
    {
        this.parent.parent.fragment.onMapLongClick( point );
    }
}
