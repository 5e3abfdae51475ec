package com.dortatra.wcl;

/**
 * Registration state and error enums, each decoded from integer codes by its own fromInt.
 */
public class Session {
	
	/**
	 * Possible registration states.
	 */
	public enum SessionState {
		REG_STATE_IDLE,			
		REG_STATE_PENDING,		
		REG_STATE_REGISTERING,	
		REG_STATE_REGISTERED,	
		;
		
		/**
		 * Codes 0 to 3 follow declaration order, and any other value returns null.
		 */
		private static SessionState fromInt(int intValue) {
			SessionState result = null;
			
			switch(intValue) {
				case 0:
					result = REG_STATE_IDLE;
					break;
				case 1:
					result = REG_STATE_PENDING;
					break;
				case 2:
					result = REG_STATE_REGISTERING;
					break;
				case 3:
					result = REG_STATE_REGISTERED;
					break;
			}
			
			return result;
		}
	}
	
	/**
	 * When a registration fails, an enumeration that provides information 
	 * about the reason for the failure is provided.
	 */
	public enum SessionRegistrationError {
		REG_ERROR_NONE,				/**< 0 - No error */
		REG_ERROR_OTHER,			/**< 1 - Other error */
		REG_ERROR_CREDENTIALS,		/**< 2 - Invalid credentials */
		REG_ERROR_NETWORK,			/**< 3 - No network */
		REG_ERROR_SERVER,			/**< 4 - No or invalid server response. or server inaccessible. */
		REG_ERROR_DNS,				/**< 5 - DNS resolution failed */
		REG_ERROR_CONFIGURATION,	/**< 6 - Configuration error */
		REG_ERROR_PENDING_UNREGISTER, /**< 7 - Current pending action is UNREGISTER */
		REG_ERROR_FEATURE_CHANGED, /**< 8 - A registered feature has changed */
		REG_ERROR_ALREADY_REGISTERING, /**< 9 - A registration attempt is already in progress */
		;
		
		/**
		 * Codes 0 to 9 match the numbers in the constant comments above, so keep both in step when
		 * adding an error. Any other value returns null.
		 */
		private static SessionRegistrationError fromInt(int intValue) {
			SessionRegistrationError result = null;
			
			switch(intValue) {
				case 0:
					result = REG_ERROR_NONE;
					break;
				case 1:
					result = REG_ERROR_OTHER;
					break;
				case 2:
					result = REG_ERROR_CREDENTIALS;
					break;
				case 3:
					result = REG_ERROR_NETWORK;
					break;
				case 4:
					result = REG_ERROR_SERVER;
					break;
				case 5:
					result = REG_ERROR_DNS;
					break;
				case 6:
					result = REG_ERROR_CONFIGURATION;
					break;
				case 7:
					result = REG_ERROR_PENDING_UNREGISTER;
					break;
				case 8:
					result = REG_ERROR_FEATURE_CHANGED;
					break;
				case 9:
					result = REG_ERROR_ALREADY_REGISTERING;
					break;
			}
			
			return result;
		}
	}
}
