/*
 * Holds one multimedia message. It has the same SyncEntry identity fields as NativeCall, plus
 * peer, attachment path and type, and a transfer state. clone builds a new instance field by
 * field, and State.fromInt turns a stored integer code into a State.
 */
package com.dortatra.wcl.sdk.sync;

public class NativeMMS implements SyncEntry {
    public static final int INVALID_ID = -1;
    public boolean isNew() {
        return (mNativeId == INVALID_ID);
    }

    /**
     * Has no initializer, so a new NativeMMS holds 0 rather than INVALID_ID. isNew() therefore
     * returns false until setNativeId(INVALID_ID) is called.
     */
    private long mNativeId;
    @Override
    public Type getType() {
        return Type.MMS;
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

    private boolean mDisplayed;
    @Override
    public boolean isDisplayed() {
        return mDisplayed;
    }
    @Override
    public void setDisplayed(boolean displayed) {
        mDisplayed = displayed;
    }

    private long mTimestamp;
    @Override
    public long getSyncTimestamp() {
        return mTimestamp;
    }
    public long getTimestamp() { return mTimestamp; }
    public void setTimestamp(long timestamp) { mTimestamp = timestamp; }

    private boolean mIncoming;
    public boolean isIncoming() {
        return mIncoming;
    }
    public void setIncoming(boolean incoming) {
        mIncoming = incoming;
    }

    private String mPeer;
    public String getPeer() {
        return mPeer;
    }
    public void setPeer(String peer) {
        mPeer = peer;
    }

    private String mFilePath;
    public String getFilePath() {
        return mFilePath;
    }
    public void setFilePath(String path) {
        mFilePath = path;
    }

    private String mFileType;
    public String getFileType() {
        return mFileType;
    }
    public void setFileType(String type) {
        mFileType = type;
    }

    private State mState;
    public State getState() {
        return mState;
    }
    public void setState(State state) {
        mState = state;
    }

    @Override
    public NativeMMS clone() {
        // Copies every field through its setter into a new instance. The String and State
        // references are shared rather than duplicated, and both types are immutable.
        NativeMMS output = new NativeMMS();
        output.setNativeId(this.mNativeId);
        output.setState(this.mState);
        output.setPeer(this.mPeer);
        output.setFilePath(this.mFilePath);
        output.setFileType(this.mFileType);
        output.setNetworkId(this.mNetworkId);
        output.setIncoming(this.mIncoming);
        output.setDisplayed(this.mDisplayed);
        output.setTimestamp(this.mTimestamp);
        return output;
    }

    public enum State {
        NONE, TRANSFERRING, TRANSFERRED, EXPIRED, FAILED, DELIVERED, DISPLAYED, PENDING_ACCEPT;
        /**
         * Codes 0 to 7 map to the constants in declaration order; for example, 4 gives FAILED. Any
         * other code, such as -1 or 8, returns null.
         */
        static NativeMMS.State fromInt(int type) {
            NativeMMS.State messageState;
            switch (type) {
                case 0:
                    messageState = NativeMMS.State.NONE;
                    break;
                case 1:
                    messageState = NativeMMS.State.TRANSFERRING;
                    break;
                case 2:
                    messageState = NativeMMS.State.TRANSFERRED;
                    break;
                case 3:
                    messageState = NativeMMS.State.EXPIRED;
                    break;
                case 4:
                    messageState = NativeMMS.State.FAILED;
                    break;
                case 5:
                    messageState = NativeMMS.State.DELIVERED;
                    break;
                case 6:
                    messageState = NativeMMS.State.DISPLAYED;
                    break;
                case 7:
                    messageState = NativeMMS.State.PENDING_ACCEPT;
                    break;
                default:
                    messageState = null;
                    break;
            }
            return messageState;
        }

    }
}
