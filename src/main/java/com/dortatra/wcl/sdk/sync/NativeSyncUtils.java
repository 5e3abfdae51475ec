package com.dortatra.wcl.sdk.sync;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.util.COMLibPreferences;

/**
 * Tracks whether SMS and calls are synced for the first time, based on last-sync timestamps stored
 * in preferences under per-user keys.
 */
public class NativeSyncUtils {

   /**
    * Indicates if it's the first time that the user synchronizes the call log
    */
   private static boolean sFirstSyncCall = false;

   /**
    * Indicates if it's the first time that the user synchronizes the SMS messages
    */
   private static boolean sFirstSyncSMS = false;


   /**
    * Flag that states that this is the first check done on the preferences values so it has to update the first
    * sync...
    */
   private static boolean sFirstCheck = true;

   /**
    * Shared lock
    */
   private static Object sLocker = new Object();

   /**
    * The first call to either check loads both flags from preferences once. Later calls only read
    * the cached flags, under the shared lock.
    */
   public static boolean isFirtsTimeSyncCall() {
      synchronized (sLocker) {
         boolean bRet;
         if (sFirstCheck) {
            sFirstCheck = false;
            updatePreferences();
            bRet = sFirstSyncCall;
         }
         else {
            bRet =  sFirstSyncCall;
         }
         return bRet;
      }
   }

   public static boolean isFirtsTimeSyncSMS() {
      synchronized (sLocker) {
         boolean bRet;
         if (sFirstCheck) {
            sFirstCheck = false;
            updatePreferences();
            bRet = sFirstSyncSMS;
         }
         else {
            bRet =  sFirstSyncSMS;
         }
         return bRet;
      }
   }

   /**
    * 0 means no sync is recorded for the current user key.
    */
   public static long getLastSyncCall() {
      String syncCalllastKey = UserDatabaseUtils.getUserDatabaseWithSuffix("call_last_synch");
      return  COMLibPreferences.getLong(COMLib.getContext(), syncCalllastKey, 0L);
   }

   public static long getLastSyncSMS() {
      String syncCalllastKey = UserDatabaseUtils.getUserDatabaseWithSuffix("sms_last_synch");
      return  COMLibPreferences.getLong(COMLib.getContext(), syncCalllastKey, 0L);
   }

   /**
    * The preference is written outside the lock. Only a positive timestamp clears the cached
    * first-sync flag, and nothing sets it back while the process runs.
    */
   public static void setLastSyncCall(long timestamp) {
      String syncCalllastKey = UserDatabaseUtils.getUserDatabaseWithSuffix("call_last_synch");
      COMLibPreferences.putLong(COMLib.getContext(), syncCalllastKey, timestamp);

      synchronized (sLocker) {
            if ((timestamp > 0) && sFirstSyncCall) {
            sFirstSyncCall = false;
         }
      }
   }

   public static void setLastSyncSMS(long timestamp) {
      String syncCalllastKey = UserDatabaseUtils.getUserDatabaseWithSuffix("sms_last_synch");
      COMLibPreferences.putLong(COMLib.getContext(), syncCalllastKey, timestamp);

      synchronized (sLocker) {
         if ((timestamp > 0) && sFirstSyncSMS) {
            sFirstSyncSMS = false;
         }
      }
   }

   /**
    * Updates the values of the static fields.
    */
   private static void updatePreferences() {
      String lastKey = UserDatabaseUtils.getUserDatabaseWithSuffix("sms_last_synch");
      long smsLastSync = COMLibPreferences.getLong(COMLib.getContext(), lastKey, 0L);

      lastKey = UserDatabaseUtils.getUserDatabaseWithSuffix("call_last_synch");
      long callLastSync = COMLibPreferences.getLong(COMLib.getContext(), lastKey, 0L);

      // Flags start false, so a first sync is reported only if neither SMS nor call has a stored
      // timestamp. A user with only calls synced gets false for SMS too.
      if ((smsLastSync == 0) && (callLastSync == 0)) {
         // Nothing has been synchronized yet
         sFirstSyncCall = sFirstSyncSMS = true;
      }
   }
}
