/*
 * Runs the map screen for picking, showing and sharing a location. onActivityCreated reads the
 * mode, a shown place and a peer URI from the host activity's intent, then builds the action bar,
 * buttons, search list, sliding entry list and map in that order. Location fixes and address
 * results arrive as messages on LocationHandler, and slider, map and button events update
 * mLocationMode and pick a marker. The entryMarkers, favoriteMarkers and uriMarkers maps tie map
 * markers to slider entries, and selectedMarker tracks the marker in focus. processShareAction
 * reads that shared state to return the chosen place to the caller and finish the activity.
 */
package com.calmetra.wmc.location.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.Place;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.components.CustomSupportMapFragment;
import com.calmetra.wmc.components.DebouncedTextWatcher;
import com.calmetra.wmc.components.SlidingPanel;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.location.CurrentLocationFinder;
import com.calmetra.wmc.location.LocationEnums.LocationMode;
import com.calmetra.wmc.location.LocationEnums.LocationType;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.PermissionUtils;
import com.calmetra.wmc.utils.ToStringHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import obfuscated.AppModuleManager;
import obfuscated.ContactLocationEntry;
import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;
import obfuscated.LocationEntry;
import obfuscated.MarkerAction;
import obfuscated.ContactDisplayNames;

/**
 * Serves as the view for LocationMapPresenter and as its own map controller (getMapController
 * returns this). It also listens to the sliding panel and to slider list positions, so most calls
 * from those helpers come back into this single instance.
 */
public class LocationFragment extends BaseFragment implements SlidingPanel.SliderUpdateListener, PositionListener, LocationView
{
    private static final String TAG = "LocationFragment";

    /**
     * Bundle key for the map type; written in onSaveInstanceState and read back in
     * onActivityCreated so the chosen map layer survives recreation.
     */
    private static final String BUNDLE_KEY_GOOGLE_MAP_TYPE = "BUNDLE_KEY_GOOGLE_MAP_TYPE";

    /**
     * Stays null until the map is delivered asynchronously and is cleared again in onDestroy; most
     * map-touching methods return early while it is null.
     */
    com.google.android.gms.maps.GoogleMap mMap;

    /**
     * Looked up in setMapUIComponents, which runs inside onActivityCreated; onResume and onPause
     * use it without a null check, so that lookup must have happened first.
     */
    private CustomSupportMapFragment mapFragment;

    /**
     * Registered on the activity's fragment manager when the slider is built and removed in
     * onDestroy, so it does not outlive this fragment.
     */
    private android.support.v4.app.FragmentManager.OnBackStackChangedListener mBackStackListener;

    /**
     * Created in onActivityCreated with this fragment passed as both arguments and detached in
     * onDestroy; the slider, search and favorites code all reach places and reverse geocoding
     * through it.
     */
    private LocationMapPresenter mLocationMapPresenter;
    /**
     * Only created when coarse location permission is held; otherwise it stays null, onResume and
     * onPause skip connect and disconnect, and no fix messages reach the handler.
     */
    private CurrentLocationFinder locationUpdater;

    /* Member variables holding state info to guide location actions */
    LocationMode mLocationMode;

    /**
     * Last accepted fix, null until the first one. It gates sharing in current-location mode, the
     * favorites click, the navigate button, and it is the preferred centre for search and nearby
     * places.
     */
    Location mCurrentLocation;
    /**
     * Contact URI to avatar marker; setMarkerPosition() looks up contact entries here. onDestroy
     * clears it and sets it to null.
     */
    Map<URI, com.google.android.gms.maps.model.Marker> uriMarkers = new HashMap<>();

    /**
     * Marker to slider entry for the normal (non-favorites) view. It is used to find the marker of
     * a selected entry and to name a shared location, and it is hidden and shown as a whole when
     * the favorites view opens and closes.
     */
    Map<com.google.android.gms.maps.model.Marker, LocationEntry> entryMarkers = new HashMap<>();
    /**
     * Markers shown only while the favorites list is open; showFavouriteLocations empties it and
     * hideFavouriteLocations removes every marker in it from the map.
     */
    Map<com.google.android.gms.maps.model.Marker, LocationEntry> favoriteMarkers = new HashMap<>();

    /**
     * Replaced through replaceCurrentMarker, which removes the previous marker from both the map
     * and entryMarkers before storing the new one.
     */
    com.google.android.gms.maps.model.Marker currentLocationMarker;
    /**
     * While null, addContactMarker asks for a new contact marker; once set and tracked in
     * entryMarkers, it is reused and reselected instead.
     */
    com.google.android.gms.maps.model.Marker contactMarker;
    /**
     * Marker whose position is shared in place, show and favorites modes; info windows and camera
     * moves follow it.
     */
    com.google.android.gms.maps.model.Marker selectedMarker;

    LocationHandler handler;
    ActionBar actionBar;
    SlidingPanel slidingPanel;
    boolean pendingMapUpdate;
    URI peerUri;
    Place place;
    /**
     * Only set in current-location mode; while true, a fix that moves more than 250 metres from
     * the previous one also triggers a nearby-places lookup.
     */
    private boolean followingCurrentLocation = false;
    /**
     * Only true when the screen was opened in current-location mode; it decides whether a missing
     * location provider brings up the enable-location dialog.
     */
    boolean currentLocationRequested = false;
    boolean selectedIsCurrentLocation = false;
    PlaceListAdapter searchAdapter;

    /**
     * updateCurrentLocation only posts its UI update while this is true; before that, fixes are
     * stored without touching the map.
     */
    boolean mapLoaded = false;
    // Normal map type
    int mapType = 1;
    /**
     * When true, address messages still update marker titles and slider text but do not pop up
     * info windows.
     */
    boolean suppressInfoWindow = false;

    public LocationFragment()
    {
        // Hands this class's log tag to the base fragment, whose own TAG field is otherwise
        // separate.
        super.TAG = TAG;
    }

    public static LocationFragment newInstance(Intent intent)
    {
        // The extras are read later from the host activity's intent in onActivityCreated, not from
        // the fragment arguments.
        LocationFragment f = new LocationFragment();
        f.setArguments(intent);
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Inflated without attaching; the container only supplies layout parameters and the
        // fragment manager adds the view itself.
        return inflater.inflate(R.layout.location_screen, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ReportManagerAPI.debug(TAG, "onActivityCreated()");

        // The presenter and handler are created first because setUIComponents, the slider setup
        // and CurrentLocationFinder all need them.
        mLocationMapPresenter = new LocationMapPresenter(this, this);
        // A Handler built with no looper argument binds to the current thread's looper, so
        // location messages are handled on the thread that runs onActivityCreated.
        handler = new LocationHandler(this);

        // ACCESS_COARSE_LOCATION permission tested and granted
        if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION))
            locationUpdater = new CurrentLocationFinder(getActivity(), handler);
        else
            PermissionUtils.showPermissionDeniedToast(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);

        // All launch parameters come from the host activity's intent; when the mode extra is
        // absent, mLocationMode stays null.
        Intent i = getActivity().getIntent();
        if (i.hasExtra("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_MODE"))
        {
            mLocationMode = (LocationMode) i.getSerializableExtra("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_MODE");

            ReportManagerAPI.debug(TAG, "Location Mode: " + mLocationMode);
        }

        // Opening on the current location both follows the user's fix and allows the
        // enable-location dialog when no provider exists.
        if (mLocationMode == LocationMode.MODE_CURRENT_LOCATION)
        {
            currentLocationRequested = true;
            followingCurrentLocation = true;
        }

        // The shown place is rebuilt from separate extras; a missing name or address becomes an
        // empty string, a missing id becomes -1, and missing coordinates become 0.0.
        if (mLocationMode == LocationMode.MODE_SHOW_LOCATION_ON_MAP)
        {
            String name = i.getStringExtra("com.singtel.wavee.release.intent.extra.LOCATION_NAME");
            if (name == null)
            {
                name = "";
            }

            String address = i.getStringExtra("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_ADDRESS");
            if (address == null)
            {
                address = "";
            }

            Place place = new Place();
            place.setId(i.getIntExtra("com.singtel.wavee.release.intent.extra.LOCATION_ID", -1));
            place.setName(name);
            place.setAddress(address);
            place.setLatitude(i.getDoubleExtra("com.singtel.wavee.release.intent.extra.LOCATION_LATITUDE", 0.0));
            place.setLongitude(i.getDoubleExtra("com.singtel.wavee.release.intent.extra.LOCATION_LONGITUDE", 0.0));

            // The local place shadows the field, so this assignment is what stores the shown place
            // on the fragment.
            this.place = place;
        }

