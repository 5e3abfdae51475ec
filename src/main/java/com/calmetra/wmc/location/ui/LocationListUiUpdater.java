/*
 * Applies a shared-location list to the location screen on the UI thread.
 */
package com.calmetra.wmc.location.ui;

import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.location.LocationEnums;

import java.util.List;

class LocationListUiUpdater implements Runnable
{
    final LocationListCallbackImpl parent;
    final List locations;

    LocationListUiUpdater( LocationListCallbackImpl parent, List locations )
    {
        this.parent = parent;
        this.locations = locations;
    }

    @Override
    public void run()
    {
        // A null or empty list shows a toast only while the fragment is attached, because
        // getString and getActivity need that. The list is still passed on below even when it is
        // empty.
        if ( ( locations == null || locations.isEmpty() ) && parent.fragment.isAdded() )
        {
            Toast.makeText( parent.fragment.getActivity(), parent.fragment.getString( R.string.no_shared_locations_found ), Toast.LENGTH_LONG ).show();
        }
        LocationSliderFragment sliderFragment = parent.fragment.getListFragment();
        // Favorites mode keeps its own list, so shared locations are skipped there. In every other
        // mode the slider shows them and its contact-location items are drawn on the map.
        if ( sliderFragment != null && sliderFragment.getLocationMode() != LocationEnums.LocationMode.MODE_FAVORITES_LOCATIONS )
        {
            sliderFragment.showLocations( locations );
            parent.fragment.displayGroupChatLocationsOnMap( sliderFragment.getItemsOfType( LocationEnums.LocationType.CONTACT_LOCATION ) );
        }
    }
}
