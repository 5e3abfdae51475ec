package com.dortatra.wcl;

import com.dortatra.wcl.jni.Native;

import java.util.Date;

/**
 * Java view of a native chat message held by handle. Every getter is a native call that reads that
 * handle.
 */
public class ChatMessage extends Native {

	protected ChatMessage() {}

	protected ChatMessage(long handle) {
		super(handle);
	}

	// Method on the internal instance for JNI
	@Override
	protected native long jniCtor();
	// Method on the internal instance for JNI
	@Override
	protected native void jniDtor(long handle);

	/** ID of the message */
	public native int getId();

	/** Get the network ID of the message */
	public native String getNetworkId();

	/** Get the message specific history ordering value */
	public native long getHistoryOrder();

	/** Get a date specific to an item in history */
	public native Date getHistoryTimestamp();

	/** Get the Peer uri, which could be Target or Originator of the message */
	public native URI getPeer();

	/** State of a message */
	public enum State {
		STATE_NONE,
		STATE_PENDING,
		STATE_SENDING,
		STATE_SENT,
		STATE_RECEIVED,
		STATE_FAILED,
		STATE_DELIVERED,
		STATE_DISPLAYED;

		/**
		 * Explicit mapping from a native integer. Values outside 0..7 give null.
		 */
		private static State fromInt(int ordinal) {
			switch (ordinal) {
				case 0: return State.STATE_NONE;
				case 1: return State.STATE_PENDING;
				case 2: return State.STATE_SENDING;
				case 3: return State.STATE_SENT;
				case 4: return State.STATE_RECEIVED;
				case 5: return State.STATE_FAILED;
				case 6: return State.STATE_DELIVERED;
				case 7: return State.STATE_DISPLAYED;
				default: return null;
			}
		}
	};

	/** Get message state */
	public native State getState();

	/** Get time of the message state changed */
	public native Date getStateTimestamp();

	/** Get time of the message */
	public native Date getTimestamp();

	/** Whether message is incoming or outgoing */
	public native boolean getIncoming();

	/** Whether the message has been displayed */
	public native boolean getDisplayed();

	/** Get the message tech */
	public native Tech getTech();

	/** Get the message content type */
	public native MediaType getContenttype();

	/** Get the message content */
	public native String getContent();

	/** Whether the message is marked as spam */
	public native boolean isSpam();

	public static enum TimeoutState {
		/** Timeout for the message has not been detected */
		TIMEOUT_STATE_NONE,
		/** Timeout for the message has been detected */
		TIMEOUT_STATE_TIMEOUT,
		/** Timeout for the message should be ignored */
		TIMEOUT_STATE_IGNORE;

		/**
		 * Values outside 0..2 give null.
		 */
		private static TimeoutState fromInt(int ordinal) {
			switch (ordinal) {
				case 0: return TimeoutState.TIMEOUT_STATE_NONE;
				case 1: return TimeoutState.TIMEOUT_STATE_TIMEOUT;
				case 2: return TimeoutState.TIMEOUT_STATE_IGNORE;
				default: return null;
			}
		}
	}

	/** Has been message timed out? */
	public native TimeoutState getTimeoutState();

	public native int getTimeoutStateOrdinal();

	public static enum Tech {
		/** no specified technology */
		TECH_NONE,
		TECH_IM,
		TECH_XMS,
		/** Standalone Messaging */
		TECH_STDALONE,
		TECH_XMSoIP,
		TECH_OMASA,
		TECH_NAMEK;

		// Ordinal 5 maps to TECH_OMASA
		private static Tech fromInt(int ordinal) {
			// Values outside 0..6 give null.
			switch (ordinal) {
				case 0: return Tech.TECH_NONE;
				case 1: return Tech.TECH_IM;
				case 2: return Tech.TECH_XMS;
				case 3: return Tech.TECH_STDALONE;
				case 4: return Tech.TECH_XMSoIP;
				case 5: return Tech.TECH_OMASA;
				case 6: return Tech.TECH_NAMEK;
				default: return null;
			}
		}
	};

	/**
	 * Bit flags that can be combined. For example, STFW with FLASH_MESSAGE is 1 | 4 = 5. Test one
	 * with (getSpecialFlags() & flag) != 0.
	 */
	public class SpecialFlags {
		// Message has been sent as store-and-forward
		public static final int CHATMSG_SPECIAL_STFW           = 1;
		public static final int CHATMSG_SPECIAL_EXTERNAL       = 1 << 1;
		// Message should displayed as Flash Message
		public static final int CHATMSG_SPECIAL_FLASH_MESSAGE  = 1 << 2;
		// Message has been sent to specified tech by the user
		public static final int CHATMSG_SPECIAL_TECH_FORCED    = 1 << 3;
	}

	/**
	 * Bitmask of SpecialFlags values. Zero means no flag is set.
	 */
	public native int getSpecialFlags();

}
