/*
 * Holds a byte array via ByteArrayBase, overriding fallbackBytes to return ByteCodec's decode
 * result.
 */
package com.google.android.gms.common;

import bytes.ByteArrayBase;
import bytes.ByteCodec;

final class j extends ByteArrayBase {

    /**
     * Passes the array straight to ByteArrayBase; this class adds no fields.
     */
    j(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] fallbackBytes() {
        return ByteCodec.decode("");
    }
}
