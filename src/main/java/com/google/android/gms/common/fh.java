/*
 * Subclass of f.bc that passes its bytes to the superclass and delegates b() to f.a.a.
 */
package com.google.android.gms.common;

final class fh extends f.bc {

    fh(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return f.a.a("");
    }
}
