package com.google.android.gms.common;

/**
 * Byte data whose bytes are decoded from an empty string.
 */
final class ct  extends f.bc {
    ct(byte[] bytes)
    {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return f.a.a("");
    }

}
