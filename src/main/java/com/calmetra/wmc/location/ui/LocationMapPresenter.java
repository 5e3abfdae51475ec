/*
 * Connects the location map view to the stored-place backend. It keeps the favorites in places,
 * adds, renames and removes them through GeolocationAPI, and reverse-geocodes map points on the
 * serial AsyncTask executor. Writes go out through GeolocationAPI.updatePlace with a callback that
 * reloads the list. PlaceListLoadCallback then swaps in the new places and reports their number to
 * the PositionListener. The dialog builders enqueue option lists whose action objects call back
 * into this presenter. After detach, view and listener are null, so the methods that check them
 * only log or skip their UI step.
 */
package com.calmetra.wmc.location.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.IntentCreator.LocationIntents;
import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.GeolocationAPI.PlaceListCallback;
import com.dortatra.wcl.Place;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import obfuscated.AddressCallback;
import obfuscated.DialogButton.ButtonType;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.DialogOptions.Builder;
import obfuscated.DialogOptions.DialogMode;
import obfuscated.DialogOptions.DialogType;
import obfuscated.DialogOptions.Priority;

public class LocationMapPresenter implements PlacesSearchListener {
    /**
     * Tag for this class's ReportManagerAPI.log calls; some helper callbacks log under the same
     * literal.
     */
    private final String logTag;
    /**
     * Null after detach; this class's methods that reach the UI check it first.
     */
    LocationView view;
    /**
     * Stored favorites; package-visible because PlaceListLoadCallback replaces the whole list and
     * RenameFavoriteAction reads from it by index.
     */
    List<Place> places;
    /**
     * Receives the current number of stored places after each load or removal; null after detach.
     */
    PositionListener listener;
    /**
     * The last result list handed to onPlacesFound, kept only while a view was attached.
     */
    private List<Place> favoritePlaces;

    public LocationMapPresenter(LocationView view, PositionListener listener) {
        this.logTag = "MapController";
        this.places = new ArrayList<>();
        this.favoritePlaces = new ArrayList<>();
        this.view = view;
        this.listener = listener;
    }

    /**
     * Drops view and listener so that results from pending tasks or GeolocationAPI callbacks no
     * longer reach the UI through the null-checked paths.
     */
    public void detach() {
        this.view = null;
        this.listener = null;
    }

    public List<Place> getPlaces() {
        return this.places;
    }

    /**
     * Matches by name, or by exact double equality of both coordinates. A place named Home at 1.3,
     * 103.8, queried as (Office, 1.3, 103.8), counts as a favorite. A null location returns false
     * without scanning or logging.
     */
    public boolean isFavorite(LatLng location, String text) {
        if (location != null) {
            for (Place place : this.places) {
                if (place.getName().equals(text) || (place.getLatitude() == location.latitude && place.getLongitude() == location.longitude)) {
                    ReportManagerAPI.log(LogLevel.LL_DEBUG, this.logTag, text + " is a favorite location");
                    return true;
                }
            }
            ReportManagerAPI.log(LogLevel.LL_DEBUG, this.logTag, text + " is not a favorite place");
        }
        return false;
    }

    /**
     * Results arrive through PlaceListLoadCallback, which updates places and the listener before
     * passing the list on to callback; callback may be null.
     */
    public void loadPlaces(PlaceListCallback callback) {
        GeolocationAPI.listPlaces(new PlaceListLoadCallback(this, callback));
    }

    /**
     * Edits the given object in place, keeps its coordinates, zeroes its precision and stores it.
     * PlaceRefreshCallback then reloads places, so the list shows the change only after that
     * reload.
     */
    public void updatePlace(Place place, String title, String address) {
        if (place == null) {
            ReportManagerAPI.log(LogLevel.LL_DEBUG, this.logTag, "Failed to update location: location is null");
            return;
        }
        place.setName(title);
        place.setAddress(address);
        place.setLatitude(place.getLatitude());
        place.setLongitude(place.getLongitude());
        place.setPrecision(0.0d);
        GeolocationAPI.updatePlace(new PlaceRefreshCallback(this), place);
    }

