/*
 * Base for objects that hold a cookie plus a shared native handle, and pass both to jniDtor on
 * finalization.
 */
package com.dortatra.wcl.jni;

public abstract class NativeShared extends NativeRef {
    protected NativeShared() {
        // Only the shared handle comes from jniCtor here, and the cookie is not assigned.
        m_shared = jniCtor();
    }

    protected NativeShared(long cookie, long shared) {
        m_native = cookie;
        m_shared = shared;
    }

    @Override
    protected Object clone() {
        return null;
    }

    @Override
    protected void finalize() {
        jniDtor(m_native, m_shared);
    }

    protected abstract long jniCtor();
    protected abstract void jniDtor(long cookie, long shared);

    private long m_shared;
}
