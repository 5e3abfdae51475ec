/*
 * Hands its constructor's byte array to the superclass and answers b() with a call to f.a.a.
 */
package com.google.android.gms.common;

final class gn extends f.bc {
    gn(byte[] hash) {
        super(hash);
    }

    @Override
    protected byte[] b() {
        return f.a.a("");
    }
}
