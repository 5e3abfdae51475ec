/*
 * Subclass of f.bc that forwards its byte array upward and obtains b() from f.a.a.
 */
package com.google.android.gms.common;

final class ff extends f.bc {

    ff(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return f.a.a("");
    }
}
