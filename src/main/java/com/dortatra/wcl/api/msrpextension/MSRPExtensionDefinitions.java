package com.dortatra.wcl.api.msrpextension;

import com.dortatra.wcl.ReportManagerAPI;

public interface MSRPExtensionDefinitions {
    /**
     * States of an MSRP session. fromInt maps these by explicit integer values, not by ordinal.
     */
    enum MSRPSessionState {
        NONE,                ///< Initialized state
        WAITING_ACCEPT,      ///< Waiting for the session to be accepted
        CONNECTING,          ///< Attempts to connect to peer
        CONNECTED,           ///< Connection is established
        CLOSING,             ///< Connection is closing
        CLOSED,              ///< Connection has closed
        FAILED,              ///< Session failed
        CANCELED;            ///< Session was canceled

        /**
         * Maps 0–7 to the constants in declaration order. Any other value is logged as an error
         * and returns null, so callers must handle null.
         */
        private static MSRPSessionState fromInt(int intValue) {
            switch (intValue) {
                case 0:
                    return NONE;
                case 1:
                    return WAITING_ACCEPT;
                case 2:
                    return CONNECTING;
                case 3:
                    return CONNECTED;
                case 4:
                    return CLOSING;
                case 5:
                    return CLOSED;
                case 6:
                    return FAILED;
                case 7:
                    return CANCELED;
                default:
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, MSRPSessionState.class.getSimpleName(), "unknown ordinal: " + intValue);
                    return null;
            }
        }
    }
}
