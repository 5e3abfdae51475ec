/*
 * Wraps a byte array via ByteArrayBase and overrides defaultValue to return bytes decoded by
 * ByteCodec from a string literal.
 */
package com.google.android.gms.common;

import util.ByteArrayBase;
import util.ByteCodec;

final class n extends ByteArrayBase {
    n(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] defaultValue() {
        return ByteCodec.decode("");
    }
}
