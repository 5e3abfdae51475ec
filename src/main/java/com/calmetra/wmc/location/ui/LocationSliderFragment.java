/*
 * Builds the rows of the location list panel from places, contact locations and header rows. The
 * rows live in the shared adapter, which is bound to the ListView once the activity exists, so
 * they can be filled before the view is created. The factory methods supply the controller, mode
 * and adapter. Selection and text updates walk the adapter's items, change entries in place, and
 * then call notifyDataChanged to redraw. In favorites mode the dropped-pin row, the favorites
 * header insertion and the nearby places are all skipped.
 */
package com.calmetra.wmc.location.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.location.LocationEnums.LocationMode;
import com.calmetra.wmc.location.LocationEnums.LocationType;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.Place;
import com.dortatra.wcl.URI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import obfuscated.ContactLocationEntry;
import obfuscated.CurrentLocationEntry;
import obfuscated.DroppedPinEntry;
import obfuscated.FavoriteLocationEntry;
import obfuscated.FavoritesEntry;
import obfuscated.LocationEntry;
import obfuscated.NearbyPlaceEntry;
import obfuscated.ReceivedLocationEntry;

/**
 * List panel shown with the map. Its rows are LocationEntry items held by one adapter that every
 * method shares.
 */
public class LocationSliderFragment extends BaseFragment {
    /**
     * Passed into every entry this fragment creates.
     */
    private LocationFragment controller;
    /**
     * In MODE_FAVORITES_LOCATIONS the pin row, the favorites header insertion and the nearby rows
     * are suppressed.
     */
    private LocationMode locationMode;
    /**
     * Set only by newInstance; the no-argument constructor leaves it null, which the null-guarded
     * methods tolerate.
     */
    private LocationListAdapter adapter;

    /**
     * Fields are assigned directly rather than through a Bundle; the adapter gets the same
     * controller that the rows use.
     */
    public static LocationSliderFragment newInstance(LocationFragment mainController, LocationMode locationMode) {
        LocationSliderFragment sliderFragment = new LocationSliderFragment();
        sliderFragment.controller = mainController;
        sliderFragment.locationMode = locationMode;
        sliderFragment.adapter = new LocationListAdapter(mainController);
        return sliderFragment;
    }

    /**
     * Fills the adapter before any view exists; setupListView binds it later.
     */
    public static LocationSliderFragment newInstanceWithPlaces(LocationFragment mainController, LocationMode locationMode, List<Place> places) {
        LocationSliderFragment sliderFragment = newInstance(mainController, locationMode);
        sliderFragment.showFavorites(places);
        return sliderFragment;
    }

    public LocationSliderFragment() {
        // Sets the tag inherited from BaseFragment.
        this.TAG = "FragmentSliderLocations";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.location_slider_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds the adapter only while the activity is alive and a view exists.
        if (this.getActivity() != null && !this.getActivity().isFinishing() && this.getView() != null) {
            this.setupListView();
        }

    }

    private void setupListView() {
        View view = this.getView();
        if (view != null) {
            ListView listView = (ListView) view.findViewById(R.id.slider_list_view);
            listView.setAdapter(this.adapter);
        }

    }

    public LocationMode getLocationMode() {
        return this.locationMode;
    }

    /**
     * With favoritesCount 0 only the current-location row is added; with 3, a favorites row
     * showing that count follows it. The current-location row starts selected and not clickable.
     */
    public void showCurrentLocationHeader(int favoritesCount) {
        ArrayList<LocationEntry> allEntries = new ArrayList<>();
        CurrentLocationEntry currentLocationEntry = new CurrentLocationEntry(this.controller);
        currentLocationEntry.setSelected(true);
        currentLocationEntry.setClickable(false);
        allEntries.add(currentLocationEntry);
        if (favoritesCount > 0) {
            allEntries.add(new FavoritesEntry(this.controller, favoritesCount));
        }

        this.adapter.addItems(allEntries);
    }

