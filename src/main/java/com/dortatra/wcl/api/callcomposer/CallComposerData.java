/*
 * Holds one call composer item: its identity, peer, timestamps, delivery state, and the optional
 * subject, location, importance and background file. A bit mask records which optional fields have
 * been assigned, so the has methods answer "was this set" separately from the stored value.
 * Integer codes map onto the State, StateReason and CallImportance enums through private fromInt
 * helpers.
 */
package com.dortatra.wcl.api.callcomposer;

import com.dortatra.wcl.GeoURI;
import com.dortatra.wcl.URI;

import java.util.Date;

public class CallComposerData {
	/**
	 * Sentinel meaning no id; it is the default for both the item id and the background file id.
	 */
	public static final int INVALID_ID = -1;

	// States
	public enum State {
		STATE_IDLE,
		STATE_TRANSFERRING,
		STATE_TRANSFERRED,
		STATE_TIMEOUT,
		STATE_READY,
		STATE_FAILED,
		;

		/**
		 * Maps codes 0 to 5 onto the constants in declaration order; any other code yields null
		 * rather than an exception.
		 */
		private static State fromInt(int value) {
			switch(value) {
			case 0: return STATE_IDLE;
			case 1: return STATE_TRANSFERRING;
			case 2: return STATE_TRANSFERRED;
			case 3: return STATE_TIMEOUT;
			case 4: return STATE_READY;
			case 5: return STATE_FAILED;
			}
			return null;
		}
	}

	// State reasons
	public enum StateReason {
		STATE_REASON_UNKNOWN,
		STATE_REASON_SMS_LIMIT,
		STATE_REASON_SMS_AUTH,
		STATE_REASON_SMS_DELIVERY,
		;

		/**
		 * Codes 0 to 3 map in declaration order; anything else returns null.
		 */
		private static StateReason fromInt(int value) {
			switch(value) {
			case 0: return STATE_REASON_UNKNOWN;
			case 1: return STATE_REASON_SMS_LIMIT;
			case 2: return STATE_REASON_SMS_AUTH;
			case 3: return STATE_REASON_SMS_DELIVERY;
			}
			return null;
		}
	}

	// Importance values
	public enum CallImportance {
		STANDARD,
		IMPORTANT,
		;

		private static CallImportance fromInt(int value) {
			switch(value) {
			case 0: return STANDARD;
			case 1: return IMPORTANT;
			}
			return null;
		}
	}

	// Masks
	private static final int MASK_SUBJECT           = 1;
	/**
	 * Each mask constant is a distinct power of two, so bits combine without overlap. For example,
	 * setting subject and importance gives 1 | 4 = 5, and hasLocation then tests 5 & 2 = 0 and
	 * returns false.
	 */
	private static final int MASK_LOCATION          = 2;
	private static final int MASK_IMPORTANCE        = 4;
	private static final int MASK_RICH_CALL_STARTED = 8;
	private static final int MASK_BACKGROUNDFILEID  = 16;

	public CallComposerData() {
		super();
		mTimestamp = new Date();
		mHistoryTimestamp = new Date();
	}

	/**
	 * Unlike the no-argument constructor, this one leaves both timestamps null until they are set
	 * explicitly.
	 */
	public CallComposerData(String composerId) {
		super();
		mComposerId = composerId;
	}

	/**
	 * The subject, location and importance clears go through their setters, so those mask bits end
	 * up set: after clear(), hasSubject() is true with an empty subject.
	 */
	public void clear() {
		clearSubject();
		clearLocation();
		clearImportance();
		clearBackgroundFileId();
	}

	public String getComposerId() {
		return mComposerId;
	}

