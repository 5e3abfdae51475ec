package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/*
 * Stand-in for Google Play services' GoogleMap (play-services-maps). The served maps release is
 * built on androidx, not on the support library the app uses, and the services' host app isn't on
 * these machines. This map draws no tiles: it keeps its markers, camera, type, padding and
 * listeners in memory, and calls back at once (the map is loaded as soon as it exists, a camera
 * animation ends as soon as it starts).
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2.0f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private final int[] padding = new int[4];
    private int width = 256;
    private int height = 256;
    private OnMapLoadedCallback onMapLoadedCallback;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMarkerDragListener onMarkerDragListener;

    GoogleMap() {
    }

    /**
     * Called by SupportMapFragment when its view gets a size, so camera fits use the real area.
     */
    void setSize(int width, int height) {
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    private void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition, width - padding[0] - padding[2], height - padding[1] - padding[3]);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    @Override
    public String toString() {
        return "GoogleMap{camera=" + cameraPosition + ", mapType=" + mapType + ", " + uiSettings
                + ", loadedCallback=" + onMapLoadedCallback + ", infoWindowAdapter=" + infoWindowAdapter
                + ", longClick=" + onMapLongClickListener + ", markerClick=" + onMarkerClickListener
                + ", markerDrag=" + onMarkerDragListener + "}";
    }

    public interface CancelableCallback {

        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedCallback {

        void onMapLoaded();
    }

    public interface OnMapLongClickListener {

        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {

        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }
}