    /**
     * Deletes from the backend first, then from the local list, then reports the new size; with
     * three places, removing index 1 reports 2. An index at or past the end is only logged.
     */
    public void removePlace(int index) {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, this.logTag, "Remove location");
        if (index >= this.places.size()) {
            ReportManagerAPI.log(LogLevel.LL_DEBUG, this.logTag, "Failed to remove the location");
            return;
        }
        GeolocationAPI.removePlace(this.places.get(index));
        this.places.remove(index);
        if (this.listener != null) {
            this.listener.onPositionSelected(this.places.size());
        }
        ReportManagerAPI.log(LogLevel.LL_DEBUG, this.logTag, "Location removed");
    }

    /**
     * Removes every place that matches by name or by exact coordinates, using the iterator so the
     * list can shrink during the scan. The listener hears the running size once per removal:
     * starting at 3 with two matches, it gets 2 and then 1.
     */
    public void removeFavorite(LatLng location, String text) {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, this.logTag, "Remove location");
        if (location == null) {
            ReportManagerAPI.log(LogLevel.LL_DEBUG, this.logTag, "Failed to remove the location: local is null");
            return;
        }
        Iterator<Place> itr = this.places.iterator();
        while (itr.hasNext()) {
            Place place = itr.next();
            if (place.getName().equals(text) || (place.getLatitude() == location.latitude && place.getLongitude() == location.longitude)) {
                GeolocationAPI.removePlace(place);
                itr.remove();
                if (this.listener != null) {
                    this.listener.onPositionSelected(this.places.size());
                }
                ReportManagerAPI.log(LogLevel.LL_DEBUG, this.logTag, "Location removed, name: " + text);
            }
        }
    }

    /**
     * Sends a new Place built from the point, title and address with zero precision.
     * LocationSavedCallback reloads places once the backend confirms, so places is unchanged until
     * then.
     */
    public void saveFavorite(LatLng location, String title, String address) {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, this.logTag, "Storing/updating location name: " + title);
        if (location == null) {
            ReportManagerAPI.log(LogLevel.LL_DEBUG, this.logTag, "Failed to save the location: Local is null");
            return;
        }
        Place place = new Place();
        place.setName(title);
        place.setAddress(address);
        place.setLatitude(location.latitude);
        place.setLongitude(location.longitude);
        place.setPrecision(0.0d);
        GeolocationAPI.updatePlace(new LocationSavedCallback(this), place);
    }

    /**
     * Returns the field itself, not a copy.
     */
    public List<Place> getFavoritePlaces() {
        return this.favoritePlaces;
    }

    /**
     * SearchPlacesTask reports back to this presenter's onPlacesFound. The serial executor runs
     * tasks one at a time, in the order they were submitted.
     */
    public void reverseGeocodeLocation(LatLng location) {
        new SearchPlacesTask(location, this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }

    /**
     * Passes an address and a caller-supplied listener to SearchPlacesTask in place of this
     * presenter.
     */
    public void reverseGeocodeWithCallback(LatLng location, String address, PlacesSearchListener listener) {
        new SearchPlacesTask(location, address, listener).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }

    /**
     * Results that arrive after detach are dropped and leave favoritePlaces unchanged.
     */
    @Override
    public void onPlacesFound(List<Place> placeList) {
        if (this.view != null) {
            this.favoritePlaces = placeList;
            this.view.showPlaces(placeList);
        }
    }

    /**
     * Has three outcomes. It starts the navigation intent through the view's map controller, or
     * shows a short toast when no app can resolve the intent, or only logs when the view is
     * already gone.
     */
    public void startNavigation(LatLng location) {
        Intent intent = LocationIntents.createNavigationIntent(location.latitude, location.longitude);
        if (AppUtils.canResolveIntent(intent)) {
            if (this.view != null) {
                this.view.getMapController().startActivity(intent);
            } else {
                ReportManagerAPI.log(LogLevel.LL_DEBUG, this.logTag, "Error starting navigation, mView is null");
            }
        } else if (this.view != null) {
            Context context = this.view.getMapController().getActivity();
            Toast.makeText(context, context.getString(R.string.contacts_action_cannot_be_started), Toast.LENGTH_SHORT).show();
        } else {
            ReportManagerAPI.log(LogLevel.LL_DEBUG, this.logTag, "Error starting navigation, no activity for intent and mView is null");
        }
    }

    /**
     * Without a platform Geocoder nothing runs, and the handler receives no message.
     */
    public void reverseGeocodeToHandler(FragmentActivity activity, LatLng location, int requestId, Handler handler) {
        if (Geocoder.isPresent()) {
            new ReverseGeocodeTask(activity, location, requestId, handler).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new LatLng[0]);
        }
    }

    /**
     * Without a platform Geocoder the task is not started, so callback is never invoked.
     */
    public void reverseGeocodeToCallback(FragmentActivity activity, LatLng location, AddressCallback callback) {
        if (Geocoder.isPresent()) {
            new ReverseGeocodeTask(activity, location, callback).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new LatLng[0]);
        }
    }

    /**
     * Each of the three items carries an action that dismisses the dialog and sets a map type on
     * the view's map.
     */
    public void showLayerDialog() {
        if (this.view != null) {
            Builder optionsBuilder = new Builder(DialogType.DIALOG_LIST, Priority.PRIORITY_LOW).setTitle("Location layers").setSubtitle(this.view.getMapController().getString(R.string.location_layers));
            optionsBuilder.addItem(this.view.getMapController().getString(R.string.location_map), "", -1, new SelectMapLayerAction(this), false);
            optionsBuilder.addItem(this.view.getMapController().getString(R.string.location_hybrid), "", -1, new SelectHybridLayerAction(this), false);
            optionsBuilder.addItem(this.view.getMapController().getString(R.string.location_satellite), "", -1, new SelectSatelliteLayerAction(this), false);
            DialogManager.enqueue(optionsBuilder.build());
            return;
        }
        ReportManagerAPI.log(LogLevel.LL_DEBUG, this.logTag, "Error showing dialog, mView is null");
    }

    /**
     * The index is stored in both actions and is resolved against places only when an item is
     * chosen.
     */
    public void showFavoriteActionDialog(int index) {
        if (this.view != null) {
            Builder optionsBuilder = new Builder(DialogType.DIALOG_LIST, Priority.PRIORITY_LOW).setInputText("Location Action").setSubtitle(this.view.getMapController().getString(R.string.location_favorite_action));
            optionsBuilder.addItem(this.view.getMapController().getString(R.string.location_rename), "", -1, new RenameFavoriteAction(this, index), false);
            optionsBuilder.addItem(this.view.getMapController().getString(R.string.location_favorite_action_delete), "", -1, new DeleteFavoriteAction(this, index), false);
            DialogManager.enqueue(optionsBuilder.build());
            return;
        }
        ReportManagerAPI.log(LogLevel.LL_DEBUG, this.logTag, "Error showing dialog, mView is null");
    }

    /**
     * The Save button hands this presenter and the place to PlaceRenameListener.
     */
    public void showRenameDialog(Place place) {
        if (this.view != null) {
            DialogOptions options = new Builder(DialogType.DIALOG_BUTTONS, Priority.PRIORITY_LOW).setTitle("Location Rename").setSubtitle(this.view.getMapController().getString(R.string.location_rename)).setMode(DialogMode.INPUT_TEXT).setNegativeButton(place.getName()).setNeutralButton(this.view.getMapController().getString(R.string.dialog_location_favorite_placeholder)).setFullscreen(true).addButton(this.view.getMapController().getString(R.string.dialog_save), ButtonType.BUTTON_POSITIVE, new PlaceRenameListener(this, place)).build();
            DialogManager.enqueue(options);
            return;
        }
        ReportManagerAPI.log(LogLevel.LL_DEBUG, this.logTag, "Error showing dialog, mView is null");
    }

    /**
     * Reverse-geocodes one point off the UI thread in one of two modes. With the handler
     * constructor it posts the address string in a message; with the callback constructor it
     * delivers the string on the UI thread through onPostExecute.
     */
    private static class ReverseGeocodeTask extends AsyncTask<LatLng, Void, String> {
        /**
         * Copied into arg1 of each message sent to the handler.
         */
        private int requestId;
        private FragmentActivity activity;
        private Handler handler;
        private LatLng location;
        private AddressCallback callback;

        public ReverseGeocodeTask(FragmentActivity activity, LatLng location, int requestId, Handler handler) {
            this.requestId = requestId;
            this.activity = activity;
            this.handler = handler;
            this.location = location;
        }

        public ReverseGeocodeTask(FragmentActivity activity, LatLng location, AddressCallback callback) {
            this.activity = activity;
            this.location = location;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(LatLng... params) {
            // Stays null when there is no activity, no location, a lookup failure or no match;
            // onPostExecute passes that null to the callback.
            String result = null;
            if (this.activity != null) {
                Geocoder geocoder = new Geocoder(this.activity, Locale.getDefault());
                if (this.location != null) {
                    // Stores the point as floats before the lookup, whether or not the lookup then
                    // succeeds.
                    AppPreferences.setLastLocation((float) this.location.latitude, (float) this.location.longitude);
                }
                List<Address> addresses;
                try {
                    // Asks the geocoder for at most one address.
                    addresses = this.location != null ? geocoder.getFromLocation(this.location.latitude, this.location.longitude, 1) : null;
                } catch (IOException e) {
                    e.printStackTrace();
                    // On IOException the handler gets the unable-to-acquire string under the same
                    // what value and requestId as a success, and the callback later gets null.
                    if (this.handler != null) {
                        Message.obtain(this.handler, 1, this.requestId, 0, this.activity.getString(R.string.location_unable_acquire_address)).sendToTarget();
                    }
                    addresses = null;
                }
                if (addresses != null && addresses.size() > 0) {
                    // Joins street line, locality and country of the first result with ", "
                    Address address = addresses.get(0);
                    // With no address lines the text starts empty rather than null, so the appends
                    // below can run.
                    if (address.getMaxAddressLineIndex() >= 0) {
                        result = address.getAddressLine(0);
                    } else {
                        result = "";
                    }
                    String locality;
                    // Locality falls back to the second address line when the geocoder gives none.
                    if (address.getLocality() != null) {
                        locality = address.getLocality();
                    } else if (address.getMaxAddressLineIndex() >= 1) {
                        locality = address.getAddressLine(1);
                    } else {
                        locality = "";
                    }
                    String countryName = address.getCountryName();
                    if (locality != null && locality.length() > 0) {
                        result = (result.length() > 0 ? result + ", " : result) + locality;
                    }
                    if (countryName != null && countryName.length() > 0) {
                        if (result.length() > 0) {
                            result = result + ", ";
                        }
                        result = result + countryName;
                    }
                    // The handler hears only about a found address or an IOException; an empty
                    // result sends it nothing.
                    if (this.handler != null) {
                        Message.obtain(this.handler, 1, this.requestId, 0, result).sendToTarget();
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread. In handler mode callback is null, so nothing is delivered
            // here.
            if (this.callback != null) {
                this.callback.onAddressResolved(result);
            }
            super.onPostExecute(result);
        }
    }
}
