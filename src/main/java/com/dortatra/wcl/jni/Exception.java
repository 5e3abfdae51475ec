/*
 * A throwable that holds two native handles, built only through private constructors, and passes
 * both handles to jniDtor when it is finalized.
 */
package com.dortatra.wcl.jni;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Exception extends Throwable {
    private static String description(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // Writes the full stack trace into an in-memory buffer so that it comes back as one
        // string.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    @SuppressWarnings("unused")
    private Exception() {
    }

    @SuppressWarnings("unused")
    private Exception(String message, long m_native1, long m_native2) {
        super(message);
        this.m_native1 = m_native1;
        this.m_native2 = m_native2;
    }

    @Override
    protected Object clone() {
        return null;
    }

    @Override
    protected void finalize() {
        jniDtor(m_native1, m_native2);
    }

    private long m_native1;
    private long m_native2;

    private native void jniDtor(long native1, long native2);
}
