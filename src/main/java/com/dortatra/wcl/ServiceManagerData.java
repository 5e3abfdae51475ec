package com.dortatra.wcl;

/**
 * Holds the enums reported by Service Manager. Each enum turns integer codes into constants
 * through its own fromInt. Those codes, not the declaration order, define the mapping, so a new
 * constant needs its own case.
 */
public class ServiceManagerData {
	/**
	 * Defines the possible reason of the 'state changed' event.
	 */
	public enum Reason {
    	/** Reason none. */
        SM_REASON_NONE, 
        /** Function was called because of reconfigure */
        SM_REASON_RECONFIGURE, 
        /** Function was called because of reload */
        SM_REASON_RELOAD,
        /** Function was called because of a change in application state */
        SM_REASON_APP_STATE_CHANGED,
        /** Function was called because of a change in network */
        SM_REASON_NETWORK,
        /** Function was called because of a change in SIM card */
        SM_REASON_SIMCARD_CHANGE,
        /** Reason was a database issue */
        SM_REASON_DB,
        /** Reason was a database key issue */
        SM_REASON_DB_KEY,
        
        /** Network is invalidated. */
        SM_REASON_NETWORK_INVALIDATED,
        
        /** Defines base value for fetch config errors. */
        SM_REASON_FETCHCONFIG_BASE_VALUE,
        /** Defines base value for externally defined errors. */
        SM_REASON_EXTERNAL_BASE_VALUE;

	    /**
	     * Codes 0 to 8 follow declaration order, then the codes jump: 10000 and 100000 are the
	     * only other accepted values. Any other code, such as 9 or 10001, yields null.
	     */
	    private static Reason fromInt(int intValue) {
			Reason result = null;
			
			// A null result means the code is unknown, and callers have to handle it rather than
			// assume a constant.
			switch(intValue) {
				case 0:
					result = SM_REASON_NONE;
					break;
				case 1:
					result = SM_REASON_RECONFIGURE;
					break;
				case 2:
					result = SM_REASON_RELOAD;
					break;
				case 3:
					result = SM_REASON_APP_STATE_CHANGED;
					break;
				case 4:
					result = SM_REASON_NETWORK;
					break;
				case 5:
					result = SM_REASON_SIMCARD_CHANGE;
					break;
					
				case 6:
					result = SM_REASON_DB;
					break;
				case 7:
					result = SM_REASON_DB_KEY;
					break;
				case 8:
					result = SM_REASON_NETWORK_INVALIDATED;
					break;
				// Only the exact base value matches; codes above a base are not folded onto it.
				case 10000:
					result = SM_REASON_FETCHCONFIG_BASE_VALUE;
					break;
				case 100000:
					result = SM_REASON_EXTERNAL_BASE_VALUE;
					break;
			}
			
			return result;
		}
    }
    
    /**
     * Defines the possible state of Service Manager.
     */
	public enum State {
		/** Not Initialized */
		STATE_NOT_INITIALIZED,
		/** Waiting for close call */
		STATE_PENDING_DEINIT,
		/** Waiting for initialize call */
		STATE_PENDING_INITIALIZATION,
		/** Waiting for reload/reconfigure call */
		STATE_PENDING_RELOAD,
		/** Initializing */
		STATE_INITIALIZING,
		/** De-initializing */
		STATE_DEINITIALIZING,
		/** Configuring */
		STATE_CONFIGURING,
		/** Initialized and enabled */
		STATE_ENABLED,
		/** Service manager is temporarily disabled. */
		STATE_DISABLED_TEMPORARILY,
		/** Service manager is permanently disabled. */
		STATE_DISABLED_PERMANENTLY,
		/** Service manager is put to dormant. */
		STATE_DISABLED_DORMANT,
		/** Service manager is disabled due to user action. */
		STATE_DISABLED_USER_ACTION,
		/** Service manager is disabled due to network */
		STATE_DISABLED_NETWORK,
		/** Service manager is disabled by the master switch */
		STATE_DISABLED_MASTER_SWITCH,
		/** Service manager is disabled due to IPC */
		STATE_DISABLED_IPC,
		/** Service manager is disabled due to an error*/
		STATE_DISABLED_ERROR,
		/** Service manager is not white-listed */
		STATE_NOT_WHITE_LISTED;
		
