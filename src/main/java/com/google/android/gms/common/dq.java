/*
 * Wraps a byte array through ByteArrayBase, overriding fallbackBytes with bytes ByteCodec derives
 * from a string literal.
 */
package com.google.android.gms.common;

import encoding.ByteArrayBase;
import encoding.ByteCodec;

final class dq extends ByteArrayBase {
    dq(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] fallbackBytes() {
        return ByteCodec.fromString("");
    }
}
