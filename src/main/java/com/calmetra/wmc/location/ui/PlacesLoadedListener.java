/*
 * Shows place search results only while the fragment has a view and the action bar's custom view
 * is shown, so results arriving after search is closed are dropped.
 */
package com.calmetra.wmc.location.ui;

import com.dortatra.wcl.Place;

import java.util.ArrayList;
import java.util.List;

class PlacesLoadedListener implements PlacesSearchListener
{
    final LocationFragment fragment;

    PlacesLoadedListener( LocationFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onPlacesFound( List<Place> places )
    {
        if ( fragment.getView() != null && fragment.actionBar.isCustomViewShown() )
        {
            // The list must be an ArrayList, or the cast fails.
            fragment.showSearchResults( ( ArrayList<Place> ) places, false );
        }
    }
}
