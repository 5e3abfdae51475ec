/*
 * Holds two enums: LocationType marks the kind of map entry or marker an item is, and LocationMode
 * selects what the location screen shows.
 */
package com.calmetra.wmc.location;

public class LocationEnums
{
    public static enum LocationType
    {
        CURRENT_LOCATION, FAVORITES, FAVORITE_LOCATION, NEARBY_PLACE, CONTACT_LOCATION, DROPPED_PIN, RECEIVED_LOCATION
    }

    ;

    public static enum LocationMode
    {
        MODE_FAVORITES_LOCATIONS, MODE_CURRENT_LOCATION, MODE_PLACE_ON_MAP, MODE_SHOW_LOCATION_ON_MAP, MODE_SHOW_US_ON_MAP
    }

}
