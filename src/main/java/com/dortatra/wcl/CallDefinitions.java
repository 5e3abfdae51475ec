/*
 * Declares feature-name strings and the enums that call events and actions use for call type,
 * answer type, type-change requests, call waiting and quality scores. Each enum has a private
 * fromInt that turns an integer code into a constant through an explicit switch. Any code outside
 * the listed cases returns null instead of throwing. Because the switch spells out each code, the
 * mapping does not depend on declaration order, although every code currently equals the
 * constant's ordinal.
 */
package com.dortatra.wcl;

public class CallDefinitions
{
	/**
	 * Plain string keys for features; their spelling is the value, so changing one changes what
	 * any consumer compares against.
	 */
	public final static String FeatureIPCall = "IPCALL";
	public final static String FeatureVideo = "VIDEO";
	public final static String FeatureIPVideoCallOnly = "IPVIDEOCALLONLY";
	
	
	/**
	 * Covers codes 0 to 8. For example, fromInt(5) gives CALLTYPE_VIDEO, while fromInt(9) or
	 * fromInt(-1) gives null.
	 */
	public enum CallType
	{
		CALLTYPE_UNKNOWN,
		CALLTYPE_VOICE,
		CALLTYPE_VOICE_ONLY,
		CALLTYPE_VOICE_BREAKOUT,
		CALLTYPE_VOICE_ONLY_BREAKOUT,
		CALLTYPE_VIDEO,
		CALLTYPE_VIDEO_ONLY,
		CALLTYPE_VIDEO_BREAKOUT,
		CALLTYPE_VIDEO_ONLY_BREAKOUT;
		
		private static CallType fromInt(int n)
		{
			CallType callType = null;
			
			switch(n)
			{
				case 0: callType = CALLTYPE_UNKNOWN;                break;
				case 1: callType = CALLTYPE_VOICE;                  break;
				case 2: callType = CALLTYPE_VOICE_ONLY;             break;
				case 3: callType = CALLTYPE_VOICE_BREAKOUT;         break;
				case 4: callType = CALLTYPE_VOICE_ONLY_BREAKOUT;    break;
				case 5: callType = CALLTYPE_VIDEO;                  break;
				case 6: callType = CALLTYPE_VIDEO_ONLY;             break;
				case 7: callType = CALLTYPE_VIDEO_BREAKOUT;         break;
				case 8: callType = CALLTYPE_VIDEO_ONLY_BREAKOUT;    break;
			}
			
			return callType;
		}
	}
	
	
	/**
	 * ANSWER_CALLTYPE_DEFAULT is code 0 and is what the two-argument CallAPI.answerCall sends.
	 */
	public enum AnswerCallType
	{
		ANSWER_CALLTYPE_DEFAULT,
		ANSWER_CALLTYPE_VOICE,
		ANSWER_CALLTYPE_VOICE_ONLY,
		ANSWER_CALLTYPE_VIDEO,
		ANSWER_CALLTYPE_VIDEO_ONLY;
		
		/**
		 * Codes 0 to 4 map in declaration order; any other code returns null.
		 */
		private static AnswerCallType fromInt(int n)
		{
			AnswerCallType answerCallType = null;
			
			switch(n)
			{
				case 0: answerCallType = ANSWER_CALLTYPE_DEFAULT;      break;
				case 1: answerCallType = ANSWER_CALLTYPE_VOICE;        break;
				case 2: answerCallType = ANSWER_CALLTYPE_VOICE_ONLY;   break;
				case 3: answerCallType = ANSWER_CALLTYPE_VIDEO;        break;
				case 4: answerCallType = ANSWER_CALLTYPE_VIDEO_ONLY;   break;
			}
			
			return answerCallType;
		}
	}
	
	
	/**
	 * Has no unknown member, so code 0 is already a real request (voice).
	 */
	public enum ModifyCallType
	{
		MODIFY_CALLTYPE_VOICE,
		MODIFY_CALLTYPE_VOICE_ONLY,
		MODIFY_CALLTYPE_VIDEO,
		MODIFY_CALLTYPE_VIDEO_ONLY;
		
		/**
		 * Codes 0 to 3 are valid. For example, fromInt(2) gives MODIFY_CALLTYPE_VIDEO, and
		 * fromInt(4) gives null.
		 */
		private static ModifyCallType fromInt(int n)
		{
			ModifyCallType modifyCallType = null;
			
			switch(n)
			{
				case 0: modifyCallType = MODIFY_CALLTYPE_VOICE;			break;
				case 1: modifyCallType = MODIFY_CALLTYPE_VOICE_ONLY;	break;
				case 2: modifyCallType = MODIFY_CALLTYPE_VIDEO;			break;
				case 3: modifyCallType = MODIFY_CALLTYPE_VIDEO_ONLY;	break;
			}
			
			return modifyCallType;
		}
	}
	
	
	/**
	 * Two states only: no change pending (code 0) or a change in progress (code 1).
	 */
	public enum ModifyCallTypeState
	{
		MODIFY_CALLTYPE_STATE_NULL,
		MODIFY_CALLTYPE_STATE_IN_PROGRESS;
		
