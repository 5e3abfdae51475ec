/*
 * Hands the given bytes to ByteArrayBase and overrides computeBytes to return a fixed string
 * encoded by ByteCodec.
 */
package com.google.android.gms.common;

import codec.ByteArrayBase;
import codec.ByteCodec;

final class dj extends ByteArrayBase {
    dj(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] computeBytes() {
        return ByteCodec.encode("");
    }
}
