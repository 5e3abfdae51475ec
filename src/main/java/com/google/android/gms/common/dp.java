/*
 * Stores the constructor's bytes via ByteArrayBase, and computeBytes yields ByteCodec's encoding
 * of a fixed string.
 */
package com.google.android.gms.common;

import codec.ByteArrayBase;
import codec.ByteCodec;

final class dp extends ByteArrayBase {
    dp(final byte[] bytes) {
        super(bytes);
    }

    @Override
	protected byte[] computeBytes() {
        return ByteCodec.encode("");
    }
}
