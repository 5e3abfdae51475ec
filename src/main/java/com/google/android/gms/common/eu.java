/*
 * Hands its byte array to ByteArrayBase unchanged and overrides emptyBytes to return ByteCodec's
 * decode result.
 */
package com.google.android.gms.common;

import bytes.ByteArrayBase;
import bytes.ByteCodec;

final class eu extends ByteArrayBase {
    eu(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] emptyBytes() {
        return ByteCodec.decode("");
    }
}
