/*
 * Declares result codes for presence requests, with a private mapping from the integers 0, 1 and 2
 * to its constants.
 */
package com.dortatra.wcl;

public class PresenceDefinitions {
	public enum PresenceDataResult {
		RESULT_UNKNOWN,
		RESULT_SUCCESS,
		RESULT_ERROR;

		private static PresenceDataResult fromInt(int value) {
			PresenceDataResult retVal = null;
			switch (value) {
				case 0:
					retVal = RESULT_UNKNOWN;
					break;
				case 1:
					retVal = RESULT_SUCCESS;
					break;
				case 2:
					retVal = RESULT_ERROR;
					break;
				default:
					final String tag = "PresenceDataResult";
					// Any other value is logged as an error and null is returned.
					ReportManagerAPI.error(tag, "unknown ordinal: " + value);
			}
			return retVal;
		}
	};
}
