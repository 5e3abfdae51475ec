package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/*
 * Stand-in for Google Play services' SupportMapFragment (play-services-maps). The served maps
 * release is built on androidx (its SupportMapFragment is an androidx Fragment), not on the support
 * library the app uses, and the services' host app isn't on these machines. This one is an
 * android.support Fragment whose view is an empty frame of the map's size; its GoogleMap keeps
 * markers and camera in memory and is handed over at once.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                map.setSize(right - left, bottom - top);
            }
        });
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
