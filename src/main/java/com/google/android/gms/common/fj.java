package com.google.android.gms.common;

import codec.ByteArrayBase;
import codec.ByteCodec;

final class fj extends ByteArrayBase {
    fj(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] getBytes() {
        return ByteCodec.decode("");
    }
}
