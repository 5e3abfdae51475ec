package com.google.android.gms.common;

/*
 * Stand-in for Google Play services' ConnectionResult (play-services-basement). The services' host
 * app isn't on these machines, so the app's clients get their connection results from the
 * stand-ins in stubs/java; only the members the app calls are here.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + statusCode + "}";
    }
}
