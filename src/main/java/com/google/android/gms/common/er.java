/*
 * Subclass of f.bc that passes its byte array to the superclass constructor.
 */
package com.google.android.gms.common;

final class er extends f.bc {
    er(byte[] bytes) {
        super(bytes);
    }
    /**
     * Overrides b() to return f.a.a applied to a fixed string literal.
     */
    @Override
    protected byte[] b() {
        return f.a.a("");
    }
}
