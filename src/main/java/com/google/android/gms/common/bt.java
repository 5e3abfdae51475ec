/*
 * Hands a key byte array to ByteArrayBase and overrides getBytes with one constant literal.
 */
package com.google.android.gms.common;

import codec.ByteArrayBase;
import codec.ByteCodec;

final class bt extends ByteArrayBase {
    bt(byte[] key) {
        super(key);
    }

    @Override  // codec.ByteArrayBase
    protected byte[] getBytes() {
        // ByteCodec encodes the same literal again on every call.
        return ByteCodec.encode("");
    }
}
