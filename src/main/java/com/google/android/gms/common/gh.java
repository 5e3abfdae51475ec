/*
 * Hands its constructor's byte array to the superclass and answers b() with a call to f.a.a.
 */
package com.google.android.gms.common;

final class gh extends f.bc {
    gh(byte[] hash) {
        super(hash);
    }

    @Override
    protected byte[] b() {
        return f.a.a("");
    }
}
