/*
 * Passes its bytes to ByteArrayBase; computeBytes returns a constant string literal run through
 * ByteCodec.encode.
 */
package com.google.android.gms.common;

import codec.ByteArrayBase;
import codec.ByteCodec;

final class do_ extends ByteArrayBase {
    do_(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] computeBytes() {
        return ByteCodec.encode("");
    }
}
