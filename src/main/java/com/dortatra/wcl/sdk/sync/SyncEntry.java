package com.dortatra.wcl.sdk.sync;

/**
 * Entry handled by the synchronization, identified by its native and network ids
 */
public interface SyncEntry {

    /**
     * Marks an entry without a native id. NativeSMS uses the same value -1.
     */
    long INVALID_ID = -1;

    /**
     * fromInt maps 0, 1 and 2 in declaration order, so the constants must not be reordered.
     */
    public enum Type {
        SMS,
        MMS,
        CALL;

        /**
         * Unknown values fall back to SMS, unlike NativeSMS.State.fromInt, which returns null.
         */
        static Type fromInt(int value) {
            Type eType = SMS;

            switch (value) {
                case 0:
                    eType = SMS;
                    break;
                case 1:
                    eType = MMS;
                    break;
                case 2:
                    eType = CALL;
                    break;
            }

            return eType;
        }
    }

    /**
     * Type of sync entry being represented
     * @return The type of synchronization entry
     */
    Type getType();

    /**
     * Returns the native id associated with the entry
     * @return The native id of the entry
     */
    long getNativeId();

    /**
     * Sets the native id of the entry
     * @param id The id to set
     */
    void setNativeId(long id);

    /**
     * Returns the sync timestamp of the entry
     * @return The timestamp of the entry
     */
    long getSyncTimestamp();

    /**
     * Returns the network id of the entry
     * @return The network id of the entry
     */
    String getNetworkId();

    /**
     * Sets the network id of the entry
     * @param id The network id to set
     */
    void setNetworkId(String id);

    /**
     * Returns <code>true</code> if the entry has been displayed or not
     * @return <code>true</code> if displayed or <code>false</code> otherwise
     */
    boolean isDisplayed();

    /**
     * Sets the displayed state of the entry
     * @param displayed The new displayed state of the entry
     */
    void setDisplayed(boolean displayed);

}