	public void setComposerId(String composerId) {
		mComposerId = composerId;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public boolean isDisplayed() {
		return mDisplayed;
	}

	public void setDisplayed(boolean displayed) {
		mDisplayed = displayed;
	}

	public boolean isIncoming() {
		return mIncoming;
	}

	public void setIncoming(boolean incoming) {
		mIncoming = incoming;
	}

	public boolean isSpam() {
		return m_spam;
	}

	public long getHistoryOrder() {
		return mHistoryOrder;
	}

	public void setHistoryOrder(long historyOrder) {
		mHistoryOrder = historyOrder;
	}

	public Date getHistoryTimestamp() {
		return mHistoryTimestamp;
	}

	public void setHistoryTimestamp(Date historyTimestamp) {
		mHistoryTimestamp = historyTimestamp;
	}

	public URI getPeer() {
		return mPeer;
	}

	public void setPeer(URI peer) {
		mPeer = peer;
	}

	public boolean getRichCallStarted() {
		return mRichCallStarted;
	}

	public boolean hasRichCallStarted() {
		return ((mModifiedFieldMask & MASK_RICH_CALL_STARTED) == MASK_RICH_CALL_STARTED);
	}

	public void setRichCallStarted(boolean richCallStarted) {
		mRichCallStarted = richCallStarted;
		mModifiedFieldMask |= MASK_RICH_CALL_STARTED;
	}

	public State getState() {
		return mState;
	}

	public void setState(State state) {
		mState = state;
	}

	public StateReason getStateReason() {
		return mStateReason;
	}

	public void setStateReason(StateReason stateReason) {
		mStateReason = stateReason;
	}

	public void clearSubject() {
		setSubject("");
	}

	public String getSubject() {
		return mSubject;
	}

	public boolean hasSubject() {
		return ((mModifiedFieldMask & MASK_SUBJECT) == MASK_SUBJECT);
	}

	public void setSubject(String subject) {
		mSubject = subject;
		mModifiedFieldMask |= MASK_SUBJECT;
	}

	public void clearLocation() {
		setLocation(new GeoURI());
	}

	public GeoURI getLocation() {
		return mLocation;
	}

	public boolean hasLocation() {
		return ((mModifiedFieldMask & MASK_LOCATION) == MASK_LOCATION);
	}

	public void setLocation(GeoURI location) {
		mLocation = location;
		mModifiedFieldMask |= MASK_LOCATION;
	}

	public void clearImportance() {
		setImportance(CallImportance.STANDARD);
	}

	public CallImportance getImportance() {
		return mImportance;
	}

	public boolean hasImportance() {
		return ((mModifiedFieldMask & MASK_IMPORTANCE) == MASK_IMPORTANCE);
	}

	/**
	 * A null importance is stored as STANDARD, and the mask bit is set either way.
	 */
	public void setImportance(CallImportance importance) {
		if (importance == null) {
			importance = CallImportance.STANDARD;
		}
		mImportance = importance;
		mModifiedFieldMask |= MASK_IMPORTANCE;
	}

	/**
	 * Unlike the other clear methods, this writes the field directly, so the mask bit is left as
	 * it was and hasBackgroundFileId keeps its previous answer.
	 */
	public void clearBackgroundFileId() {
		mBackgroundFileId = INVALID_ID;
	}

	public int getBackgroundFileId() {
		return mBackgroundFileId;
	}

	public boolean hasBackgroundFileId() {
		return ((mModifiedFieldMask & MASK_BACKGROUNDFILEID) == MASK_BACKGROUNDFILEID);
	}

	public void setBackgroundFileId(int backgroundFileId) {
		mBackgroundFileId = backgroundFileId;
		mModifiedFieldMask |= MASK_BACKGROUNDFILEID;
	}

	public Date getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(Date timestamp) {
		mTimestamp = timestamp;
	}

	// Call composer attributes
	private String mComposerId;
	private int mId = INVALID_ID;
	private boolean m_spam;
	private long mHistoryOrder = 0;
	private Date mHistoryTimestamp;
	private Date mTimestamp;
	private boolean mDisplayed = true;
	private boolean mIncoming = false;
	private URI mPeer;
	/**
	 * Bits of the optional fields that have gone through a setter; bits are only ever added here,
	 * never removed.
	 */
	private int mModifiedFieldMask = 0;

	// State
	private State mState = State.STATE_IDLE;
	private StateReason mStateReason = StateReason.STATE_REASON_UNKNOWN;

	// Display
	private boolean mRichCallStarted = false;

	// Data
	private String mSubject;
	private GeoURI mLocation;
	private int mBackgroundFileId = INVALID_ID;
	private CallImportance mImportance = CallImportance.STANDARD;
}
