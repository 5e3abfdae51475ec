package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services' Result (play-services-base): what a PendingResult gives.
 * The services' host app isn't on these machines.
 */
public interface Result {

    Status getStatus();
}
