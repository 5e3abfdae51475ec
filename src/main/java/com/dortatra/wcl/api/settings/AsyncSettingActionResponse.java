/*
 * Holds the outcome of an asynchronous setting get or set, handed to SettingsAPI callbacks as a
 * Result plus an integer response code; it offers only getters and a private constructor, so Java
 * callers read it but never build it.
 */
package com.dortatra.wcl.api.settings;

public class AsyncSettingActionResponse {

    private Result mResult;
    private int mResponseCode;

    public Result getResult() {
        return mResult;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    private AsyncSettingActionResponse() {
    }

    public enum Result {
        NONE,
        SUCCESS,
        ERROR_TIMEOUT,
        ERROR_UNKNOWN,
        ERROR_NOT_FOUND,
        ERROR_NOT_AVAILABLE,
        ERROR_NO_CONNECTION,
        ERROR_REQUEST_FAILED;

        /**
         * Maps 0 to 7 onto the constants in declaration order, so 2 gives ERROR_TIMEOUT; any other
         * integer returns null instead of throwing.
         */
        private static Result fromInt(int intValue) {
            switch (intValue) {
                case 0:
                    return NONE;
                case 1:
                    return SUCCESS;
                case 2:
                    return ERROR_TIMEOUT;
                case 3:
                    return ERROR_UNKNOWN;
                case 4:
                    return ERROR_NOT_FOUND;
                case 5:
                    return ERROR_NOT_AVAILABLE;
                case 6:
                    return ERROR_NO_CONNECTION;
                case 7:
                    return ERROR_REQUEST_FAILED;
                default:
                    return null;
            }
        }
    }
}
