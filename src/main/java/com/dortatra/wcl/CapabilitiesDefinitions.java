/*
 * Collects the feature descriptor strings looked up in a peer's Capabilities, such as the last
 * active one read by Capabilities.getLastActiveDate, and two enums naming why and through which
 * technique a capabilities refresh runs.
 */
package com.dortatra.wcl;

public class CapabilitiesDefinitions {
	/**
	 * Descriptors are matched against Feature.getDescriptor with equals, so the case must match
	 * exactly.
	 */
	public static final String FeatureJoynOfflineDescriptor = "JOYNOFFLINE";
	public static final String FeatureLastActiveDescriptor = "LASTACTIVE";
	public static final String AppIdentificationDescriptor = "APPIDENTIFIER";
	public static final String FeatureRCSeEnabledDescriptor = "RCSEENABLED";

	/**
	 * The different reasons for which a remote capabilities refresh may be launched
	 */
	public static enum CapabilitiesReason {
		CAPABILITIES_REASON_UNKNOWN,
		CAPABILITIES_REASON_USER_REFRESH,
		CAPABILITIES_REASON_PERIODIC_REFRESH,
		CAPABILITIES_REASON_CHAT_START;

		@SuppressWarnings("unused")
		private static CapabilitiesReason fromInt(int value) {
			// Maps 0 to 3 onto the constants in declaration order, the same as ordinal(); any
			// other value, such as 4, returns null.
			CapabilitiesReason result = null;
			switch (value) {
			case 0:
				result = CAPABILITIES_REASON_UNKNOWN;
				break;
			case 1:
				result = CAPABILITIES_REASON_USER_REFRESH;
				break;
			case 2:
				result = CAPABILITIES_REASON_PERIODIC_REFRESH;
				break;
			case 3:
				result = CAPABILITIES_REASON_CHAT_START;
				break;
			}
			return result;
		}
	}

	/**
	 * The different tech for which a capabilities refresh may be run
	 */
	public static enum CapabilitiesTech {
		TECH_OPTIONS,
		TECH_FCD,
		TECH_PRESENCE;

		@SuppressWarnings("unused")
		private static CapabilitiesTech fromInt(int value) {
			// Same mapping for 0 to 2; any value outside that range returns null.
			CapabilitiesTech result = null;
			switch (value) {
			case 0:
				result = TECH_OPTIONS;
				break;
			case 1:
				result = TECH_FCD;
				break;
			case 2:
				result = TECH_PRESENCE;
				break;
			}
			return result;
		}
	}
}
