/*
 * Defines the value sets that the NAB sync and contact callbacks report: sync technology, error,
 * sync state and sync state reason. Each enum has a private fromInt that maps an integer code to a
 * constant. The codes run from 0 in declaration order, so each code equals the constant's ordinal.
 * Any code outside the listed cases gives null instead of an exception.
 */
package com.dortatra.wcl;

public class NABDefinitions {

    /**
     * @see NABAPI#subscribeEventSyncStatusUpdate(NABAPI.EventSyncStatusUpdateCallback, NABTech)
     * @see NABAPI#loadSyncStatus(NABAPI.LoadSyncStatusCallback, NABTech)
     * @see NABAPI.EventSyncStatusUpdateCallback#onEventSyncStatusUpdate(NABTech, int, NABSyncState, NABSyncStateReason)
     * @see NABAPI.LoadSyncStatusCallback#onLoadSyncStatus(NABTech, int, NABSyncState, NABSyncStateReason)
     */
    public enum NABTech {
        /**
         * This is the only technology, and its code is 0.
         */
        TECH_OMACAB;

        /**
         * Code 0 gives TECH_OMACAB. Every other value, including negative ones, gives null.
         */
        private static NABTech fromInt(int value) {
            switch (value) {
                case 0:
                    return TECH_OMACAB;
                default:
                    return null;
            }
        }
    }

    /**
     * @see NABAPI.GetContactCallback#onGetContact(NABError, NABContact)
     * @see NABAPI.FetchContactPictureCallback#onFetchContactPicture(NABError, int, com.dortatra.wcl.sdk.filestore.FileStorePath)
     * @see NABAPI.GetContactsCallback#onGetContacts(NABError, java.util.List)
     */
    public enum NABError {
        ERROR_NONE,
        ERROR_INTERNAL,
        ERROR_NO_CONTACTS,
        ERROR_CONTACT_NOT_EXISTENT;

        /**
         * Codes 0 to 3 follow declaration order. Reordering the constants would break the match
         * between code and ordinal unless the switch is changed too.
         */
        private static NABError fromInt(int value) {
            switch (value) {
                case 0:
                    return ERROR_NONE;
                case 1:
                    return ERROR_INTERNAL;
                case 2:
                    return ERROR_NO_CONTACTS;
                case 3:
                    return ERROR_CONTACT_NOT_EXISTENT;
                default:
                    return null;
            }
        }
    }

    /**
     * @see NABAPI.LoadSyncStatusCallback#onLoadSyncStatus(NABTech, int, NABSyncState, NABSyncStateReason)
     * @see NABAPI.EventSyncStatusUpdateCallback#onEventSyncStatusUpdate(NABTech, int, NABSyncState, NABSyncStateReason)
     */
    public enum NABSyncState {
        STATE_DONE,
        STATE_ONGOING,
        STATE_FAILED;

        /**
         * For example, 2 gives STATE_FAILED and 3 gives null.
         */
        private static NABSyncState fromInt(int value) {
            switch (value) {
                case 0:
                    return STATE_DONE;
                case 1:
                    return STATE_ONGOING;
                case 2:
                    return STATE_FAILED;
                default:
                    return null;
            }
        }
    }

    /**
     * @see NABAPI.LoadSyncStatusCallback#onLoadSyncStatus(NABTech, int, NABSyncState, NABSyncStateReason)
     * @see NABAPI.EventSyncStatusUpdateCallback#onEventSyncStatusUpdate(NABTech, int, NABSyncState, NABSyncStateReason)
     */
    public enum NABSyncStateReason {
        REASON_NONE,
        REASON_AUTH_FAILED,
        REASON_CONNECTION_FAILED,
        REASON_INTERNAL_ERROR;

        /**
         * Codes 0 to 3 map in declaration order. Any other code gives null, which a caller must
         * handle as an unknown reason.
         */
        private static NABSyncStateReason fromInt(int value) {
            switch (value) {
                case 0:
                    return REASON_NONE;
                case 1:
                    return REASON_AUTH_FAILED;
                case 2:
                    return REASON_CONNECTION_FAILED;
                case 3:
                    return REASON_INTERNAL_ERROR;
                default:
                    return null;
            }
        }
    }
};
