package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/*
 * Stand-in for Google Play services' maps CameraUpdate (play-services-maps): a camera move, to a
 * point at a zoom or to fit a box. The served maps release is built on androidx, not on the
 * support library the app uses.
 */
public final class CameraUpdate {

    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;
    private static final double TILE_SIZE = 256.0;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * Gives the camera position this update leads to on a map of the given size in pixels.
     */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target, zoom, current.tilt, current.bearing);
        }
        // Web Mercator: at zoom z the world is TILE_SIZE * 2^z pixels wide.
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double latSpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
        double usableWidth = Math.max(1, width - 2 * padding);
        double usableHeight = Math.max(1, height - 2 * padding);
        double zoomX = lngSpan > 0 ? log2(usableWidth * 360.0 / (lngSpan * TILE_SIZE)) : MAX_ZOOM;
        double zoomY = latSpan > 0 ? log2(usableHeight * 2 * Math.PI / (latSpan * TILE_SIZE)) : MAX_ZOOM;
        float fitted = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        return new CameraPosition(bounds.getCenter(), fitted, current.tilt, current.bearing);
    }

    private static double mercatorY(double latitude) {
        double radians = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + radians / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