    /**
     * Contact rows keep the input order, and a plain current-location row is appended last; all
     * are passed to addItems.
     */
    public void showLocations(List<Location> locations) {
        ArrayList<LocationEntry> favoriteLocations = new ArrayList<>();
        Iterator<Location> iterator = locations.iterator();

        while (iterator.hasNext()) {
            Location location = iterator.next();
            favoriteLocations.add(new ContactLocationEntry(this.controller, location));
        }

        favoriteLocations.add(new CurrentLocationEntry(this.controller));
        this.adapter.addItems(favoriteLocations);
    }

    /**
     * Uses replaceItems, where the other row builders use addItems.
     */
    public void showFavorites(List<Place> places) {
        ArrayList<LocationEntry> favoriteLocations = new ArrayList<>();
        Iterator<Place> iterator = places.iterator();

        while (iterator.hasNext()) {
            Place place = iterator.next();
            favoriteLocations.add(new FavoriteLocationEntry(this.controller, place));
        }

        this.adapter.replaceItems(favoriteLocations);
    }

    /**
     * Adds the received place, selected, then the current location, then a favorites row when
     * favoritesCount is above zero.
     */
    public void showPlaceDetail(Place place, URI sender, int favoritesCount) {
        ArrayList<LocationEntry> allEntries = new ArrayList<>();
        ReceivedLocationEntry receivedLocationEntry = new ReceivedLocationEntry(this.controller, place, sender);
        receivedLocationEntry.setSelected(true);
        allEntries.add(receivedLocationEntry);
        allEntries.add(new CurrentLocationEntry(this.controller));
        if (favoritesCount > 0) {
            allEntries.add(new FavoritesEntry(this.controller, favoritesCount));
        }

        this.adapter.addItems(allEntries);
    }

    /**
     * The pin row goes after the current-location row, and is added only when the list already has
     * rows and the mode is not favorites.
     */
    public void showAddFavoriteRow() {
        if (this.locationMode != LocationMode.MODE_FAVORITES_LOCATIONS && this.adapter.getCount() != 0) {
            this.adapter.insertAfterCurrentLocation(new DroppedPinEntry(this.controller));
        }

    }

    /**
     * Inserted after the current-location row and past any pin row, under the same mode and
     * non-empty conditions.
     */
    public void addFavoritesHeader(int favoritesCount) {
        if (this.locationMode != LocationMode.MODE_FAVORITES_LOCATIONS && this.adapter.getCount() != 0) {
            this.adapter.insertAfterCurrentLocationSkippingPin(new FavoritesEntry(this.controller, favoritesCount));
        }

    }

    /**
     * Does nothing when no adapter was set.
     */
    public void clearList() {
        if (this.adapter != null) {
            this.adapter.removeFavorites();
        }

    }

    /**
     * Returns true whenever the list is non-null outside favorites mode, even when it is empty, in
     * which case the existing nearby rows are replaced with none.
     */
    public boolean showNearbyPlaces(List<Place> nearby) {
        boolean nearbyAdded = false;
        if (nearby != null && this.locationMode != LocationMode.MODE_FAVORITES_LOCATIONS) {
            ArrayList<LocationEntry> nearbyLocations = new ArrayList<>();
            Iterator<Place> iterator = nearby.iterator();

            while (iterator.hasNext()) {
                Place place = iterator.next();
                nearbyLocations.add(new NearbyPlaceEntry(this.controller, place));
            }

            this.adapter.replaceItemsOfType(nearbyLocations, LocationType.NEARBY_PLACE);
            nearbyAdded = true;
        }

        return nearbyAdded;
    }

    /**
     * Leaves only the row at index selected; an index outside the list deselects every row.
     */
    public void selectItemAt(int index) {
        if (this.adapter != null && this.adapter.getItems() != null) {
            for (int i = 0; i < this.adapter.getItems().size(); ++i) {
                LocationEntry lEntry = (LocationEntry) this.adapter.getItems().get(i);
                lEntry.setSelected(i == index);
            }

            this.notifyDataChanged();
        }

    }

