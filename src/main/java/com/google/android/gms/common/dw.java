/*
 * Hands a byte array to ByteArrayBase; fallbackBytes is overridden to return bytes ByteCodec
 * builds from a string literal.
 */
package com.google.android.gms.common;

import encoding.ByteArrayBase;
import encoding.ByteCodec;

final class dw extends ByteArrayBase {
    dw(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] fallbackBytes() {
        return ByteCodec.fromString("");
    }
}
