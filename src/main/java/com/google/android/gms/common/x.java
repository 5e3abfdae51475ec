/*
 * Extends ByteArrayBase like its neighbour: constructor bytes go to the superclass, and
 * createBytes returns ByteCodec-decoded bytes.
 */
package com.google.android.gms.common;

import bytes.ByteArrayBase;
import bytes.ByteCodec;

final class x extends ByteArrayBase {
    x(byte[] bytes) {
        super(bytes);
    }
    @Override
    protected byte[] createBytes() {
        return ByteCodec.decode("");
    }
}
