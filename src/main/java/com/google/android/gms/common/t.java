/*
 * Like n and s, hands its byte array to ByteArrayBase; defaultValue returns bytes ByteCodec
 * decodes from a string literal.
 */
package com.google.android.gms.common;

import util.ByteArrayBase;
import util.ByteCodec;

final class t extends ByteArrayBase {
    t(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] defaultValue() {
        return ByteCodec.decode("");
    }
}
