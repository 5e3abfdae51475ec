package com.google.android.gms.maps.model;

/*
 * Stand-in for Google Play services' maps Marker (play-services-maps): a marker kept in memory
 * with its position, texts, visibility and info window state. The served maps release is built on
 * androidx, not on the support library the app uses, and nothing draws the map here.
 */
public final class Marker {

    private LatLng position;
    private String title;
    private String snippet;
    private boolean visible = true;
    private boolean infoWindowShown;
    private boolean removed;
    private final boolean draggable;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.draggable = options.isDraggable();
        this.icon = options.getIcon();
    }

    public void remove() {
        removed = true;
        visible = false;
        infoWindowShown = false;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        this.position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setVisible(boolean visible) {
        this.visible = visible && !removed;
        if (!this.visible) {
            infoWindowShown = false;
        }
    }

    public void showInfoWindow() {
        infoWindowShown = visible;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", title=" + title + ", snippet=" + snippet + ", visible=" + visible
                + ", infoWindowShown=" + infoWindowShown + ", draggable=" + draggable + ", icon=" + icon + "}";
    }
}