        // An explicit peer extra wins; the phone number extra is only read as the peer in show-us
        // mode.
        if (i.hasExtra("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_PEER"))
        {
            ReportManagerAPI.debug(TAG, "Has EXTRA_LOCATION_PEER");
            peerUri = (URI) i.getSerializableExtra("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_PEER");
        }
        else if (mLocationMode == LocationMode.MODE_SHOW_US_ON_MAP && i.hasExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER"))
        {
            ReportManagerAPI.debug(TAG, "Has EXTRA_PHONE_NUMBER");
            peerUri = (URI) i.getSerializableExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER");
        }

        // Only a recreated fragment restores the map type; a fresh start keeps the default of 1.
        if (savedInstanceState != null)
            mapType = savedInstanceState.getInt(BUNDLE_KEY_GOOGLE_MAP_TYPE, 1);

        // Runs last because the action bar, buttons and slider choose their layout from
        // mLocationMode, and the slider setup needs the presenter.
        setUIComponents();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Connection follows the visible lifecycle: updates start on resume and stop on pause, and
        // both are skipped when no finder exists.
        if (locationUpdater != null)
            locationUpdater.connect();

        // A fresh touch listener is set on each resume and cleared on pause, so the paused map
        // fragment holds no listener bound to this fragment.
        mapFragment.setTouchListener(new LocationTouchListener(this));
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (locationUpdater != null)
            locationUpdater.disconnect();

        mapFragment.setTouchListener(null);
    }

    @Override
    public void onDestroy()
    {
        ReportManagerAPI.debug(TAG, "onDestroy()");

        // Map callbacks are unhooked before mMap is dropped so the map cannot call back into a
        // destroyed fragment.
        if (mLocationMapPresenter != null)
            mLocationMapPresenter.detach();

        if (mMap != null)
        {
            mMap.setOnMapLoadedCallback(null);
            mMap.setInfoWindowAdapter(null);
            mMap.setOnMarkerDragListener(null);
            mMap.setOnMapLongClickListener(null);
            mMap.setOnMarkerClickListener(null);
        }

        mMap = null;
        mCurrentLocation = null;
        selectedMarker = null;
        uriMarkers.clear();
        uriMarkers = null;
        // LocationHandler only holds a weak reference to this fragment, so messages still queued
        // after this point return early once the fragment is collected.
        handler = null;

        if (slidingPanel != null)
            slidingPanel.setSliderUpdateListener(null);

        // getActivity can already be null here, in which case the back stack listener is not
        // removed.
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(mBackStackListener);

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        ReportManagerAPI.debug(TAG, "onConfigurationChanged()");

        if (slidingPanel != null)
        {
            // Landscape hides the slider; margin and padding are recomputed right after because
            // both read the slider's visibility.
            slidingPanel.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View
                    .VISIBLE);
            updateButtonsMargin();
            updateMapPadding();
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean handleKeyUp(int keyCode)
    {
        ReportManagerAPI.debug(TAG, "handleKeyUp()");

        // Listen to the back key
        if (keyCode == KeyEvent.KEYCODE_BACK && actionBar.isCustomViewShown())
        {
            cancelSearch();
            return true;
        }

        return super.handleKeyUp(keyCode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        ReportManagerAPI.debug(TAG, "onSaveInstanceState()");

        // Uses the live map's type when the map exists, otherwise the last restored value, so
        // rotating before the map arrives keeps the previous layer.
        outState.putInt(BUNDLE_KEY_GOOGLE_MAP_TYPE, getMap() != null ? getMap().getMapType() : mapType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Set up all required UI components
     */
    private void setUIComponents()
    {
        ReportManagerAPI.debug(TAG, "setUIComponents()");

        // The order matters: the action bar and buttons read the mode, the slider needs the
        // presenter, and the map setup last assigns mapFragment, which onResume relies on.
        setActionBarTopUIComponents();
        setupLayersButton();
        setupNavigateButton();
        setupFavoritesButton();
        setSearchUIComponents();
        setSliderLocationsUIComponents();
        setMapUIComponents();
    }

    /**
     * Set up the slider display
     */
    private void setSliderLocationsUIComponents()
    {
        ReportManagerAPI.debug(TAG, "setSliderLocationsUIComponents()");

        View view = getView();
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (view != null && baseActivity != null)
        {
            // The slider's minimum height is one entry row and its maximum is the slider
            // dimension, so a collapsed panel still shows one entry.
            slidingPanel = (SlidingPanel) view.findViewById(R.id.location_picker_slider);
            slidingPanel.setSliderUpdateListener(this);
            slidingPanel.setSliderPickerBackground(
                    BaseActivity.getThemeAttributeResourceId(R.attr.backgroundLocationSlider));
            slidingPanel.setSliderMimHeight(
                    (int) getResources().getDimension(R.dimen.location_entry_height));
            slidingPanel.setSliderMaxHeight(
                    (int) baseActivity.getResources().getDimension(R.dimen.location_slider_height));
            // The first list fragment is built for the launch mode; getListFragment later reads it
            // back through the panel.
            slidingPanel.showFragment(
                    baseActivity.getSupportFragmentManager(), LocationSliderFragment.newInstance(this, mLocationMode), false, false);

            // Set the back stack changed listener
            mBackStackListener = new BackStackListener(this);
            baseActivity.getSupportFragmentManager().addOnBackStackChangedListener(mBackStackListener);

            // The listener waits for the panel's layout pass before acting on its measured size.
            slidingPanel.getViewTreeObserver().addOnGlobalLayoutListener(
                    new LayoutReadyListener(this)
            );

            // Stored places are requested once at setup; the callback receives them with the
            // activity.
            mLocationMapPresenter.loadPlaces(new PlaceListCallbackImpl(this, baseActivity));
        }
    }

    /**
     * Set up the action bar at the top
     */
    private void setActionBarTopUIComponents()
    {
        ReportManagerAPI.debug(TAG, "setActionBarTopUIComponents()");

        if (getView() != null)
        {
            actionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar_top);

            int setDisplayOptions;
            ActionBar.ActionListBuilder abRightActionsBuilder = actionBar.newRightActionsBuilder();

            // Show-location and show-us modes get a single back-style action with display options
            // 1; the other modes get search and share actions with display options 35.
            if (mLocationMode == LocationMode.MODE_SHOW_LOCATION_ON_MAP || mLocationMode == LocationMode.MODE_SHOW_US_ON_MAP)
            {
                abRightActionsBuilder.addAction(createBackAction(R.string.location_share).setShowIcon(true));
                setDisplayOptions = 1;
            }

            else
            {
                abRightActionsBuilder.addAction(createSearchAction(true));
                abRightActionsBuilder.addAction(createShareAction());
                setDisplayOptions = 35;
            }

            // The enabled state of this search action follows isNotFavoritesMode, so it is
            // disabled only in favorites mode.
            abRightActionsBuilder.addAction(createSearchAction(isNotFavoritesMode()));
            abRightActionsBuilder.dispatch();
            actionBar.setDisplayOptions(setDisplayOptions);
            setBackActionTitle();
        }
    }

    final boolean isNotFavoritesMode()
    {
        // True for every other mode, including a null mode.
        return mLocationMode != LocationMode.MODE_FAVORITES_LOCATIONS;
    }

    final void setBackActionTitle()
    {
        int resId;
        // Picks the back title from the current mode; current-location, place-on-map and any other
        // mode fall to the generic share title. It runs again whenever the favorites view changes
        // the mode.
        switch (mLocationMode)
        {
            case MODE_SHOW_LOCATION_ON_MAP:
                resId = R.string.location_show_on_map;
                break;

            case MODE_FAVORITES_LOCATIONS:
                resId = R.string.location_favorites_locations;
                break;

            case MODE_SHOW_US_ON_MAP:
                resId = R.string.group_chat_show_us_on_map;
                break;

            default:
                resId = R.string.call_location_share;
        }
        actionBar.setBackAction(createBackAction(resId));
    }

    /**
     * Set up the search display
     */
    private void setSearchUIComponents()
    {
        ReportManagerAPI.debug(TAG, "setSearchUIComponents()");

        if (getView() != null)
        {
            // The adapter is kept in a field so search results can later replace its contents.
            searchAdapter = new PlaceListAdapter(this);
            ((ListView) getView().findViewById(R.id.lv_location_search_result)).setAdapter(searchAdapter);
        }
    }

    /**
     * Set up the map
     */
    private void setMapUIComponents()
    {
        ReportManagerAPI.debug(TAG, "setMapUIComponents()");

        // Only requests the map when none is held; getMapAsync returns at once and delivers the
        // map later to the callback.
        if (mMap == null)
        {
            // Get it from the child fragment manager
            mapFragment = (CustomSupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

            mapFragment.getMapAsync(new MapReadyCallback(this));
        }
    }

    /**
     * Retrieves all GC participants location
     */
    final void loadGroupChatLocations()
    {
        ReportManagerAPI.debug(TAG, "loadGroupChatLocations()");

        // Without a group chat URI there is nothing to query, so no markers are added.
        if (peerUri == null)
            return;

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "GC uri: " + peerUri);
        // Call the API to retrieve the locations from GC participants
        int timeout = AppModuleManager.getInstance().getIntArgument("Recent", "show_us_on_map_validity");
        // Results arrive asynchronously through the callback, which is expected to hand them to
        // displayGroupChatLocationsOnMap.
        GeolocationAPI.listLastLocationsGroupChat(
                new LocationListCallbackImpl(this), peerUri,
                com.dortatra.wcl.Location.LocationType.LOC_OWN_LOCATION,
                timeout
        );
    }

    /**
     * Display participants locations.
     *
     * @param locations Participants locations
     */
    void displayGroupChatLocationsOnMap(List<LocationEntry> locations)
    {
        // Entries without coordinates are skipped entirely: they add no bounds, no marker and no
        // address lookup. An empty list leaves the camera where it is.
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                "displayGroupChatLocationsOnMap() Number of participants: " + locations.size());

        // Process locations
        if (!locations.isEmpty())
        {
            // Collect the bounds of all locations
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // Add a marker for each location
            for (LocationEntry le : locations)
            {
                if (le.getLatLng() != null)
                {
                    builder.include(le.getLatLng());
                    // Only contact entries get an avatar marker; each entry with coordinates is
                    // still reverse geocoded for its address.
                    if (le instanceof ContactLocationEntry)
                    {
                        ContactLocationEntry contactEntry = (ContactLocationEntry) le;
                        addLocationMarker(le.getLatLng(), contactEntry.getContact(), new MarkerAddedCallback(this, le));
                    }
                    resolveEntryAddress(getActivity(), le);
                }
            }

            // Move the camera to the given bounds
            mMap.setOnMapLoadedCallback(new MapBoundsFitter(this, builder));
        }
        else
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "No locations found to show on map");
        }
    }

