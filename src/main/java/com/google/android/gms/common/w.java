/*
 * Extends ByteArrayBase, handing constructor bytes to the superclass and overriding createBytes to
 * return bytes decoded by ByteCodec.
 */
package com.google.android.gms.common;

import bytes.ByteArrayBase;
import bytes.ByteCodec;

final class w extends ByteArrayBase {
    w(byte[] bytes) {
        super(bytes);
    }
    @Override
    protected byte[] createBytes() {
        return ByteCodec.decode("");
    }

}
