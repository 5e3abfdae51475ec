package com.dortatra.wcl.jni;

/**
 * Base of every native-backed object: holds the handle of the native peer, which the core resolves on each
 * native call made on this object.
 */
public abstract class NativeRef {
    protected long m_native;

    protected NativeRef() {
    }

    public long getNativeRef() {
        return m_native;
    }
}
