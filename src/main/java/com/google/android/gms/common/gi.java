/*
 * Hands its constructor's byte array to the superclass and answers b() with a call to f.a.a.
 */
package com.google.android.gms.common;

final class gi extends f.bc {
    gi(byte[] hash) {
        super(hash);
    }

    @Override
    protected byte[] b() {
        return f.a.a("");
    }
}
