/*
 * Base for objects that own one native handle, taken from jniCtor or a given cookie and passed to
 * jniDtor on finalization.
 */
package com.dortatra.wcl.jni;

public abstract class Native extends NativeRef {
    protected Native() {
        // jniCtor runs before any subclass field initializers, so it must not depend on them.
        m_native = jniCtor();
    }

    protected Native(long cookie) {
        m_native = cookie;
    }

    @Override
    protected Object clone() {
        return null;
    }

    @Override
    protected void finalize() throws Throwable {
        jniDtor(m_native);
        super.finalize();
    }

    protected abstract long jniCtor();
    protected abstract void jniDtor(long cookie);
}
