/*
 * Wraps a byte array in a ByteArrayBase subclass that supplies its own ByteCodec-decoded default
 * bytes.
 */
package com.google.android.gms.common;

import codec.ByteArrayBase;
import codec.ByteCodec;

final class fa extends ByteArrayBase {
    fa(byte[] bytes){
        super(bytes);
    }

    @Override
    protected byte[] getDefaultBytes() {
        return ByteCodec.decode("");
    }
}
