package com.dortatra.wcl.sdk.sync;

import java.nio.ByteBuffer;

/**
 * This class represents a native SMS entry that has been synchronized or needs to be added
 */
public class NativeSMS implements SyncEntry {

    /**
     * Same value as SyncEntry.INVALID_ID. An entry holding it has no native row yet, so isNew
     * returns true.
     */
    public static final int INVALID_ID = -1;
    /** 6 * sizeof(int) + 3 * sizeof(long) */
    private static final int MIN_SIZE = 48;

    /**
     * Constants are stored by ordinal in serialize and read back through fromInt, so their order
     * must match the fromInt cases. Reordering or inserting a constant breaks entries already
     * stored.
     */
    public enum State {
        NONE,
        TRANSFERRED,
        FAILED,
        DELIVERED,
        OUTBOX,
        QUEUED;

        /**
         * Unknown values give null rather than a default.
         */
        static State fromInt(int value) {
            State eType = null;

            switch (value) {
                case 0:
                    eType = NONE;
                    break;
                case 1:
                    eType = TRANSFERRED;
                    break;
                case 2:
                    eType = FAILED;
                    break;
                case 3:
                    eType = DELIVERED;
                    break;
                case 4:
                    eType = OUTBOX;
                    break;
                case 5:
                    eType = QUEUED;
                    break;
            }

            return eType;
        }
    }

    /** Unique Id of the native SMS */
    private long mNativeId;

    /** Timestamp of the SMS */
    private long mTimestamp;

    /** Timestamp of the last SMS status change */
    private long mStateTimestamp;

    /** Network Id of the SMS */
    private String mNetworkId;

    /** Incoming/outgoing flag of the SMS*/
    private boolean mIncoming;

    /** Displayed flag of the SMS*/
    private boolean mDisplayed;

    /** Identifier of the non-me participant */
    private String mPeer;

    /** Message being exchanged */
    private String mContent;

    /** SMS Delivery status */
    private State mState;

    /** Used to avoid unnecessary allocation */
    private static final byte[] EMPTY = new byte[0];

    public long getNativeId() {
        return mNativeId;
    }

    @Override
    public void setNativeId(long id) {
        mNativeId = id;
    }

    public boolean isNew() {
        return mNativeId == NativeSMS.INVALID_ID;
    }

    public SyncEntry.Type getType() {
        return SyncEntry.Type.SMS;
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
     * Latest of the message time and the last state change, e.g. 1000 and 1500 give 1500.
     */
    public long getSyncTimestamp() {
        return Math.max(mTimestamp,mStateTimestamp);
    }

    public String getNetworkId() {
        return mNetworkId;
    }

    @Override
    public void setNetworkId(String id) {
        mNetworkId = id;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public boolean isIncoming() {
        return mIncoming;
    }

    public void setIncoming(boolean b) {
        mIncoming = b;
    }

    public String getPeer() {
        return mPeer;
    }

    public void setPeer(String peer) {
        mPeer = peer;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public long getStateTimestamp() {
        return mStateTimestamp;
    }

    public void setStateTimestamp(long stateTimestamp) {
        mStateTimestamp = stateTimestamp;
    }

    public State getState() { return mState; }

    public void setState(State state) { mState = state; }

    /**
     * Layout, big-endian: nativeId, timestamp and stateTimestamp as longs, then incoming,
     * displayed and state ordinal as ints, then peer, content and networkId each as an int byte
     * length followed by its bytes. Null strings are written with length 0, so they read back as
     * empty strings.
     */
    public byte[] serialize() {
        final byte[] peerArray;
        if (null == mPeer) {
            peerArray = EMPTY;
        }
        else {
            // getBytes here and new String(byte[]) in readString both use the platform default
            // charset. Lengths count bytes, not characters.
            peerArray = mPeer.getBytes();
        }
        final byte[] contentArray;
        if (null == mContent) {
            contentArray = EMPTY;
        }
        else {
            contentArray = mContent.getBytes();
        }
        final byte[] networkIdArray;
        if (null == mNetworkId) {
            networkIdArray = EMPTY;
        }
        else {
            networkIdArray = mNetworkId.getBytes();
        }
        // The 48 fixed bytes cover three longs and six ints, including the three length prefixes.
        // Peer "abc", no content and networkId "x" give 48 + 3 + 0 + 1 = 52 bytes.
        final byte[] out = new byte[MIN_SIZE + peerArray.length + contentArray.length + networkIdArray.length];
        ByteBuffer bb = ByteBuffer.wrap(out);
        bb.putLong(mNativeId);
        bb.putLong(mTimestamp);
        bb.putLong(mStateTimestamp);
        bb.putInt(mIncoming ? 1 : 0);
        bb.putInt(mDisplayed ? 1 : 0);
        bb.putInt(null == mState ? -1 : mState.ordinal());
        bb.putInt(peerArray.length);
        bb.put(peerArray);
        bb.putInt(contentArray.length);
        bb.put(contentArray);
        bb.putInt(networkIdArray.length);
        bb.put(networkIdArray);
        return out;
    }

    /**
     * Reads the layout written by serialize. Returns false for null, for input shorter than 48
     * bytes, or when a string length exceeds the data left. Fields read before a failure keep
     * their new values.
     */
    public boolean deserialize(byte[] bytes) {
        boolean bSuccess = false;
        if (null != bytes) {
            if (bytes.length >= MIN_SIZE) {
                ByteBuffer bb = ByteBuffer.wrap(bytes);
                mNativeId = bb.getLong();
                mTimestamp = bb.getLong();
                mStateTimestamp = bb.getLong();
                // Any value other than 1 reads as false.
                mIncoming = (1 == bb.getInt());
                mDisplayed = (1 == bb.getInt());
                // An unknown ordinal leaves mState null without failing.
                mState = State.fromInt(bb.getInt());
                // Each string is read only if the previous one succeeded. The second argument is
                // the data readString requires to remain after the string.
                mPeer = readString(bb, 8);
                if (null != mPeer) {
                    mContent = readString(bb, 4);
                    if (null != mContent) {
                        mNetworkId = readString(bb, 0);
                        if (null != mNetworkId) {
                            bSuccess = true;
                        }
                    }
                }
            }
        }
        return bSuccess;
    }

    /**
     * Reads a string from a byte buffer, if enough data is left in the buffer
     * @param bb The byte buffer to read from
     * @param iMinRemaining The minimum amount of data that is needed to be left in the buffer after the string
     * @return The string in the buffer, an empty string if the length is zero or null if not enough data in the buffer
     */
    private static String readString(ByteBuffer bb, int iMinRemaining) {
        String out = null;
        final int iLength = bb.getInt();
        // No string to read
        if (0 == iLength) {
            // A zero length succeeds regardless of iMinRemaining.
            out = new String();
        }
        else {
            // Make sure there's enough data left in the buffer
            if (iLength > 0 && bb.remaining() - iMinRemaining >= iLength) {
                final byte[] tmp = new byte[iLength];
                bb.get(tmp);
                out = new String(tmp);
            }
        }
        return out;
    }

}
