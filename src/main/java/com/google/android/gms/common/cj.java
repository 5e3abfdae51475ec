/*
 * Subclass of f.bc that hands its byte array to the superclass and overrides b() to return f.a.a
 * of an empty string.
 */
package com.google.android.gms.common;

final class cj extends f.bc {
    cj(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return f.a.a("");
    }
}
