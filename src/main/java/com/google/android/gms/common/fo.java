package com.google.android.gms.common;

import codec.ByteArrayBase;
import codec.ByteCodec;

final class fo extends ByteArrayBase {
    fo(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] getBytes() {
        return ByteCodec.decode("");
    }
}
