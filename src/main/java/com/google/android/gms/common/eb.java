/*
 * Hands the caller's byte array to ByteArrayBase and overrides b() with bytes from ByteCodec.
 */
package com.google.android.gms.common;

import bytes.ByteArrayBase;
import bytes.ByteCodec;

final class eb extends ByteArrayBase {

  eb(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] b() {
    return ByteCodec.toBytes("");
  }
}
