/*
 * Final ByteArrayBase subclass that forwards the given byte array to the base constructor.
 */
package com.google.android.gms.common;

import encoding.ByteArrayBase;
import encoding.ByteCodec;

final class ci extends ByteArrayBase {
    ci(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getBytes() {
        // Returns a fresh decode of a constant literal; the constructor bytes play no part here.
        return ByteCodec.decode("");
    }
}