    public Location getCurrentLocation()
    {
        return mCurrentLocation;
    }

    private ActionItem createShareAction()
    {
        // The share action reuses the done icon from the theme and is wired to the back-style
        // listener.
        return new ActionItem("Share")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarAudioDoneButton))
                .setListener(new ActionBarBackListener(this));
    }

    ActionItem createSearchAction(boolean isEnabled)
    {
        // Every search action, enabled or not, shares the same theme icon and listener; only the
        // enabled flag differs.
        ActionItem searchAction = new ActionItem("Search")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarSearchIconTop))
                .setEnabled(isEnabled)
                .setListener(new ActionBarListener(this));

        return searchAction;
    }

    final void refreshUi()
    {
        // Skips the refresh once the fragment is detached or its view is gone.
        if (getActivity() == null || getView() == null)
            return;

        // runOnUiThread runs the updater at once when already on the UI thread and otherwise posts
        // it, so callers on any thread may use this.
        getActivity().runOnUiThread(new FavoriteStateUpdater(this));
    }

    private ActionItem createBackAction(int resId)
    {
        return new ActionItem("Back").setTitleResId(resId).setListener(new BackNavigationListener(this));
    }

    private void setupLayersButton()
    {
        if (getView() != null)
            getView().findViewById(R.id.iv_button_layers).setOnClickListener(new TrackLocationListener(this));
    }

    private void setupNavigateButton()
    {
        if (getView() != null)
        {
            View navigateButton = getView().findViewById(R.id.iv_button_navigate);
            // Show-us mode has no navigate button; in other modes it starts disabled until
            // setNavigateActionEnable turns it on.
            if (mLocationMode == LocationMode.MODE_SHOW_US_ON_MAP)
                navigateButton.setVisibility(View.GONE);
            else
            {
                navigateButton.setEnabled(false);
                navigateButton.setOnClickListener(new ShareLocationListener(this));
            }
        }
    }

    private void setupFavoritesButton()
    {
        if (getView() != null)
        {
            View favoritesButton = getView().findViewById(R.id.iv_button_favorites);
            // Show-us mode hides the favorites button as well; elsewhere it toggles favorites
            // through its listener.
            if (mLocationMode == LocationMode.MODE_SHOW_US_ON_MAP)
                favoritesButton.setVisibility(View.GONE);
            else
                favoritesButton.setOnClickListener(new FavoriteToggleListener(this));
        }
    }

    /**
     * Forces slider UI update for LocationType.FAVORITE_LOCATION places as their name and address may have changed.
     * This method relies on LocationSliderFragment.getItems() and LocationMapPresenter.getPlaces() to be aligned and
     * in the same order for the update to work properly
     */
    final void forceMarkerDetailsUpdate()
    {
        ReportManagerAPI.debug(TAG, "forceMarkerDetailsUpdate()");

        LocationSliderFragment fragment = getListFragment();
        if (fragment != null)
        {
            if (fragment.getLocationMode() == LocationMode.MODE_FAVORITES_LOCATIONS)
            {
                List<LocationEntry> items = fragment.getItems();
                List<Place> places = mLocationMapPresenter.getPlaces();
                // The copy is positional and only runs when both lists have the same non-zero
                // size; with 3 items and 3 places, item i takes the name and address of place i,
                // while 3 items and 2 places change nothing.
                if (items.size() == places.size() && places.size() != 0)
                {
                    int i = 0;
                    for (LocationEntry item : items)
                    {
                        Place place = places.get(i);
                        item.setTitleAndAddress(place.getName(), place.getAddress());
                        i++;
                    }
                }
            }
        }
    }

    final void processShareAction()
    {
        // Builds the result for the caller from the mode, the selected slider entry and
        // selectedMarker, then always finishes the activity unless current-location mode has no
        // fix yet.
        ReportManagerAPI.debug(TAG, "processShareAction() mLocationMode: " + mLocationMode);

        LatLng latLng = null;
        float accuracy = 0;
        String name = "";
        String address = "";

        switch (mLocationMode)
        {
            case MODE_CURRENT_LOCATION:
                // Without a fix the user is told the location is still being acquired and the
                // screen stays open.
                if (mCurrentLocation == null)
                {
                    Toast.makeText(getActivity(), R.string.location_acquiring_location, Toast.LENGTH_SHORT).show();
                    return;
                }

                latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                // Precision is only filled from a live fix; every other mode reports 0. For a fix
                // at 1.3, 103.8 with accuracy 12.0 the extras carry those three values.
                accuracy = mCurrentLocation.getAccuracy();
                break;

            case MODE_PLACE_ON_MAP:
            case MODE_SHOW_LOCATION_ON_MAP:
            case MODE_FAVORITES_LOCATIONS:
                // Place, show and favorites modes share whatever marker is selected.
                latLng = selectedMarker.getPosition();
                break;
        }

        // Name and address come from the selected slider entry first, else from the entry tied to
        // selectedMarker; an empty address is replaced by the generic location name.
        LocationEntry selectedEntry = getSelectedEntry();
        if (selectedEntry != null)
        {
            name = selectedEntry.getShortAddress();
            address = TextUtils.isEmpty(selectedEntry.getAddress()) ?
                    getString(R.string.location_generic_name) :
                    selectedEntry.getAddress();
        }
        else if (entryMarkers.containsKey(selectedMarker))
        {
            LocationEntry entry = entryMarkers.get(selectedMarker);
            name = entry.getShortAddress();
            address = TextUtils.isEmpty(entry.getAddress()) ?
                    getString(R.string.location_generic_name) :
                    entry.getAddress();
        }

        // Without coordinates no result is set, so finishing returns the activity's default result
        // to the caller.
        if (latLng != null)
        {
            Intent intent = new Intent();
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_MODE", mLocationMode);
            intent.putExtra("com.singtel.wavee.release.intent.extra.LOCATION_NAME", name);
            intent.putExtra("com.singtel.wavee.release.intent.extra.LOCATION_LATITUDE", latLng.latitude);
            intent.putExtra("com.singtel.wavee.release.intent.extra.LOCATION_LONGITUDE", latLng.longitude);
            intent.putExtra("com.singtel.wavee.release.intent.extra.LOCATION_PRECISION", accuracy);
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_ADDRESS", address);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }

        getActivity().finish();
    }

    final void processSearchAction()
    {
        ReportManagerAPI.debug(TAG, "processSearchAction()");

        View view = getView();
        if (view == null)
            return;

        // Hides the slider and the three map buttons and shows the result list; cancelSearch
        // undoes each of these steps.
        slidingPanel.setVisibility(View.GONE);
        view.findViewById(R.id.iv_button_layers).setVisibility(View.GONE);
        view.findViewById(R.id.iv_button_navigate).setVisibility(View.GONE);
        view.findViewById(R.id.iv_button_favorites).setVisibility(View.GONE);
        view.findViewById(R.id.fl_location_search_results_container).setVisibility(View.VISIBLE);
        view.findViewById(R.id.lv_location_search_result).setVisibility(View.VISIBLE);
        actionBar.setCustomView(createSearchView());
        // The action bar switches to display options 64 to show the search view; cancelSearch
        // restores options 35.
        actionBar.setDisplayOptions(64);
        // The keyboard is opened on the newly installed text field so typing can start at once.
        AppUtils.showKeyboard(actionBar.getCustomView().findViewById(R.id.et_actionbar_search_text));
    }

    void setNavigateActionEnable(boolean enable)
    {
        ReportManagerAPI.debug(TAG, "setNavigateActionEnable() " + enable);

        if (getView() != null)
        {
            // Enable the action only if the location it is valid
            boolean locationEnable = mCurrentLocation == null ? false : enable;
            getView().findViewById(R.id.iv_button_navigate).setEnabled(locationEnable);
        }
    }

    void updateEntrySubtitle(String subtitle, LocationType entryType)
    {
        // DROPPED_PIN clears the list before writing the new pin text; CURRENT_LOCATION writes
        // straight to the entry tied to the current marker when one is tracked, otherwise to the
        // list item of that type. Other types are ignored.
        ReportManagerAPI.debug(TAG, "updateEntrySubtitle() subtitle: " + subtitle);

        LocationSliderFragment fragment = getListFragment();
        if (fragment != null)
        {
            switch (entryType)
            {
                case DROPPED_PIN:
                    fragment.clearList();
                    fragment.updateItemText(LocationType.DROPPED_PIN, null, subtitle);
                    break;

                case CURRENT_LOCATION:
                    if (entryMarkers.containsKey(currentLocationMarker))
                    {
                        LocationEntry entry = entryMarkers.get(currentLocationMarker);
                        entry.setTitleAndAddress(null, subtitle);
                    }
                    else
                    {
                        fragment.updateItemText(LocationType.CURRENT_LOCATION, null, subtitle);
                    }
                    break;

                case RECEIVED_LOCATION:
                    fragment.updateItemText(LocationType.RECEIVED_LOCATION, null, subtitle);
                    break;

                default:
                    break;
            }
        }

        // The refresh runs even when no list fragment is available.
        refreshUi();
    }

    private void mapEntryTypeToMode(LocationType type)
    {
        // Derives the mode from an entry type; an unlisted type leaves the mode unchanged.
        // hideFavouriteLocations uses it to restore the mode of the entry selected before
        // favorites opened.
        switch (type)
        {
            case DROPPED_PIN:
            case NEARBY_PLACE:
                mLocationMode = LocationMode.MODE_PLACE_ON_MAP;
                break;

            case CURRENT_LOCATION:
                mLocationMode = LocationMode.MODE_CURRENT_LOCATION;
                break;

            case RECEIVED_LOCATION:
                mLocationMode = LocationMode.MODE_SHOW_LOCATION_ON_MAP;
                break;

            case CONTACT_LOCATION:
                mLocationMode = LocationMode.MODE_SHOW_US_ON_MAP;
                break;

            case FAVORITES:
            case FAVORITE_LOCATION:
                mLocationMode = LocationMode.MODE_FAVORITES_LOCATIONS;
                break;
        }
    }

    void selectEntryType(LocationType entryType)
    {
        // Only the dropped pin, current location and received location types change the mode and
        // the list selection; other types do nothing and skip the refresh.
        ReportManagerAPI.debug(TAG, "updateEntrySubtitle() type: " + entryType);

        LocationSliderFragment fragment = getListFragment();
        if (fragment != null)
        {
            switch (entryType)
            {
                case DROPPED_PIN:
                    mLocationMode = LocationMode.MODE_PLACE_ON_MAP;
                    fragment.selectItemType(LocationType.DROPPED_PIN);
                    break;

                case CURRENT_LOCATION:
                    mLocationMode = LocationMode.MODE_CURRENT_LOCATION;
                    fragment.selectItemType(LocationType.CURRENT_LOCATION);
                    break;

                case RECEIVED_LOCATION:
                    mLocationMode = LocationMode.MODE_SHOW_LOCATION_ON_MAP;
                    fragment.selectItemType(LocationType.RECEIVED_LOCATION);
                    break;

                default:
                    break;
            }
            refreshUi();
        }
    }

    final void selectEntryAt(int position)
    {
        ReportManagerAPI.debug(TAG, "updateEntrySubtitle() position: " + position);

        // Selection by row is used for contact, favorite and nearby entries, whose rows are not
        // unique by type.
        LocationSliderFragment fragment = getListFragment();
        if (fragment != null)
            fragment.selectItemAt(position);
    }

    void resolveEntryAddress(FragmentActivity activity, LocationEntry entry)
    {
        // Entries or activities that are missing, and entries without coordinates, are skipped;
        // the name found is handed to a callback bound to that entry.
        if (activity != null && entry != null && entry.getLatLng() != null)
            mLocationMapPresenter.reverseGeocodeToCallback(activity, entry.getLatLng(), new LocationNameCallback(this, entry));
    }

    final LocationEntry getSelectedEntry()
    {
        // Null when the fragment is detached or no item is selected.
        LocationSliderFragment fragment = getListFragment();
        return fragment != null ? fragment.getSelectedItem() : null;
    }

    void setEntryPosition(LocationType entryType, LatLng coordinates)
    {
        LocationSliderFragment fragment = getListFragment();
        // Silently does nothing when no list fragment is available.
        if (fragment != null)
            fragment.updateItemLocation(entryType, coordinates);
    }

    final LocationSliderFragment getListFragment()
    {
        FragmentActivity baseActivity = getActivity();
        // Returns null once detached; the cast assumes the panel always holds a
        // LocationSliderFragment.
        return baseActivity == null ? null : ((LocationSliderFragment) slidingPanel.getFragment(baseActivity.getSupportFragmentManager()));
    }

    @Override
    public com.google.android.gms.maps.GoogleMap getMap()
    {
        return mMap;
    }

    public LocationMode getLocationMode()
    {
        return mLocationMode;
    }

    public boolean isFollowingCurrentLocation()
    {
        return followingCurrentLocation;
    }

    public boolean isCurrentLocationRequested()
    {
        return currentLocationRequested;
    }

    public LocationMapPresenter getMarkerManager()
    {
        return mLocationMapPresenter;
    }

    public void onMapLongClick(LatLng latLng)
    {
        // Long clicks are ignored in show-location and favorites modes; otherwise they switch to
        // place-on-map and drop an untitled pin at the clicked point.
        if (mLocationMode != LocationMode.MODE_SHOW_LOCATION_ON_MAP && mLocationMode != LocationMode.MODE_FAVORITES_LOCATIONS)
        {
            ReportManagerAPI.debug(TAG, "processMapLongClick(LatLng position)");

            mLocationMode = LocationMode.MODE_PLACE_ON_MAP;

            // Update the map
            setMarkerPosition(latLng, null, LocationType.DROPPED_PIN);
        }
    }

    public void onMapLongClickWithTitle(LatLng latLng, String title)
    {
        // Same rules as onMapLongClick, but the dropped pin starts with the given title.
        if (mLocationMode != LocationMode.MODE_SHOW_LOCATION_ON_MAP && mLocationMode != LocationMode.MODE_FAVORITES_LOCATIONS)
        {
            ReportManagerAPI.debug(TAG, "processMapLongClick(LatLng position, String selectedLocation)");

            mLocationMode = LocationMode.MODE_PLACE_ON_MAP;

            setMarkerPosition(latLng, title, LocationType.DROPPED_PIN);
        }
    }

    public void onFavoritesClick(int position)
    {
        ReportManagerAPI.debug(TAG, "onFavoritesClickListener()");

        // Favorites need a fix first; without one only a toast is shown.
        if (mCurrentLocation == null)
        {
            Toast.makeText(getActivity(), R.string.location_acquiring_location, Toast.LENGTH_SHORT).show();
            return;
        }

        setNavigateActionEnable(true);

        BaseActivity baseActivity = (BaseActivity) getActivity();

        LocationSliderFragment fragment = getListFragment();
        // A position beyond the current list is ignored.
        if (fragment == null || fragment.getItems().size() <= position)
            return;

        LocationEntry entry = fragment.getItems().get(position);
        if (entry.getType() == LocationType.FAVORITES)
        {
            // The favorites list only opens when the presenter holds at least one place; otherwise
            // a toast says there are none.
            if (mLocationMapPresenter.getPlaces().size() > 0)
            {
                mLocationMode = LocationMode.MODE_FAVORITES_LOCATIONS;
                fragment = LocationSliderFragment.newInstanceWithPlaces(this, mLocationMode, mLocationMapPresenter.getPlaces());
                slidingPanel.showFragment(baseActivity.getSupportFragmentManager(), fragment, true, true);
                // Pending transactions run at once so the new list fragment is in place before the
                // layout listener and getListFragment read it.
                executePendingTransactions(baseActivity.getSupportFragmentManager());
                slidingPanel.getViewTreeObserver().addOnGlobalLayoutListener(
                        new FavoritesLayoutReadyListener(this)
                );
            }
            else
            {
                Toast.makeText(baseActivity, R.string.location_no_favorite_locations, Toast.LENGTH_LONG).show();
            }
        }

        // The back title and a disabled search action are applied whenever a fix exists and the
        // position is valid, even when the clicked entry is not the favorites entry.
        setBackActionTitle();
        actionBar.newRightActionsBuilder().addAction(createSearchAction(false)).dispatch();
    }

    final void showFavouriteLocations()
    {
        ReportManagerAPI.debug(TAG, "showFavouriteLocations()");

        // Normal markers are only hidden, not removed, so hideFavouriteLocations can show them
        // again unchanged.
        favoriteMarkers.clear();

        // Hide all previous markers
        Iterator iterator = entryMarkers.entrySet().iterator();
        ReportManagerAPI.debug(TAG, "showFavouriteLocations() hiding markers: " + entryMarkers.size());
        while (iterator.hasNext())
        {
            @SuppressWarnings("unchecked")
            Map.Entry<com.google.android.gms.maps.model.Marker,LocationEntry> mapElement = (Map.Entry<com.google.android.gms.maps.model.Marker,LocationEntry>) iterator.next();
            mapElement.getKey().setVisible(false);
        }

        // Show favorite location markers
        List<LocationEntry> favoriteEntries = getListFragment().getItemsOfType(LocationType.FAVORITE_LOCATION);
        // Each favorite gets a marker; the selected one is added selected with a camera update to
        // its position at the current zoom, the rest with no camera move.
        for (LocationEntry favoriteEntry : favoriteEntries)
        {
            LatLng latLng = favoriteEntry.getLatLng();
            com.dortatra.wcl.Location newLocation = new com.dortatra.wcl.Location();
            newLocation.setLatitude(latLng.latitude);
            newLocation.setLongitude(latLng.longitude);

            if (favoriteEntry.isSelected())
            {
                com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, mMap.getCameraPosition().zoom);
                addMarker(newLocation, favoriteEntry.getTitle(), favoriteEntry.getType(), cameraUpdate, true, new SelectedMarkerCallback(this, favoriteEntry));
            }
            else
            {
                addMarker(newLocation, favoriteEntry.getTitle(), favoriteEntry.getType(), null, false, new MarkerRegisterCallback(this, favoriteEntry));
            }
        }
    }

    public void hideFavouriteLocations()
    {
        ReportManagerAPI.debug(TAG, "hideFavouriteLocations()");

        // Hide favorite location markers
        Iterator iterator = favoriteMarkers.entrySet().iterator();
        // Favorite markers are removed from both the map and the map of favorites, so reopening
        // favorites starts clean.
        ReportManagerAPI.debug(TAG, "hideFavouriteLocations() | Removing favourite markers... Size: " + favoriteMarkers.size());
        while (iterator.hasNext())
        {
            @SuppressWarnings("unchecked")
            Map.Entry<com.google.android.gms.maps.model.Marker,LocationEntry> mapElement = (Map.Entry<com.google.android.gms.maps.model.Marker,LocationEntry>) iterator.next();
            mapElement.getKey().remove();
            iterator.remove();
        }

        // Recover the previous markers
        ReportManagerAPI.debug(TAG, "hideFavouriteLocations() | Recovering previous markers... Size: " + entryMarkers.size());
        // Restores every normal marker; a selected entry's marker gets the camera, its info
        // window, the mode of its type and becomes selectedMarker. With several selected entries,
        // the last one in iteration order wins.
        iterator = entryMarkers.entrySet().iterator();
        while (iterator.hasNext())
        {
            @SuppressWarnings("unchecked")
            Map.Entry<com.google.android.gms.maps.model.Marker,LocationEntry> mapElement = (Map.Entry<com.google.android.gms.maps.model.Marker,LocationEntry>) iterator.next();
            com.google.android.gms.maps.model.Marker mapEntryMarker = mapElement.getKey();
            mapEntryMarker.setVisible(true);
            if (mapElement.getValue().isSelected())
            {
                moveCameraToMarker(mapEntryMarker, false);
                mapEntryMarker.showInfoWindow();
                mapEntryTypeToMode(mapElement.getValue().getType());
                selectedMarker = mapEntryMarker;
            }
        }
        refreshUi();
    }

    public void removeFavorite(int position)
    {
        LocationSliderFragment fragment = getListFragment();
        // Positions beyond the list are ignored, and only favorite-location rows open the
        // presenter's action dialog.
        if (fragment == null || fragment.getItems().size() <= position)
            return;

        if (fragment.getItems().get(position).getType() == LocationType.FAVORITE_LOCATION)
            mLocationMapPresenter.showFavoriteActionDialog(position);
    }

    public void onItemClick(int selectedItem)
    {
        ReportManagerAPI.debug(TAG, "onClickListener itemPosition: " + selectedItem);

        LocationSliderFragment fragment = getListFragment();
        // A click beyond the list is ignored.
        if (fragment == null || fragment.getItems().size() <= selectedItem)
            return;

        LocationEntry entry = fragment.getItems().get(selectedItem);
        // Navigate is enabled for every type except current location, and still only when a fix
        // exists.
        setNavigateActionEnable(entry.getType() != LocationType.CURRENT_LOCATION);
        switch (entry.getType())
        {
            case DROPPED_PIN:
                selectEntryType(LocationType.DROPPED_PIN);
                break;

            case CURRENT_LOCATION:
                // A current-location click without a fix returns before any marker is placed.
                if (mCurrentLocation == null)
                {
                    Toast.makeText(getActivity(), R.string.location_acquiring_location, Toast.LENGTH_SHORT).show();
                    return;
                }
                else
                {
                    selectEntryType(LocationType.CURRENT_LOCATION);
                }
                break;

            case CONTACT_LOCATION:
                mLocationMode = LocationMode.MODE_SHOW_US_ON_MAP;
                selectEntryAt(selectedItem);
                break;

            case FAVORITE_LOCATION:
                mLocationMode = LocationMode.MODE_FAVORITES_LOCATIONS;
                selectEntryAt(selectedItem);
                break;

            case NEARBY_PLACE:
                mLocationMode = LocationMode.MODE_PLACE_ON_MAP;
                selectEntryAt(selectedItem);
                break;

            case RECEIVED_LOCATION:
                selectEntryType(LocationType.RECEIVED_LOCATION);
                break;
        }
        // Reached by every type except a current-location click without a fix, including types not
        // in the switch, which keep the previous mode.
        setMarkerPosition();
    }

    void moveCameraToMarker(com.google.android.gms.maps.model.Marker marker, boolean zoomIn)
    {
        if (mMap != null && marker != null)
        {
            LatLng latLng = marker.getPosition();
            if (latLng != null)
            {
                // zoomIn jumps to zoom level 15; otherwise the present zoom is kept and only the
                // centre moves.
                float zoom = zoomIn ? 15 : mMap.getCameraPosition().zoom;
                com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, zoom);
                mMap.animateCamera(cameraUpdate);
            }
        }
    }

    /**
     * Animates the camera to a position which contains all the given boundaries.
     *
     * @param bounds   Boundaries to fit in the screen
     * @param padding  Camera padding
     */
    void animateCameraToBounds(LatLngBounds bounds, int padding)
    {
        // When the padded update throws, for instance because the padding does not fit the map
        // view, the same bounds are retried with zero padding.
        if (mMap != null && bounds != null)
        {
            try
            {
                com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, padding);
                mMap.animateCamera(cameraUpdate);
            }

            catch (Exception e)
            {
                com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, 0);
                mMap.animateCamera(cameraUpdate);
            }
        }
    }

    /**
     * Updates the current location and, once the map is loaded, refreshes the map on the UI thread
     *
     * @param currentLocation Current Location
     */
    public void updateCurrentLocation(Location currentLocation)
    {
        // A null location is ignored and the previous fix is kept.
        if (currentLocation != null)
        {
            ReportManagerAPI.debug(TAG, "setCurrentLocationMarker currentLocation: " + currentLocation);

            // The fix is stored even when the map is not loaded, so sharing, search and nearby
            // lookups can use it before the first map update.
            mCurrentLocation = currentLocation;

            // Manipulating the map UI components in some of the below methods requires the
            // FragmentActivity Looper and this method can be called by anyone
            if (mapLoaded && getActivity() != null && !getActivity().isFinishing())
                getActivity().runOnUiThread(new CurrentLocationUpdater(this));
            else
                ReportManagerAPI.debug(TAG, "setCurrentLocationMarker leaving without UI update... | mMapLoaded: " + mapLoaded + " | getActivity() is null? " + (getActivity() == null));
        }
    }

    /**
     * Get the corresponding icon according to the type of location
     *
     * @param type the type of location
     *
     * @return int the icon
     */
    int getEntryIconAttr(LocationType type)
    {
        // Received locations reuse the dropped-pin icon, and nearby places plus every unlisted
        // type get the nearby-place icon.
        int result;
        switch (type)
        {
            case DROPPED_PIN:
                result = BaseActivity.getThemeAttributeResourceId(R.attr.iconLocationEntryDroppedPin);
                break;

            case CURRENT_LOCATION:
                result = BaseActivity.getThemeAttributeResourceId(R.attr.iconLocationEntryPinCurrentLocation);
                break;

            case RECEIVED_LOCATION:
                result = BaseActivity.getThemeAttributeResourceId(R.attr.iconLocationEntryDroppedPin);
                break;

            case FAVORITE_LOCATION:
                result = BaseActivity.getThemeAttributeResourceId(R.attr.iconLocationEntryFavoriteLocation);
                break;

            case NEARBY_PLACE:
            default:
                result = BaseActivity.getThemeAttributeResourceId(R.attr.iconLocationEntryNearbyPlace);
        }
        return result;
    }

    /**
     * Creates a marker on the map.
     *
     * @param newLocation New marker location
     * @param title Marker title (user name)
     */
    public void addMarker(com.dortatra.wcl.Location newLocation, String title, LocationType entryType, com.google.android.gms.maps.CameraUpdate cameraUpdate, boolean selectMarker, MarkerAction markerAddedListener)
    {
        // Add marker only if the map is defined
        if (mMap == null || getActivity() == null || getActivity().isFinishing())
            return;

        ReportManagerAPI.debug(TAG, "addMarker newLocation: " + ToStringHelper.toAndroidLocationString(newLocation) + ", title: " + title + ", MapEntryType: " + entryType);

        // Manipulating the map UI components in some of the below methods requires the
        // FragmentActivity Looper and this method can be called by anyone
        getActivity().runOnUiThread(new MarkerCreationTask(this, entryType, newLocation, title, markerAddedListener, selectMarker, cameraUpdate));
    }

    /**
     * Creates a marker in the map for the contact
     */
    private void addLocationMarker(final LatLng latLng, URI fromUri, final MarkerAction markerAction)
    {
        // A missing sender falls back to the user's own account URI.
        if (fromUri == null || fromUri.equals(""))
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "addMarker Show location on map, getFrom == null");
            fromUri = AppUtils.getAccountUri();
        }

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "addMarker Show location on map; contact uri: " + fromUri);

        final URI uri = fromUri;
        final Contact contact = ContactUtils.getContactByUri(fromUri);

        String name;
        // The user's own marker is labelled with the "me" string; any other sender gets a display
        // name built from the URI and the stored contact.
        if (uri != null && uri.equals(AppUtils.getAccountUri()))
        {
            name = getString(R.string.location_me);
        }
        else
        {
            // Build the peer's display name
            ContactDisplayNames.DisplayRequest builder = new ContactDisplayNames.DisplayRequest()
                    .setUri(uri)
                    .setContact(contact);
            name = ContactDisplayNames.buildDisplayName(builder).toString();
        }

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "addMarker username: " + name);
        final String username = name;

        // Create the avatar
        AvatarGridBuilder2.AvatarParams params = new AvatarGridBuilder2.AvatarParams()
                .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.chat_avatar_style))
                .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.chat_avatar_style))
                .addUri(uri);

        // Add a marker to the map
        AvatarGridBuilder2.buildInto(params, new ContactBitmapCallback(this, latLng, username, markerAction));
    }

    /**
     * Adds marker for received location.
     *
     * @param latLng    Location coordinates
     * @param fromUri   Contact
     */
    void addContactMarker(LatLng latLng, URI fromUri)
    {
        // Needs both a position and a sender; otherwise no marker is added.
        if (latLng == null || fromUri == null)
            return;

        ReportManagerAPI.debug(TAG, "addContactMarker()");

        LocationSliderFragment fragment = getListFragment();
        if (fragment != null)
        {
            List<LocationEntry> entries = fragment.getItemsOfType(LocationType.RECEIVED_LOCATION);
            // Only the first received-location entry is linked to the marker, or none when the
            // list has no such entry.
            LocationEntry entry = (entries != null && entries.size() >= 1) ? entries.get(0) : null;

            boolean createMarker = (contactMarker == null);

            // The contactMarker was created, replace selected
            if (!createMarker && entryMarkers.containsKey(contactMarker))
            {
                if (entry != null)
                {
                    entryMarkers.put(contactMarker, entry);
                }
                selectedMarker = contactMarker;
                selectedMarker.showInfoWindow();
                moveCameraToMarker(selectedMarker, false);
            }
            else
            {
                // The create flag is true only when no contact marker existed before.
                addLocationMarker(latLng, fromUri, new ContactMarkerCallback(this, entry, createMarker));
            }
        }
    }

    /**
     * Sets the position of the marker.
     *
     * @param newPosition New position of the marker
     * @param title Marker title (address)
     */
    public void setMarkerPosition(LatLng newPosition, String title, LocationType entryType)
    {
        ReportManagerAPI.debug(TAG, "setMarkerPosition LatLng " + newPosition + ", Title " + title + ", MapEntryType " + entryType.name());

        // The map's LatLng is copied into the library Location that addMarker expects.
        com.dortatra.wcl.Location newLocation = new com.dortatra.wcl.Location();
        newLocation.setLatitude(newPosition.latitude);
        newLocation.setLongitude(newPosition.longitude);

        // A dropped pin first updates and selects its slider row so the new marker matches the
        // list.
        if (entryType == LocationType.DROPPED_PIN)
        {
            updateEntrySubtitle(title, LocationType.DROPPED_PIN);
            selectEntryType(LocationType.DROPPED_PIN);
        }

        setEntryPosition(entryType, newPosition);
        // The marker is added selected and without a camera update or listener.
        addMarker(newLocation, title, entryType, null, true, null);
    }

    void replaceCurrentMarker(com.google.android.gms.maps.model.Marker marker)
    {
        // Without a current-location entry, nothing is replaced and the new marker is not tracked.
        List<LocationEntry> entryList = getListFragment().getItemsOfType(LocationType.CURRENT_LOCATION);
        if (entryList == null || entryList.size() == 0)
            return;

        LocationEntry prevEntry = entryList.get(0);
        if (currentLocationMarker != null)
        {
            // The old marker leaves both the map and entryMarkers, so only one current-location
            // marker remains tracked.
            currentLocationMarker.remove();

            // Remove reference to old marker
            entryMarkers.remove(currentLocationMarker);
        }
        currentLocationMarker = marker;

        // Set reference to new current marker
        entryMarkers.put(currentLocationMarker, prevEntry);
    }

    void replaceEntryMarker(com.google.android.gms.maps.model.Marker oldMarker, com.google.android.gms.maps.model.Marker newMarker)
    {
        // Needs a selected entry; without one, neither marker is touched.
        LocationEntry entry = getSelectedEntry();
        if (entry == null)
            return;

        LocationType entryType = entry.getType();
        // An untracked old marker is removed here; tracked ones are removed by the type sweep
        // below.
        if (oldMarker != null && !entryMarkers.containsKey(oldMarker))
            oldMarker.remove();

        // Non-contact types keep one tracked marker per type: every marker of the selected entry's
        // type is removed, then the new marker is bound to that entry. Contact markers are left
        // alone and the new marker is not tracked.
        if (entryType != LocationType.CONTACT_LOCATION)
        {
            // Remove every marker of the same type
            Iterator mapIterator = entryMarkers.entrySet().iterator();
            while (mapIterator.hasNext())
            {
                Map.Entry m = (Map.Entry) mapIterator.next();
                if (((Map.Entry<com.google.android.gms.maps.model.Marker, LocationEntry>) m).getValue().getType() == entryType)
                {
                    ((Map.Entry<com.google.android.gms.maps.model.Marker, LocationEntry>) m).getKey().remove();
                    mapIterator.remove();
                }
            }
            entryMarkers.put(newMarker, entry);
        }
    }

    /**
     * Shows the marker of the selected slider entry, creating it when no marker is linked to the entry.
     */
    final void setMarkerPosition()
    {
        ReportManagerAPI.debug(TAG, "setMarkerPosition()");

        LocationSliderFragment fragment = getListFragment();
        if (fragment == null)
            return;

        LocationEntry entry = fragment.getSelectedItem();

        // The refresh runs before the checks below, so the UI updates even when nothing is
        // selected.
        refreshUi();

        if (entry == null || entry.getLatLng() == null)
            return;

        // Records whether the focus is on the current location, for use elsewhere in the fragment.
        selectedIsCurrentLocation = entry.getType() == LocationType.CURRENT_LOCATION;

        if (entry.getType() == LocationType.CONTACT_LOCATION)
        {
            if (entry instanceof ContactLocationEntry)
            {
                ContactLocationEntry contactEntry = (ContactLocationEntry) entry;
                ReportManagerAPI.debug(TAG, "setMarkerPosition" + " Type: " + entry.getType().name());

                // The previous selection's info window is closed and selectedMarker cleared before
                // the contact's avatar marker takes focus.
                if (selectedMarker != null)
                {
                    selectedMarker.hideInfoWindow();
                    selectedMarker = null;
                }
                com.google.android.gms.maps.model.Marker marker = uriMarkers.get(contactEntry.getContact());

                ReportManagerAPI.debug(TAG, "setMarkerPosition showInfoWindow LatLng: " + marker.getPosition());
                marker.showInfoWindow();

                moveCameraToMarker(marker, false);
            }
        }

        else
        {
            ReportManagerAPI.debug(TAG, "setMarkerPosition - move the camera to the new marker");

            // Try to find the marker associated to the entry
            Map<com.google.android.gms.maps.model.Marker,LocationEntry> entryMarkers = (mLocationMode == LocationMode.MODE_FAVORITES_LOCATIONS) ?
                    favoriteMarkers : this.entryMarkers;
            // containsValue matches by equals, but the loop below only accepts the very same entry
            // object; when none is found, a new marker is created through the three-argument
            // setMarkerPosition.
            if (entryMarkers.containsValue(entry))
            {
                Iterator mapIterator = entryMarkers.entrySet().iterator();
                while (mapIterator.hasNext())
                {
                    Map.Entry m = (Map.Entry) mapIterator.next();
                    if (((Map.Entry<com.google.android.gms.maps.model.Marker, LocationEntry>) m).getValue() == entry)
                    {
                        selectedMarker = ((Map.Entry<com.google.android.gms.maps.model.Marker, LocationEntry>) m).getKey();
                        selectedMarker.showInfoWindow();
                        moveCameraToMarker(selectedMarker, false);
                        return;
                    }
                }
            }
            setMarkerPosition(entry.getLatLng(), entry.getTitle(), entry.getType());
        }
    }

    public com.google.android.gms.maps.model.Marker getSelectedMarker()
    {
        return selectedMarker;
    }

    @Override
    public void onSlideAnimationStart(float positionY, float targetY)
    {
        // Start and end both run the same short translation from the current to the target offset.
        animateButtonsSlide(positionY, targetY);
    }

    @Override
    public void onSlideAnimationEnd(float positionY, float targetY)
    {
        animateButtonsSlide(positionY, targetY);
    }

    @Override
    public void onSlide(float value)
    {
        // A zero-length translation with fillAfter holds the buttons at the drag offset while the
        // slider moves; only the drawing moves, not the layout.
        if (getView() != null)
        {
            RelativeLayout container = (RelativeLayout) getView().findViewById(R.id.rl_buttons_container);
            TranslateAnimation anim = new TranslateAnimation(0, 0, value, value);
            anim.setDuration(0);
            anim.setFillAfter(true);
            container.startAnimation(anim);
        }
    }

    /**
     * Animate the buttons when the slider is moved.
     *
     * @param positionY Relative position Y where it starts
     * @param targetY   Relative position Y where it stops
     */
    private void animateButtonsSlide(float positionY, float targetY)
    {
        if (getView() != null)
        {
            RelativeLayout container = (RelativeLayout) getView().findViewById(R.id.rl_buttons_container);
            // Runs for 150 ms; the end listener gets a chance to act once the slide settles.
            Animation anim = new TranslateAnimation(0, 0, positionY, targetY);
            anim.setDuration(150);
            anim.setFillEnabled(true);
            anim.setAnimationListener(new AnimationEndListener(this));
            container.startAnimation(anim);
        }
    }

    /**
     * Update the margin of the buttons controls.
     */
    final void updateButtonsMargin()
    {
        if (getView() != null)
        {
            // Get params
            RelativeLayout container = (RelativeLayout) getView().findViewById(R.id.rl_buttons_container);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();

            // Set bottom margin
            if (slidingPanel.getVisibility() == View.GONE)
                params.bottomMargin = 0;
            else
                params.bottomMargin = slidingPanel.getCurrentHeight() +
                        (int) getResources().getDimension(R.dimen.location_buttons_margin_bottom);
            container.setLayoutParams(params);
        }
    }

    /**
     * Update the map padding
     */
    final void updateMapPadding()
    {
        if (mMap == null || getView() == null)
            return;

        RelativeLayout container = (RelativeLayout) getView().findViewById(R.id.rl_buttons_container);

        int bottomPadding;

        // The bottom padding keeps map controls clear of the buttons and slider; a 200 px slider,
        // 120 px buttons and a 16 px margin give 336, and a hidden slider gives just 120.
        if (slidingPanel.getVisibility() == View.GONE)
            bottomPadding = container.getHeight();
        else
            bottomPadding = slidingPanel.getCurrentHeight() + container.getHeight() +
                    (int) getResources().getDimension(R.dimen.location_buttons_margin_bottom);

        int toolbarHeight = (int) getResources().getDimension(R.dimen.action_bar_default_height);
        // The top padding equals the action bar height so the map's own controls sit below the
        // bar.
        mMap.setPadding(0, toolbarHeight, 0, bottomPadding);
    }

    @Override
    public LocationFragment getMapController()
    {
        return this;
    }

    /**
     * Handles the selected position on the UI thread
     *
     * @param selectedItem position to set
     */
    @Override
    public void onPositionSelected(int selectedItem)
    {
        // The refresh is posted to the UI thread and is dropped once the fragment is detached.
        final FragmentActivity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(new LocationListRefresher(this, activity, selectedItem));
    }

    /**
     * Looks up the places near the selected entry, or near the current location, and shows them
     * in the list through showPlaces. Without either position nothing is looked up.
     *
     * @param aroundSelectedEntry true to look around the selected entry
     */
    final void loadNearbyPlaces(boolean aroundSelectedEntry)
    {
        // The selected entry's coordinates win when asked for; otherwise the last fix is used, and
        // with neither nothing is looked up.
        LocationEntry entry = aroundSelectedEntry ? getSelectedEntry() : null;
        LatLng center = null;
        if (entry != null && entry.getLatLng() != null)
            center = entry.getLatLng();
        else if (mCurrentLocation != null)
            center = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        if (center != null)
            mLocationMapPresenter.reverseGeocodeLocation(center);
    }

    @Override
    public void showPlaces(List<Place> places)
    {
        // Places from the presenter are posted to the UI thread together with the activity and
        // dropped once detached.
        final FragmentActivity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(new NearbyPlacesLoader(this, places, activity));
    }

    /**
     * Creates and returns the search component view
     */
    private View createSearchView()
    {
        // With a null root the attach flag has no effect, and the inflated view itself is returned
        // for the action bar.
        View v = LayoutInflater.from(
                getActivity()).inflate(R.layout.searchview, null, true);

        EditText textBox = (EditText) v.findViewById(R.id.et_actionbar_search_text);
        ImageView close = (ImageView) v.findViewById(R.id.iv_actionbar_search_close);

        DebouncedTextWatcher debouncer = createSearchDebouncer();
        // The debouncer is kept as the text field's tag and then hooked to the field's text
        // changes.
        textBox.setTag(debouncer);
        debouncer.attachTo(textBox);

        close.setOnClickListener(createSearchCloseListener());

        return v;
    }

    /**
     * Creates a debouncer that triggers a search execution on text change after
     * 500 ms without any keystroke event.
     */
    private DebouncedTextWatcher createSearchDebouncer()
    {
        return new DebouncedTextWatcher(500, new TextCallbackAdapter(this));
    }

    private View.OnClickListener createSearchCloseListener()
    {
        // The close button gets a RefreshClickListener bound to this fragment.
        return new RefreshClickListener(this);
    }

    public void cancelSearch()
    {
        if (getView() == null)
        {
            ReportManagerAPI.warn(TAG, "invalid view state, unable to cancel search");
            return;
        }

        // Clear the result list
        showSearchResults(new ArrayList<Place>(), false);
        getView().findViewById(R.id.lv_location_search_result).setVisibility(View.GONE);

        // The search view, buttons and slider are restored only when both the action bar and
        // slider exist; display options go back to 35.
        if (actionBar != null && slidingPanel != null)
        {
            AppUtils.hideKeyboard(actionBar.getCustomView());
            actionBar.setDisplayOptions(35);

            getView().findViewById(R.id.fl_location_search_results_container).setVisibility(View.GONE);
            slidingPanel.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.iv_button_layers).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.iv_button_navigate).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.iv_button_favorites).setVisibility(View.VISIBLE);
        }
    }

    void performSearch(String query)
    {
        // Queries shorter than 3 characters clear the results; "ca" clears, while "Cafe" is
        // searched as "cafe".
        if (query != null && query.length() >= 3)
        {
            query = query.toLowerCase();
        }
        else
        {
            query = null;
        }

        // Empty list here informs that the list is being updated
        if (query == null)
        {
            showSearchResults(new ArrayList<Place>(), false);
        }
        else
        {
            // An empty list flagged as updating marks the search as in progress before results
            // arrive.
            showSearchResults(new ArrayList<Place>(), true);

            LatLng location = null;
            // The search is centred on the live fix, else on the last stored location; with
            // neither, no search is started.
            if (mCurrentLocation != null)
            {
                location = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            }
            else
            {
                location = AppPreferences.getLastLocation();
                if (location == null) return;
            }

            // Results come back through PlacesLoadedListener, which is bound to this fragment.
            this.mLocationMapPresenter.reverseGeocodeWithCallback(location, query, new PlacesLoadedListener(this));
        }
    }

    /**
     * Sets a new backing set for the search adapter
     */
    void showSearchResults(ArrayList<Place> places, boolean updating)
    {
        // Results are dropped once the fragment is detached or its view is gone; otherwise the
        // adapter update runs on the UI thread.
        if (getActivity() == null || getView() == null || !isAdded())
            return;

        getActivity().runOnUiThread(new SearchResultsUpdater(this, places, updating));
    }

    /**
     * Shows a dialog that allows the user to add a location to the favorite locations list
     *
     * @param latLng     Coordinates of the location
     * @param inputText  Default text of the name input
     * @param favoriteId Value handed to the save action
     */
    void showAddFavoriteDialog(final LatLng latLng, String inputText, String favoriteId)
    {
        // The dialog is queued at low priority rather than shown at once; Save passes the
        // coordinates and favoriteId to its listener, and Cancel only dismisses.
        DialogOptions.Builder configBuilder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Location Add to Favorites")
                .setSubtitle(getMapController().getString(R.string.location_add_to_favorites))
                .setMode(DialogOptions.DialogMode.INPUT_TEXT)
                .setNegativeButton(inputText)
                .setNeutralButton(getString(R.string.dialog_location_favorite_placeholder));

        configBuilder.addButton(getMapController().getString(R.string.dialog_save), DialogButton.ButtonType.BUTTON_POSITIVE, new PlaceNameDialogListener(this, latLng, favoriteId), true);
        configBuilder.addButton(getMapController().getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new DialogDismissListener(this));

        DialogManager.enqueue(configBuilder.build());
    }

    private void showEnableLocationDialog()
    {
        // Queued under the "Enable location" key, the same key LocationHandler cancels as soon as
        // a fix or address arrives.
        DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Enable location")
                .setSubtitle(getString(R.string.location_dialog_no_locations_found))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.iconLocationGps))
                .setFullscreen(true)
                .setPositiveButton(getString(R.string.location_dialog_no_locations_found_text))
                .addButton(getString(R.string.dialog_settings), DialogButton.ButtonType.BUTTON_POSITIVE, new LocationSettingsDialogListener(this))
                .addButton(getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new DialogFinishListener(this))
                .build());
    }

    /**
     * Handles messages from the CurrentLocationFinder.
     */
    static class LocationHandler extends Handler
    {
        /**
         * A weak reference keeps queued messages from holding a destroyed fragment alive; once it
         * is cleared, each message is ignored.
         */
        WeakReference<LocationFragment> fragmentRef;

        public LocationHandler(LocationFragment locationFragment)
        {
            fragmentRef = new WeakReference<>(locationFragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            final LocationFragment fragment = fragmentRef.get();
            if (fragment == null)
                return;

            switch (msg.what)
            {
                // Location Updater message
                case 2:
                    ReportManagerAPI.debug(TAG, "LocationHandler.handleMessage() msg: MESSAGE_UPDATE_LOCATION");

                    // Any arriving fix makes the enable-location prompt pointless, so it is
                    // withdrawn.
                    DialogManager.cancelDialog("Enable location");

                    Location locationUpdateLocation = (Location) msg.obj;
                    Location currentLocation = fragment.getCurrentLocation();
                    // Fixes are ignored before the map exists or when within 10 metres of the
                    // previous fix; moving 8 m is dropped and leaves mCurrentLocation unchanged,
                    // while moving 40 m is accepted.
                    if (fragment.getMap() == null ||
                            (currentLocation != null && currentLocation.distanceTo(locationUpdateLocation) <= 10))
                        break;

                    LatLng coordinates = new LatLng(locationUpdateLocation.getLatitude(), locationUpdateLocation.getLongitude());

                    fragment.updateCurrentLocation(locationUpdateLocation);
                    // currentLocation still holds the previous fix, so nearby places reload on the
                    // first fix or after a jump of more than 250 m, and only while following.
                    if (fragment.isFollowingCurrentLocation() &&
                            (currentLocation == null || currentLocation.distanceTo(locationUpdateLocation) > 250))
                        fragment.getMarkerManager().reverseGeocodeLocation(coordinates);

                    // Every accepted fix is reverse geocoded; the result is expected back as an
                    // address message.
                    fragment.mLocationMapPresenter.reverseGeocodeToCallback(fragment.getActivity(), coordinates, new LocationNameListener(this));
                    break;

                // No location provider
                case 5:
                    ReportManagerAPI.debug(TAG, "LocationHandler.handleMessage() msg: MESSAGE_NO_LOCATION_PROVIDER");

                    // Only a screen opened on the current location asks the user to enable
                    // location.
                    if (fragment.isCurrentLocationRequested())
                    {
                        fragment.showEnableLocationDialog();
                    }
                    break;

                // Address update
                case 1:

                    ReportManagerAPI.debug(TAG, "LocationHandler.handleMessage() msg: MESSAGE_UPDATE_ADDRESS");

                    // Address results also withdraw the enable-location prompt.
                    DialogManager.cancelDialog("Enable location");

                    com.google.android.gms.maps.model.Marker curSelectedMarker = fragment.getSelectedMarker();
                    com.google.android.gms.maps.model.Marker currMarker = fragment.currentLocationMarker;

                    // Set the location title and address; arg1 3 marks the current location
                    if (msg.arg1 == 3 && currMarker != null)
                    {
                        // For the current location, the slider text is updated first; the marker
                        // gets a default title and its info window only in current-location or
                        // show-us mode, and the window opens only when the selected slider entry
                        // is the current location.
                        fragment.updateEntrySubtitle(msg.obj.toString(), LocationType.CURRENT_LOCATION);

                        if (fragmentRef.get() != null &&
                                (fragmentRef.get().getLocationMode() == LocationMode.MODE_CURRENT_LOCATION ||
                                fragmentRef.get().getLocationMode() == LocationMode.MODE_SHOW_US_ON_MAP))
                        {
                            LocationEntry currEntry = fragment.getSelectedEntry();
                            // Set default current location title
                            if (TextUtils.isEmpty(currMarker.getTitle()))
                            {
                                currMarker.setTitle(fragment.getString(R.string.location_current_location_title));
                            }

                            if (!fragment.suppressInfoWindow && currEntry != null && currEntry.getType() == LocationType.CURRENT_LOCATION)
                            {
                                currMarker.showInfoWindow();
                            }
                        }
                    }
                    else if (curSelectedMarker != null)
                    {
                        // Other addresses belong to the selected marker: place mode refreshes and
                        // selects the dropped pin row, show mode the received row, and any other
                        // mode only retitles the marker.
                        if (fragment.getLocationMode() == LocationMode.MODE_PLACE_ON_MAP)
                        {
                            fragment.updateEntrySubtitle(msg.obj.toString(), LocationType.DROPPED_PIN);
                            fragment.selectEntryType(LocationType.DROPPED_PIN);
                        }
                        else if (fragment.getLocationMode() == LocationMode.MODE_SHOW_LOCATION_ON_MAP)
                        {
                            fragment.updateEntrySubtitle(msg.obj.toString(), LocationType.RECEIVED_LOCATION);
                        }

                        LocationEntry entry = fragment.getSelectedEntry();
                        if (entry != null)
                        {
                            // Update the title
                            curSelectedMarker.setTitle(entry.getTitle());

                            if (!fragment.suppressInfoWindow)
                                curSelectedMarker.showInfoWindow();
                        }
                    }
                    break;

                // Location failed
                case 0:
                    ReportManagerAPI.debug(TAG, "LocationHandler.handleMessage() msg: MESSAGE_ACQUIRE_LOCATION_FAILED");
                    // A failed fix is only logged; the previous location and markers stay as they
                    // were.
                    break;
            }
        }
    }
}
