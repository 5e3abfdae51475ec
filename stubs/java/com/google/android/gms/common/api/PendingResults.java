package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services' PendingResults (play-services-base): wraps a result that is
 * already known. The services' host app isn't on these machines.
 */
public final class PendingResults {

    private PendingResults() {
    }

    public static <R extends Result> PendingResult<R> immediatePendingResult(final R result) {
        return new PendingResult<R>() {
            @Override
            public R await() {
                return result;
            }
        };
    }
}
