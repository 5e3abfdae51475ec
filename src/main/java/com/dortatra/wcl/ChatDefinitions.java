package com.dortatra.wcl;

public class ChatDefinitions {
	/** FeatureTag feature definition for JOYN MSG UX */
	public final static String FeatureJoynUXMessagingUXDescriptor = "JOYNMSGUX";
	/** FeatureTag feature definition for RCS IM */
	public final static String FeatureRCSIMDescriptor = "RCSIM";
	/** FeatureTag feature definition for OMA SIMPLE IM */
	public final static String FeatureOMASIMPLEIMDescriptor = "OMASIMPLEIM";
	/** FeatureTag feature definition for Standalone Messaging Pager */
	public final static String FeatureStandaloneMessagingPagerDescriptor = "STDALONEMSGPAGER";

	/** State of a chat */
	public static enum ChatState {
		/** Initial state of the chat */
		CHATSTATE_INITIAL,
		/** Waiting for User approval to accept the Chat session */
		CHATSTATE_WAITING_ACCEPT,
		/** Chat is invited by Self and waiting for remote to accept */
		CHATSTATE_PENDING_INVITE,
		/** Chat is connecting */
		CHATSTATE_CONNECTING,
		/** Chat is connected */
		CHATSTATE_CONNECTED,
		/** Chat has been closed */
		CHATSTATE_CLOSED,
		/** Chat has failed */
		CHATSTATE_FAILED,
		/** Chat has been canceled */
		CHATSTATE_CANCELED;

		/**
		 * Maps an integer from native code to a constant by explicit case, not by ordinal().
		 * Values outside 0..7 give null rather than throwing, so callers must handle null.
		 */
		private static ChatState fromInt(int ordinal) {
			switch (ordinal) {
				case 0: return ChatState.CHATSTATE_INITIAL;
				case 1: return ChatState.CHATSTATE_WAITING_ACCEPT;
				case 2: return ChatState.CHATSTATE_PENDING_INVITE;
				case 3: return ChatState.CHATSTATE_CONNECTING;
				case 4: return ChatState.CHATSTATE_CONNECTED;
				case 5: return ChatState.CHATSTATE_CLOSED;
				case 6: return ChatState.CHATSTATE_FAILED;
				case 7: return ChatState.CHATSTATE_CANCELED;
				default: return null;
			}
		}
	}

}
