package com.google.android.gms.wearable;

/*
 * Stand-in for Google Play services' wearable MessageEvent (play-services-wearable): a message
 * received from a watch. The services' host app isn't on these machines.
 */
public interface MessageEvent {

    String getPath();

    byte[] getData();
}
