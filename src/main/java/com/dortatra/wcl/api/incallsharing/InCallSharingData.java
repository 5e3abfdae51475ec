/*
 * Holds one in-call sharing item as a mutable bean: its ids, type, state and failure reason, peer,
 * text or location payload, timestamps and flags, each with a plain getter and most with a setter.
 * Three nested enums describe type, state and reason, and each has a private fromInt that maps the
 * integers 0 to 3 onto its constants in declaration order. Field initializers give a new object id
 * -1, unknown type and reason, idle state, outgoing, and displayed.
 */
package com.dortatra.wcl.api.incallsharing;

import com.dortatra.wcl.GeoURI;
import com.dortatra.wcl.URI;

import java.util.Date;

/**
 * holds all data info of an in call sharing message.
 */
public class InCallSharingData {

    /**
     * Returns INVALID_ID (-1) until setFileId is called; this id is stored apart from mId.
     */
    public int getFileId() {
        return mFileId;
    }
    public void setFileId(int fileId) {
        mFileId = fileId;
    }
    /**
     * InCallSharingEntry reads this once in its constructor and hands the int to its superclass,
     * so a later setId is not passed on to an entry already built.
     */
    public int getId() {
        return mId;
    }
    public void setId(int id) {
        mId = id;
    }
    /**
     * Defaults to true, so a new object counts as displayed until setDisplayed(false) is called.
     */
    public boolean isDisplayed() {
        return mDisplayed;
    }
    public void setDisplayed(boolean displayed) {
        mDisplayed = displayed;
    }
    /**
     * Defaults to false, so an object counts as outgoing unless setIncoming(true) is called.
     */
    public boolean isIncoming() {
        return mIncoming;
    }
    public void setIncoming(boolean incoming) {
        mIncoming = incoming;
    }
    /**
     * Returns m_spam, which starts as false by Java field default.
     */
    public boolean isSpam() {
        return m_spam;
    }
    /**
     * Starts at 0 by Java field default until setHistoryOrder is called.
     */
    public long getHistoryOrder() {
        return mHistoryOrder;
    }
    public void setHistoryOrder(long historyOrder) {
        mHistoryOrder = historyOrder;
    }
    /**
     * Returns the stored Date reference as is; it is null until the setter runs.
     */
    public Date getHistoryTimestamp() {
        return mHistoryTimestamp;
    }
    public void setHistoryTimestamp(Date historyTimestamp) {
        mHistoryTimestamp = historyTimestamp;
    }
    public GeoURI getLocation() {
        return mLocation;
    }
    public void setLocation(GeoURI location) {
        mLocation = location;
    }
    public String getMessage() {
        return mMessage;
    }
    public void setMessage(String message) {
        mMessage = message;
    }
    public URI getPeer() {
        return mPeer;
    }
    public void setPeer(URI peer) {
        mPeer = peer;
    }
    /**
     * Returns TYPE_UNKNOWN until setSharingType is called.
     */
    public Type getSharingType() {
        return mSharingType;
    }
    public void setSharingType(Type inCallSharingType) {
        mSharingType = inCallSharingType;
    }
    public State getState() {
        return mState;
    }
    public void setState(State state) {
        mState = state;
    }
    /**
     * Starts as STATE_REASON_UNKNOWN; the enum docs tie a reason to STATE_FAILED.
     */
    public StateReason getStateReason() {
        return mStateReason;
    }
    public void setStateReason(StateReason stateReason) {
        mStateReason = stateReason;
    }
    public Date getTimestamp() {
        return mTimestamp;
    }
    public void setTimestamp(Date timestamp) {
        mTimestamp = timestamp;
    }

    /** State of the message */
    public enum State {
        /** No current sharing. */
        STATE_IDLE,
        /** Currently sharing file to/from the peer. */
        STATE_TRANSFERRING,
        /** finished sharing. */
        STATE_TRANSFERRED,
        /** failed to transfer, using the stateReason for additional information. */
        STATE_FAILED;

        /**
         * Maps 0 to 3 onto the constants in order, for example 3 gives STATE_FAILED; any other
         * value, such as 4 or -1, matches no case and returns null.
         */
        private static State fromInt(int value) {
            State rv = null;

            switch (value) {
                case 0: {
                    rv = STATE_IDLE;
                    break;
                }
                case 1: {
                    rv = STATE_TRANSFERRING;
                    break;
                }
                case 2: {
                    rv = STATE_TRANSFERRED;
                    break;
                }
                case 3: {
                    rv = STATE_FAILED;
                    break;
                }
            }
            return rv;
        }
    }

    /** State reason of the message */
    public enum StateReason {
        /** No reason */
        STATE_REASON_UNKNOWN,
        /** No SMS or not enough SMS. */
        STATE_REASON_SMS_LIMIT,
        /** SMS with different mobile number. */
        STATE_REASON_SMS_AUTH,
        /** SMS Delivery failure. */
        STATE_REASON_SMS_DELIVERY;

        /**
         * Same scheme as State.fromInt: 1 gives STATE_REASON_SMS_LIMIT, and a value outside 0 to 3
         * returns null.
         */
        private static StateReason fromInt(int value) {
            StateReason rv = null;

            switch (value) {
                case 0: {
                    rv = STATE_REASON_UNKNOWN;
                    break;
                }
                case 1: {
                    rv = STATE_REASON_SMS_LIMIT;
                    break;
                }
                case 2: {
                    rv = STATE_REASON_SMS_AUTH;
                    break;
                }
                case 3: {
                    rv = STATE_REASON_SMS_DELIVERY;
                    break;
                }
            }
            return rv;
        }
    }

    /** Type of the message */
    public enum Type {
        TYPE_FILE,
        TYPE_LOCATION,
        TYPE_MESSAGE,
        TYPE_UNKNOWN;

        /**
         * Value 3 gives TYPE_UNKNOWN, but an out-of-range value such as 7 returns null rather than
         * TYPE_UNKNOWN.
         */
        private static Type fromInt(int value) {
            Type rv = null;

            switch (value) {
                case 0: {
                    rv = TYPE_FILE;
                    break;
                }
                case 1: {
                    rv = TYPE_LOCATION;
                    break;
                }
                case 2: {
                    rv = TYPE_MESSAGE;
                    break;
                }
                case 3: {
                    rv = TYPE_UNKNOWN;
                    break;
                }
            }
            return rv;
        }
    }

    /**
     * Marks an id that has not been assigned; both mId and mFileId start with it.
     */
    public static final int INVALID_ID = -1;

    private int mId = INVALID_ID;
    private int mFileId = INVALID_ID;
    private Type mSharingType = Type.TYPE_UNKNOWN;
    private StateReason mStateReason = StateReason.STATE_REASON_UNKNOWN;
    private State mState = State.STATE_IDLE;
    /**
     * Peer, message, location and both timestamps are null until their setters run.
     */
    private URI mPeer;
    private String mMessage;
    private GeoURI mLocation;
    private Date mTimestamp;
    private Date mHistoryTimestamp;
    private long mHistoryOrder;
    private boolean m_spam;
    private boolean mIncoming = false;
    private boolean mDisplayed = true;
}
