/*
 * Holds one call log entry for the call sync. It links a native id to a network id and carries the
 * timestamp, direction, outcome, duration and peer. A native id of INVALID_ID marks a call not yet
 * known natively, and syncNativeCall uses that to choose between insert and update.
 */
package com.dortatra.wcl.sdk.sync;

public class NativeCall implements SyncEntry {
    public static final int INVALID_ID = -1;
    public boolean isNew() {
        return (mNativeId == INVALID_ID);
    }

    /**
     * Starts at INVALID_ID, so a freshly built call reports isNew() true until a native id is set.
     */
    private long mNativeId = INVALID_ID;
    @Override
    public Type getType() {
        return Type.CALL;
    }
    @Override
    public long getNativeId() {
                return mNativeId;
    }
    @Override
    public void setNativeId(long id) {
        mNativeId = id;
    }

    private String mNetworkId;
    @Override
    public String getNetworkId() {
        return mNetworkId;
    }
    @Override
    public void setNetworkId(String id) {
        mNetworkId = id;
    }

    private long mTimestamp;
    @Override
    public long getSyncTimestamp() {
        // Returns the same field as getTimestamp. The paged import uses getTimestamp of a batch's
        // last call as the next lower bound.
        return mTimestamp;
    }
    public long getTimestamp() { return mTimestamp; }
    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }


    private boolean mDisplayed;
    @Override
    public boolean isDisplayed() {
        return mDisplayed;
    }
    @Override
    public void setDisplayed(boolean displayed) {
        mDisplayed = displayed;
    }

    private boolean mIncoming;
    public boolean isIncoming() {
        return mIncoming;
    }
    public void setIncoming(boolean incoming) {
        mIncoming = incoming;
    }

    private boolean mMissed;
    public boolean isMissed() {
        return mMissed;
    }
    public void setMissed(boolean missed) {
        mMissed = missed;
    }

    private boolean mRejected;
    public boolean isRejected() {
        return mRejected;
    }
    public void setRejected(boolean rejected) {
        mRejected = rejected;
    }

    private long mDuration;
    public long getDuration() {
        return mDuration;
    }
    public void setDuration(long duration) {
        mDuration = duration;
    }

    private String mPeer;
    public String getPeer() {
        return mPeer;
    }
    public void setPeer(String peer) {mPeer = peer;}
}
