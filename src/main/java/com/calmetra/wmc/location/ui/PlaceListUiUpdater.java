/*
 * Updates the slider on the UI thread after a place list arrives, choosing what to show from the
 * fragment's location mode.
 */
package com.calmetra.wmc.location.ui;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.List;

class PlaceListUiUpdater implements Runnable
{
    final PlaceListCallbackImpl callback;
    final List places;

    PlaceListUiUpdater( PlaceListCallbackImpl callback, List places )
    {
        this.callback = callback;
        this.places = places;
    }

    @Override
    public void run()
    {
        // Skips all work once the fragment is detached or its activity is finishing.
        if ( callback.fragment.getActivity() != null && !callback.fragment.getActivity().isFinishing() )
        {
            // The slider fragment is found through the sliding panel; nothing happens when the
            // panel returns none.
            LocationSliderFragment sliderFragment = ( LocationSliderFragment ) callback.fragment.slidingPanel.getFragment( callback.fragment.getActivity().getSupportFragmentManager() );
            if ( sliderFragment != null )
            {
                ReportManagerAPI.debug( LocationFragment.class.getSimpleName(), "setSliderLocationsUIComponents() -> updateFavoritesList() -> PlaceListCallback() Location Mode: " + callback.fragment.mLocationMode );
                // Favorites mode shows the stored favorites, then by falling through also loads
                // group chat locations, as the show-us mode does. The other modes use only the
                // number of places, e.g. three places give a count of 3. Current-location mode
                // also reloads nearby places.
                switch ( callback.fragment.mLocationMode )
                {
                case MODE_FAVORITES_LOCATIONS:
                    sliderFragment.showFavorites( callback.fragment.getMarkerManager().getPlaces() );
                    // Fall through
                case MODE_SHOW_US_ON_MAP:
                    callback.fragment.loadGroupChatLocations();
                    break;
                case MODE_SHOW_LOCATION_ON_MAP:
                    sliderFragment.showPlaceDetail( callback.fragment.place, callback.fragment.peerUri, places.size() );
                    break;
                case MODE_PLACE_ON_MAP:
                    sliderFragment.showCurrentLocationHeader( places.size() );
                    break;
                case MODE_CURRENT_LOCATION:
                    sliderFragment.showCurrentLocationHeader( places.size() );
                    callback.fragment.loadNearbyPlaces( false );
                    break;
                }
            }
        }
    }
}
