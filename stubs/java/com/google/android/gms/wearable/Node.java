package com.google.android.gms.wearable;

/*
 * Stand-in for Google Play services' wearable Node (play-services-wearable): a connected watch.
 * The services' host app isn't on these machines and no watch is ever connected.
 */
public interface Node {

    String getId();
}
