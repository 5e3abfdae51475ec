/*
 * Final ByteArrayBase subclass that passes its constructor bytes straight to the base class.
 */
package com.google.android.gms.common;

import encoding.ByteArrayBase;
import encoding.ByteCodec;

final class ce extends ByteArrayBase {
    ce(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getBytes() {
        // Decodes a fixed literal on each call, independent of the constructor bytes.
        return ByteCodec.decode("");
    }
}