    /**
     * Compares by identity, so an equal but distinct entry selects nothing and clears every
     * selection.
     */
    public void selectItem(LocationEntry entry) {
        if (this.adapter != null && this.adapter.getItems() != null && entry != null) {
            Iterator<LocationEntry> iterator = this.adapter.getItems().iterator();

            while (iterator.hasNext()) {
                LocationEntry lEntry = iterator.next();
                lEntry.setSelected(lEntry == entry);
            }

            this.notifyDataChanged();
        }

    }

    /**
     * Selects every row of the type, so several rows can end up selected. A non-null type also
     * makes every row clickable, including a current-location row made non-clickable by
     * showCurrentLocationHeader. A null type leaves clickability as it was.
     */
    public void selectItemType(LocationType type) {
        if (this.adapter != null && this.adapter.getItems() != null) {
            for (int i = 0; i < this.adapter.getItems().size(); ++i) {
                LocationEntry lEntry = (LocationEntry) this.adapter.getItems().get(i);
                lEntry.setSelected(lEntry.getType() == type);
                if (type != null) {
                    lEntry.setClickable(true);
                }
            }

            this.notifyDataChanged();
        }

    }

    /**
     * Returns the first selected row in list order, or null when no row is selected or no adapter
     * exists.
     */
    public LocationEntry getSelectedItem() {
        if (this.adapter != null && this.adapter.getItems() != null) {
            for (int i = 0; i < this.adapter.getItems().size(); ++i) {
                LocationEntry lEntry = (LocationEntry) this.adapter.getItems().get(i);
                if (lEntry.isSelected()) {
                    return lEntry;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Updates every row of the given type, not just the first.
     */
    public void updateItemText(LocationType type, String title, String subtitle) {
        if (this.adapter != null && this.adapter.getItems() != null) {
            for (int i = 0; i < this.adapter.getItems().size(); ++i) {
                LocationEntry lEntry = (LocationEntry) this.adapter.getItems().get(i);
                if (lEntry.getType() == type) {
                    lEntry.setTitleAndAddress(title, subtitle);
                }
            }

            this.notifyDataChanged();
        }

    }

    /**
     * Sets the same point on every row of the type.
     */
    public void updateItemLocation(LocationType type, LatLng location) {
        if (this.adapter != null && this.adapter.getItems() != null) {
            for (int i = 0; i < this.adapter.getItems().size(); ++i) {
                LocationEntry lEntry = (LocationEntry) this.adapter.getItems().get(i);
                if (lEntry.getType() == type) {
                    lEntry.setLatLng(location);
                }
            }

            this.notifyDataChanged();
        }

    }

    /**
     * Every row typed FAVORITES must be a FavoritesEntry, or the cast fails.
     */
    public void updateFavorite(int count) {
        if (this.adapter != null && this.adapter.getItems() != null) {
            for (int i = 0; i < this.adapter.getItems().size(); ++i) {
                LocationEntry lEntry = (LocationEntry) this.adapter.getItems().get(i);
                if (lEntry.getType() == LocationType.FAVORITES) {
                    ((FavoritesEntry) lEntry).setCount(count);
                }
            }

            this.notifyDataChanged();
        }

    }

    /**
     * Returns a new list, so changing it leaves the adapter untouched.
     */
    public List<LocationEntry> getItemsOfType(LocationType type) {
        ArrayList<LocationEntry> items = new ArrayList<>();

        for (int i = 0; i < this.adapter.getItems().size(); ++i) {
            LocationEntry lEntry = (LocationEntry) this.adapter.getItems().get(i);
            if (lEntry.getType() == type) {
                items.add(lEntry);
            }
        }

        return items;
    }

    public List<LocationEntry> getItems() {
        return this.adapter.getItems();
    }

    /**
     * Redraws the list after entries were changed in place.
     */
    public void notifyDataChanged() {
        this.adapter.notifyDataSetChanged();
    }
}
