package com.google.android.gms.common;

/**
 * Byte data whose bytes are decoded from an empty string.
 */
final class cx extends f.bc {
    cx(byte[] bytes)
    {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return f.a.a("");
    }

}