		/**
		 * Codes 0 to 16 match declaration order one for one, and values outside that range return
		 * null.
		 */
		private static State fromInt(int intValue) {
			State result = null;
			
			switch(intValue) {
				case 0:
					result = STATE_NOT_INITIALIZED;
					break;
				case 1:
					result = STATE_PENDING_DEINIT;
					break;
				case 2:
					result = STATE_PENDING_INITIALIZATION;
					break;
				case 3:
					result = STATE_PENDING_RELOAD;
					break;
				case 4:
					result = STATE_INITIALIZING;
					break;
				case 5:
					result = STATE_DEINITIALIZING;
					break;
				case 6:
					result = STATE_CONFIGURING;
					break;
				case 7:
					result = STATE_ENABLED;
					break;
				case 8:
					result = STATE_DISABLED_TEMPORARILY;
					break;
				case 9:
					result = STATE_DISABLED_PERMANENTLY;
					break;
				case 10:
					result = STATE_DISABLED_DORMANT;
					break;
				case 11:
					result = STATE_DISABLED_USER_ACTION;
					break;
				case 12:
					result = STATE_DISABLED_NETWORK;
					break;
				case 13:
					result = STATE_DISABLED_MASTER_SWITCH;
					break;
				case 14:
					result = STATE_DISABLED_IPC;
					break;
				case 15:
					result = STATE_DISABLED_ERROR;
					break;
				case 16:
					result = STATE_NOT_WHITE_LISTED;
					break;
			}
			
			return result;
		}
	}
	
	/**
	 * Types of initialization processes.
	 */
	public enum InitProgress {
		/** Initialize database */
		PROGRESS_DATABASE;
		
		/**
		 * Only code 0 is known, and every other value returns null.
		 */
		private static InitProgress fromInt(int intValue) {
			InitProgress result = null;
			
			switch(intValue) {
				case 0:
					result = PROGRESS_DATABASE;
					break;
			}
			
			return result;
		}
	}
	
    /**
     * Defines the possible reasons of completion of an initialization process
     * of Service Manager.
     */
	public enum InitResult {
		/** Success. Initialization process completed without errors */
		INIT_SUCCESS,
		/** Already initialized */
		INIT_ERROR_ALREADY_INITIALIZED,
		/** Invalid request */
		INIT_ERROR_INVALID_REQUEST,
		/** Cannot process the provided local configuration */
		INIT_ERROR_LOCAL_CONFIG,
		/** IPC error */
		INIT_ERROR_IPC,
		/** Database error */
		INIT_ERROR_DB,
		/** Not white-listed */
		INIT_NOT_WHITE_LISTED,
		/** Unknown error */
		INIT_ERROR_UNKNOWN;
		
		/**
		 * Codes 0 to 7 match declaration order. Any other value returns null, not
		 * INIT_ERROR_UNKNOWN.
		 */
		private static InitResult fromInt(int intValue) {
			InitResult result = null;
			
			switch(intValue) {
				case 0:
					result = INIT_SUCCESS;
					break;
				case 1:
					result = INIT_ERROR_ALREADY_INITIALIZED;
					break;
				case 2:
					result = INIT_ERROR_INVALID_REQUEST;
					break;
				case 3:
					result = INIT_ERROR_LOCAL_CONFIG;
					break;
				case 4:
					result = INIT_ERROR_IPC;
					break;
				case 5:
					result = INIT_ERROR_DB;
					break;
				case 6:
					result = INIT_NOT_WHITE_LISTED;
					break;
				case 7:
					result = INIT_ERROR_UNKNOWN;
					break;
			}
			
			return result;
		}
	}
	
	/**
	 * SIM card swap state, decoded from codes 0 to 2; any other code gives null.
	 */
	public enum SIMCardSwapState {
		NONE,
		PENDING,
		REQUESTED;
		
		private static SIMCardSwapState fromInt(int intValue) {
			SIMCardSwapState result = null;
			
			switch(intValue) {
				case 0:
					result = NONE;
					break;
				case 1:
					result = PENDING;
					break;
				case 2:
					result = REQUESTED;
					break;
			}
			
			return result;
		}
	}
}
