/*
 * Wraps a byte array in ByteArrayBase and overrides fallbackBytes with a ByteCodec decode result.
 */
package com.google.android.gms.common;

import bytes.ByteArrayBase;
import bytes.ByteCodec;

final class i extends ByteArrayBase {

    /**
     * Passes the array straight to ByteArrayBase; this class adds no fields.
     */
    i(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] fallbackBytes() {
        return ByteCodec.decode("");
    }
}
