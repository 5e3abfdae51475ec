package com.google.android.gms.wearable;

/*
 * Stand-in for Google Play services' wearable DataEventBuffer (play-services-wearable): the data
 * items a watch changed, handed to WearableListenerService.onDataChanged. The services' host app
 * isn't on these machines and no watch is ever connected, so none is ever made.
 */
public final class DataEventBuffer {

    private DataEventBuffer() {
    }
}
