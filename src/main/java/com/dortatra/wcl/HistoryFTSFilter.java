/*
 * Full-text search filter held on the native side and passed to HistoryAPI.loadHistoryFTS and
 * loadLastHistoryFTS. It overrides Native's jniCtor and jniDtor hooks, which return and take a
 * long handle, and every getter and setter is native with no Java-side fields.
 */
package com.dortatra.wcl;

import com.dortatra.wcl.jni.Native;

public class HistoryFTSFilter extends Native {
    public HistoryFTSFilter() {
        super();
    }

    @Override
    protected native long jniCtor();

    @Override
    protected native void jniDtor(final long handle);

    public native long getContextCount();

    public native long getCount();

    public native long getMatchOffset();

    public native long getOffset();

    public native String getTextSearch();

    public native int getTypes();

    public native URI getURI();

    public native void setContextCount(long numberOfWordsBeforeAndAfter);

    public native void setCount(long historyLimit);

    public native void setMatchOffset(long offsetForMatchesPreview);

    public native void setOffset(long offset);

    public native void setTextSearch(String textSearch);

    public native void setTypes(int entryTypes);

    public native void setURI(URI uri);
}
