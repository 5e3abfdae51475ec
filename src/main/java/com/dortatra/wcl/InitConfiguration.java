/*
 * Collects startup settings in one object: database directory, keys and original file paths, CA
 * certificate and local config paths with their passwords, log directory, key and size, and flags
 * for auto-login, single-user database, SMS and call sync, early init, and an IPC package name. It
 * only stores values, and most of them have a setter but no getter. None of the setters checks or
 * copies what it is given.
 */
package com.dortatra.wcl;

import com.dortatra.wcl.sdk.filestore.FileStorePath;

import java.util.List;

public final class InitConfiguration
{
    /**
     * These fields are protected, and in Java protected also grants package access, so any class
     * in com.dortatra.wcl can read them directly.
     */
    protected List<String> mDbPreviousKeys;
    protected FileStorePath mCACertsFilePath;
    protected FileStorePath mLocalConfigFilePath;
    protected String mDbDir;
    protected FileStorePath mDbGlobalOriginalFilePath;
    protected FileStorePath mDbUserOriginalFilePath;
    protected FileStorePath mDbReportOriginalFilePath;
    protected String mDbKey;
    protected String mLogDir;
    protected String mLogKey;
    protected String mCertPassword;
    protected String mLocalConfigPassword;
    protected int mLogSize;
    protected boolean mAutoLogin;
    protected boolean mSingleUserDb;
    protected boolean mSyncSMSEnabled;
    protected boolean mSyncCallEnabled;
    /**
     * These two fields are private and reached through their getters, unlike the protected fields
     * above.
     */
    private boolean mAllowEarlyInit;
    private String mIPCPackageName;

    public InitConfiguration()
    {
        // 5 * 1024 * 1024 is 5,242,880. Both sync flags default to true, every other boolean to
        // false and every reference to null.
        mLogSize = 5 * 1024 * 1024;
        mSyncSMSEnabled = true;
        mSyncCallEnabled = true;
    }

    public void setAllowEarlyInit(boolean allowEarlyInit)
    {
        mAllowEarlyInit = allowEarlyInit;
    }
    
    public boolean getAllowEarlyInit()
    {
        return mAllowEarlyInit;
    }
    
    public void setIPCPackageName(String packageName)
    {
        mIPCPackageName = packageName;
    }
    
    public String getIPCPackageName()
    {
        return mIPCPackageName;
    }
    
    public void setDbDir(String dbDir)
    {
        mDbDir = dbDir;
    }
    
    public void setDbOriginalGlobalFilePath(FileStorePath filePath)
    { mDbGlobalOriginalFilePath = filePath; }
    
    public void setDbOriginalUserFilePath(FileStorePath filePath)
    { mDbUserOriginalFilePath = filePath; }
    
    public void setDbOriginalReportFilePath(FileStorePath filePath)
    { mDbReportOriginalFilePath = filePath; }
    
    public void setDbKey(String dbKey)
    {
        mDbKey = dbKey;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * mDbPreviousKeys.
     */
    public void setDbPreviousKeys(List<String> previousKeys)
    {mDbPreviousKeys = previousKeys;}

    public void setLogDir(String pathName)
    {
        mLogDir = pathName;
    }

    public void setLogKey(String logKey)
    {
        mLogKey = logKey;
    }

    /**
     * There is no range check, so zero or a negative value is stored as given.
     */
    public void setLogSize(int val)
    {
        mLogSize = val;
    }

    public void setAutoLogin(boolean autoLogin)
    {
        mAutoLogin = autoLogin;
    }
        
    public void setCACertsFilePath(FileStorePath filePath)
    {
        mCACertsFilePath = filePath;
    }
    
    public void setCertPassword(String certPassword)
    {
        mCertPassword = certPassword;
    }

    public void setLocalConfigFilePath(FileStorePath path)
    {
        mLocalConfigFilePath = path;
    }

    public FileStorePath getLocalConfigFilePath()
    {
        return mLocalConfigFilePath;
    }

    public void setLocalConfigPassword(String password)
    {
        mLocalConfigPassword = password;
    }

    public void setSingleUserDatabase(boolean enable)
    {
        mSingleUserDb = enable;
    }

    public boolean getSingleUserDatabase()
    {
        return mSingleUserDb;
    }

    public void setSyncSMSEnabled(boolean syncSMSEnabled)
    {
        this.mSyncSMSEnabled = syncSMSEnabled;
    }

    public boolean getSyncSMSEnabled()
    {
        return mSyncSMSEnabled;
    }

    public void setSyncCallEnabled(boolean syncCallEnabled)
    {
        this.mSyncCallEnabled = syncCallEnabled;
    }

    public boolean getSyncCallEnabled()
    {
        return mSyncCallEnabled;
    }
}
