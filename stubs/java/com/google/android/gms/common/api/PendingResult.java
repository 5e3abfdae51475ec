package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services' PendingResult (play-services-base). The services' host app
 * isn't on these machines; the stand-in clients answer at once, so a result is always ready.
 */
public abstract class PendingResult<R extends Result> {

    /**
     * Blocks until the result is ready and returns it.
     */
    public abstract R await();
}