		private static ModifyCallTypeState fromInt(int n)
		{
			ModifyCallTypeState modifyCallTypeState = null;
			
			switch(n)
			{
				case 0: modifyCallTypeState = MODIFY_CALLTYPE_STATE_NULL;			break;
				case 1: modifyCallTypeState = MODIFY_CALLTYPE_STATE_IN_PROGRESS;	break;
			}
			
			return modifyCallTypeState;
		}
	}
	
	
	/**
	 * Codes 0 to 7. The first three describe how a request began, and the TERMINATED_ values
	 * describe how it ended.
	 */
	public enum ModifyCallTypeStateReason
	{
		MODIFY_CALLTYPE_REASON_UNKNOWN,
		MODIFY_CALLTYPE_REASON_INCOMING,
		MODIFY_CALLTYPE_REASON_OUTGOING,
		MODIFY_CALLTYPE_REASON_TERMINATED_SUCCESS,
		MODIFY_CALLTYPE_REASON_TERMINATED_FAILURE,
		MODIFY_CALLTYPE_REASON_TERMINATED_CANCELLED,
		MODIFY_CALLTYPE_REASON_TERMINATED_REJECTED,
		MODIFY_CALLTYPE_REASON_TERMINATED_PROVISIONAL;
		
		/**
		 * For example, fromInt(6) gives MODIFY_CALLTYPE_REASON_TERMINATED_REJECTED, and fromInt(8)
		 * gives null.
		 */
		private static ModifyCallTypeStateReason fromInt(int n)
		{
			ModifyCallTypeStateReason modifyCallTypeStateReason = null;
			
			switch(n)
			{
				case 0: modifyCallTypeStateReason = MODIFY_CALLTYPE_REASON_UNKNOWN;				break;
				case 1: modifyCallTypeStateReason = MODIFY_CALLTYPE_REASON_INCOMING;			break;
				case 2: modifyCallTypeStateReason = MODIFY_CALLTYPE_REASON_OUTGOING;			break;
				case 3: modifyCallTypeStateReason = MODIFY_CALLTYPE_REASON_TERMINATED_SUCCESS;	break;
				case 4: modifyCallTypeStateReason = MODIFY_CALLTYPE_REASON_TERMINATED_FAILURE;	break;
				case 5: modifyCallTypeStateReason = MODIFY_CALLTYPE_REASON_TERMINATED_CANCELLED;break;
				case 6: modifyCallTypeStateReason = MODIFY_CALLTYPE_REASON_TERMINATED_REJECTED;	break;
				case 7: modifyCallTypeStateReason = MODIFY_CALLTYPE_REASON_TERMINATED_PROVISIONAL; break;
			}
			
			return modifyCallTypeStateReason;
		}
	}
	
	
	/**
	 * Unlike AnswerCallType, the default member here is last (code 3), not first.
	 */
	public enum CallWaitingType
	{
		CALLWAITING_DISABLED,
		CALLWAITING_ENABLED,
		CALLWAITING_ENABLED_VOICE_ONLY,
		CALLWAITING_DEFAULT;
		
		private static CallWaitingType fromInt(int n)
		{
			CallWaitingType callWaitingType = null;
			
			switch(n)
			{
				case 0: callWaitingType = CALLWAITING_DISABLED;				break;
				case 1: callWaitingType = CALLWAITING_ENABLED;				break;
				case 2: callWaitingType = CALLWAITING_ENABLED_VOICE_ONLY;	break;
				case 3: callWaitingType = CALLWAITING_DEFAULT;				break;
			}
			
			return callWaitingType;
		}
	}

	/**
	 * Declared from worst to best after UNKNOWN, so enum compareTo ranks BAD below EXCELLENT, but
	 * UNKNOWN ranks lowest of all. Check for UNKNOWN before comparing quality.
	 */
	public enum MeanOpinionScore
	{
		MEAN_OPINION_SCORE_UNKNOWN,
		MEAN_OPINION_SCORE_BAD,
		MEAN_OPINION_SCORE_POOR,
		MEAN_OPINION_SCORE_FAIR,
		MEAN_OPINION_SCORE_GOOD,
		MEAN_OPINION_SCORE_EXCELLENT;

		/**
		 * Codes 0 to 5. For example, fromInt(4) gives MEAN_OPINION_SCORE_GOOD, and fromInt(6)
		 * gives null.
		 */
		private static MeanOpinionScore fromInt(int n)
		{
			MeanOpinionScore callWaitingType = null;

			switch(n)
			{
				case 0: callWaitingType = MEAN_OPINION_SCORE_UNKNOWN;				break;
				case 1: callWaitingType = MEAN_OPINION_SCORE_BAD;			        break;
				case 2: callWaitingType = MEAN_OPINION_SCORE_POOR;	                break;
				case 3: callWaitingType = MEAN_OPINION_SCORE_FAIR;				    break;
				case 4: callWaitingType = MEAN_OPINION_SCORE_GOOD;			        break;
				case 5: callWaitingType = MEAN_OPINION_SCORE_EXCELLENT;			    break;
			}

			return callWaitingType;
		}
	}
}
