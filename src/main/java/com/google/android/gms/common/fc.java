/*
 * Wraps a byte array as a ByteArrayBase, passing it to the superclass constructor unchanged.
 */
package com.google.android.gms.common;

import bytes.ByteArrayBase;
import bytes.ByteCodec;

final class fc extends ByteArrayBase {
    fc(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getBytes() {
        // Ignores the stored array and returns ByteCodec's decoding of a fixed literal.
        return ByteCodec.decode("");
    }
}
