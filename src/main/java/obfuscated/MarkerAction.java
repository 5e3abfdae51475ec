package obfuscated;

/**
 * Callback that receives a map marker.
 */
public interface MarkerAction {

    /**
     * @param marker the map marker.
     */
    public void onMarkerClick(com.google.android.gms.maps.model.Marker marker);
}
