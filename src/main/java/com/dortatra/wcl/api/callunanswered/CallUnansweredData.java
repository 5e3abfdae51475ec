/*
 * Mutable record of one call-unanswered entry: database id, peer, direction, display and spam
 * flags, history ordering and timestamps, transfer state with its reason, and an optional failure
 * text and voice-note file id. A bit mask records whether setReason or setVoiceNoteFileId has been
 * called. hasReason and hasVoiceNoteFileId therefore report that a setter ran, not that the stored
 * value is non-null or valid. The nested enums turn integer codes into constants through private
 * fromInt methods, which read the private int constants at the end of the class.
 */
package com.dortatra.wcl.api.callunanswered;

import com.dortatra.wcl.URI;

import java.util.Date;

public class CallUnansweredData
{
    /**
     * Used as the default for both mId and mVoiceNoteFileId.
     */
    public static final int INVALID_ID = -1;
    
    public enum State
    {
        STATE_IDLE,
        STATE_TRANSFERRING,
        STATE_TRANSFERRED,
        STATE_FAILED;
        
        /**
         * Maps codes 0 to 3 onto the constants in declaration order; any other code, such as 7,
         * returns null, so a caller must handle null.
         */
        private static State fromInt(int value)
        {
            switch (value)
            {
                case eSTATE_IDLE: return STATE_IDLE;
                case eSTATE_TRANSFERRING: return STATE_TRANSFERRING;
                case eSTATE_TRANSFERRED: return STATE_TRANSFERRED;
                case eSTATE_FAILED: return STATE_FAILED;
            }
            return null;
        }
    }

    public enum StateReason
    {
        STATE_REASON_UNKNOWN,
        STATE_REASON_SMS_LIMIT,
        STATE_REASON_SMS_AUTH,
        STATE_REASON_SMS_DELIVERY;

        /**
         * Works like State.fromInt: codes 0 to 3 map in declaration order, and anything else
         * returns null.
         */
        private static StateReason fromInt(int value)
        {
            switch (value)
            {
                case eSTATE_REASON_UNKNOWN: return STATE_REASON_UNKNOWN;
                case eSTATE_REASON_SMS_LIMIT: return STATE_REASON_SMS_LIMIT;
                case eSTATE_REASON_SMS_AUTH: return STATE_REASON_SMS_AUTH;
                case eSTATE_REASON_SMS_DELIVERY: return STATE_REASON_SMS_DELIVERY;
            }
            return null;
        }
    }
    
    /**
     * Each mask uses its own bit, so both can be set at once; after setReason and
     * setVoiceNoteFileId the mask is 0x03.
     */
    private static final int MASK_REASON            = 0x01;
    private static final int MASK_VOICENOTEFILEID   = 0x02;
    
    /**
     * The mask starts at 0 and is only ever OR-ed, never cleared, so once a has-check turns true
     * it stays true.
     */
    private int mModifiedFieldMask = 0;
    
    private int mId = INVALID_ID;       // database id
    private boolean mDisplayed;         // indicates if the call unanswered was displayed
    private boolean mIncoming;          // indicates if the call unanswered is incoming (i.e. received)
    private Date mHistoryTimestamp;     // timestamp where entry was inserted in history
    private long mHistoryOrder;
    private URI mPeer;                   // peer uri for the call unanswered
    /**
     * Only isSpam reads this field; the class has no setter and the constructor does not assign
     * it, so it holds Java's default of false.
     */
    private boolean m_spam;
    private String mReason;             // reason string for the failure
    private State mState;               // current state of the pending call unanswered
    private StateReason mStateReason;
    private int mVoiceNoteFileId;    // file id of the voice note for the pending call unanswered
    private Date mTimestamp;            // timestamp where entry was requested
    
    /**
     * Displayed starts true and state starts idle. The voice-note id is set to -1 without touching
     * the mask, so hasVoiceNoteFileId stays false until its setter runs. Peer, reason and both
     * timestamps stay null.
     */
    public CallUnansweredData()
    {
        mId = INVALID_ID;
        mVoiceNoteFileId = INVALID_ID;
        mStateReason = StateReason.STATE_REASON_UNKNOWN;
        mModifiedFieldMask = 0;
        mIncoming = false;
        mDisplayed = true;
        mState = State.STATE_IDLE;
        mHistoryOrder = 0;
    }
    
    public int getId()
    {
        return mId;
    }
    
    public void setId(int id)
    {
        mId = id;
    }
    
    public boolean isDisplayed()
    {
        return mDisplayed;
    }
    
    public void setDisplayed(boolean displayed)
    {
        mDisplayed = displayed;
    }
    
    public boolean isIncoming()
    {
        return mIncoming;
    }
    
    public void setIncoming(boolean incoming)
    {
        mIncoming = incoming;
    }

    public boolean isSpam()
    {
        return m_spam;
    }

    public long getHistoryOrder()
    {
        return mHistoryOrder;
    }
    
    public void setHistoryOrder(long historyOrder)
    {
        mHistoryOrder = historyOrder;
    }
    
    public Date getHistoryTimestamp()
    {
        return mHistoryTimestamp;
    }
    
    public void setHistoryTimestamp(Date historyTimestamp)
    {
        mHistoryTimestamp = historyTimestamp;
    }
    
    public URI getPeer()
    {
        return mPeer;
    }
    
    public void setPeer(URI peeruri)
    {
        mPeer = peeruri;
    }
    
    public String getReason()
    {
        return mReason;
    }
    
    public boolean hasReason()
    {
        // For a single-bit mask, comparing with the mask is the same as testing the bit for
        // non-zero.
        return (mModifiedFieldMask & MASK_REASON) == MASK_REASON;
    }
    
    public void setReason(String reason)
    {
        mReason = reason;
        // setReason(null) still marks the reason as present, so hasReason becomes true while
        // getReason returns null.
        mModifiedFieldMask |= MASK_REASON;
    }
    
    public State getState()
    {
        return mState;
    }
    
    public void setState(State state)
    {
        mState = state;
    }
    
    public StateReason getStateReason()
    {
        return mStateReason;
    }
    
    public void setStateReason(StateReason stateReason)
    {
        mStateReason = stateReason;
    }
    
    public int getVoiceNoteFileId()
    {
        return mVoiceNoteFileId;
    }
    
    public boolean hasVoiceNoteFileId()
    {
        return (mModifiedFieldMask & MASK_VOICENOTEFILEID) == MASK_VOICENOTEFILEID;
    }
    
    public void setVoiceNoteFileId(int voiceNoteFileId)
    {
        mVoiceNoteFileId = voiceNoteFileId;
        // Setting INVALID_ID still marks the field, so hasVoiceNoteFileId is true while the id is
        // -1.
        mModifiedFieldMask |= MASK_VOICENOTEFILEID;
    }
    
    public Date getTimestamp()
    {
        return mTimestamp;
    }
    
    public void setTimestamp(Date timestamp)
    {
        mTimestamp = timestamp;
    }
    
    // Integer values of State
    private static final int eSTATE_IDLE          = 0;
    private static final int eSTATE_TRANSFERRING  = 1;
    private static final int eSTATE_TRANSFERRED   = 2;
    private static final int eSTATE_FAILED        = 3;

    // Integer values of StateReason
    private static final int eSTATE_REASON_UNKNOWN         = 0;
    private static final int eSTATE_REASON_SMS_LIMIT       = 1;
    private static final int eSTATE_REASON_SMS_AUTH        = 2;
    private static final int eSTATE_REASON_SMS_DELIVERY    = 3;
}
