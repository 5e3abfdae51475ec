/*
 * Passes a caller's byte array straight to ByteArrayBase and overrides emptyBytes to return what
 * ByteCodec decodes.
 */
package com.google.android.gms.common;

import bytes.ByteArrayBase;
import bytes.ByteCodec;

final class es extends ByteArrayBase {
    es(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] emptyBytes() {
        return ByteCodec.decode("");
    }
}
