/*
 * Holds native synchronization settings as a mutable bean: a single-user database flag, SMS and
 * call sync flags, all false by default, and a bulk size limit. Setters store any value as given,
 * with no validation.
 */
package com.dortatra.wcl.sdk.sync;

public class NativeSyncConfig {

    private boolean mSingleUserDB = false;

    private boolean mSMSSyncEnabled = false;

    private boolean mCallSyncEnabled = false;

    /**
     * Defaults to 500; zero or negative values are accepted unchanged.
     */
    private int mBulkMaxSize = 500;

    public boolean isSingleUserDB() {
        return mSingleUserDB;
    }

    public void setSingleUserDB(boolean singleUserDB) {
        mSingleUserDB = singleUserDB;
    }

    public boolean isSMSSyncEnabled() {
        return mSMSSyncEnabled;
    }

    public void setSMSSyncEnabled(boolean smsSyncEnabled) {
        mSMSSyncEnabled = smsSyncEnabled;
    }

    public boolean isCallSyncEnabled() {
        return mCallSyncEnabled;
    }

    public void setCallSyncEnabled(boolean callSyncEnabled) {
        mCallSyncEnabled = callSyncEnabled;
    }

    public int getBulkMaxSize() {
        return mBulkMaxSize;
    }

    public void setBulkMaxSize(int bulkMaxSize) {
        mBulkMaxSize = bulkMaxSize;
    }

}
