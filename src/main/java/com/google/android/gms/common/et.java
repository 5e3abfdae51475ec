/*
 * Stores the given byte array through ByteArrayBase and answers the base's emptyBytes hook with a
 * ByteCodec decode.
 */
package com.google.android.gms.common;

import bytes.ByteArrayBase;
import bytes.ByteCodec;

final class et extends ByteArrayBase {
    et(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] emptyBytes() {
        return ByteCodec.decode("");
    }
}
