package com.google.android.gms.common;

import codec.ByteArrayBase;
import codec.ByteCodec;

final class fp extends ByteArrayBase {
    fp(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] getBytes() {
        return ByteCodec.decode("");
    }
}
