/*
 * Subclass of f.bc whose constructor hands bytes upward and whose b() returns f.a.a's result.
 */
package com.google.android.gms.common;

final class fi extends f.bc {

    fi(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return f.a.a("");
    }
}
