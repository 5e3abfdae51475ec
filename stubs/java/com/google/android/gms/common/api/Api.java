package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services' Api (play-services-base): the token of one service API that
 * a GoogleApiClient is built with. The services' host app isn't on these machines.
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
