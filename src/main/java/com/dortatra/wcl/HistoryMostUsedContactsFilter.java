package com.dortatra.wcl;

import com.dortatra.wcl.jni.Native;

/**
 * Filter of HistoryAPI.searchMostUsedContacts. Like the other history filters, its state lives in
 * a native object: jniCtor creates it and returns its handle, jniDtor releases it, and the setters
 * go straight to it.
 */
public class HistoryMostUsedContactsFilter extends Native {
    public HistoryMostUsedContactsFilter() {
        super();
    }

    @Override
    protected native long jniCtor();

    @Override
    protected native void jniDtor(final long handle);

    public native void setCount(long maxContacts);

    public native void setTypes(int entryTypes);

    public native void setValidPeriod(long hours);
}
