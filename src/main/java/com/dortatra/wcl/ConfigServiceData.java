package com.dortatra.wcl;

public class ConfigServiceData
{
    public enum FetchConfigResult
    {
        FETCHCONFIG_SUCCESS,                        ///< Configuration fetched successfully
        FETCHCONFIG_WARNING_NOT_AVAILABLE,          ///< Configuration is available and does not need to be fetched
        FETCHCONFIG_ERROR_ALREADY_IN_PROGRESS,      ///< Fetch attempt is already in progress
        FETCHCONFIG_ERROR_NO_NETWORK,               ///< No network detected
        FETCHCONFIG_ERROR_LOCAL_CONFIG,             ///< Error fetching the locally-stored configuration
        FETCHCONFIG_ERROR_3GPP_CONFIG,              ///< Error fetching the 3GPP configuration
        FETCHCONFIG_ERROR_SMS_CONFIG,               ///< Error fetching the SMS configuration
        FETCHCONFIG_ERROR_SEC_CONFIG,               ///< Error fetching the SEC configuration
        FETCHCONFIG_ERROR_DISABLED_TEMPORARILY,     ///< WCL has been temporarily disabled and configuration cannot be fetched
        FETCHCONFIG_ERROR_DISABLED_PERMANENTLY,  	 ///< WCL has been permanently disabled and configuration cannot be fetched
        FETCHCONFIG_ERROR_INVALID_REQUEST;

        /**
         * Maps a numeric code to the constant with that ordinal. Values below 0 or past the last
         * constant give null.
         */
        private static FetchConfigResult fromInt(int value)
        {
            // The bound is the ordinal of FETCHCONFIG_ERROR_INVALID_REQUEST. A constant appended
            // after it falls outside unless this bound moves too.
            if (value < 0 || value > FETCHCONFIG_ERROR_INVALID_REQUEST.ordinal())
            {
                return null;
            }
            return FetchConfigResult.values()[value];
        }
    }

    public enum FetchConfigOptions
    {
        NONE,
        FORCE_FETCH,
        REMOVE_CURRENT_CONFIG;

        /**
         * 0 is NONE, 1 FORCE_FETCH, 2 REMOVE_CURRENT_CONFIG. Anything else gives null.
         */
        private static FetchConfigOptions fromInt(int value)
        {
            if (value < 0 || value > REMOVE_CURRENT_CONFIG.ordinal())
            {
                return null;
            }
            return FetchConfigOptions.values()[value];
        }
    }
}
