/*
 * Receives a place list from GeolocationAPI and posts it to the activity's UI thread as a
 * PlaceListUiUpdater, which checks the fragment's state before touching the UI.
 */
package com.calmetra.wmc.location.ui;

import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.Place;
import com.calmetra.wmc.BaseActivity;

import java.util.List;

class PlaceListCallbackImpl implements GeolocationAPI.PlaceListCallback
{
    final BaseActivity activity;
    final LocationFragment fragment;

    PlaceListCallbackImpl( LocationFragment fragment, BaseActivity activity )
    {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onPlaceList( List<Place> places )
    {
        this.activity.runOnUiThread( new PlaceListUiUpdater( this, places ) );
    }


}
