package com.dortatra.wcl.sdk.sync;

/**
 * Simple implementation of the SyncEntry interface
 */
public class SimpleSyncEntry implements SyncEntry {

    /**
     * Type and sync timestamp are fixed at construction. Native id, network id and displayed flag
     * can change through the setters. No argument is checked, so type and networkId may be null.
     */
    private Type mType;
    private long mNativeId;
    private String mNetworkId;
    private long mSyncTimestamp;
    private boolean mDisplayed;

    /**
     * Creates a sync entry holding the given values.
     *
     * @param type The type of sync entry
     * @param nativeId The native ID of the SyncEntry
     * @param networkId The network ID of the SyncEntry
     * @param syncTimestamp The sync timestamp of the SyncEntry
     * @param displayed <code>true</code> if displayed or <code>false</code> otherwise
     */
    public SimpleSyncEntry(Type type, long nativeId, String networkId, long syncTimestamp, boolean displayed) {
        this.mType = type;
        this.mNativeId = nativeId;
        this.mNetworkId = networkId;
        this.mSyncTimestamp = syncTimestamp;
        this.mDisplayed = displayed;
    }

    @Override
    public Type getType() {
        return mType;
    }

    @Override
    public long getNativeId() {
        return  mNativeId;
    }

    @Override
    public void setNativeId(long id) {
        mNativeId = id;
    }

    @Override
    public long getSyncTimestamp() {
        return mSyncTimestamp;
    }

    @Override
    public String getNetworkId() {
        return mNetworkId;
    }

    @Override
    public void setNetworkId(String id) {
        mNetworkId = id;
    }

    @Override
    public boolean isDisplayed() {
        return mDisplayed;
    }

    @Override
    public void setDisplayed(boolean displayed) {
        mDisplayed = displayed;
    }

    /**
     * Joins all five fields into one line, e.g. "type=SMS, nativeId=5, networkId=null,
     * syncTimestamp=0, displayed=false".
     */
    @Override
    public String toString() {
        return "type=" + mType + ", nativeId=" + mNativeId + ", networkId=" + mNetworkId +
                ", syncTimestamp=" + mSyncTimestamp + ", displayed=" + mDisplayed;
    }
}
