package com.dortatra.wcl.sdk.mms.transaction;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dortatra.wcl.AppSettingsHandler;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.mms.entities.MmsSettings;
import com.dortatra.wcl.sdk.mms.module.MmsModule;

import obfuscated.ApnContract;
import obfuscated.ApnQuery;

/**
 * Resolves the MMSC URL, proxy host and proxy port in a fixed order: active user settings, then
 * valid embedded settings, then the phone's current APN table, then user settings as the last
 * fallback.
 */
public class TransactionSettings {
   private static final String TAG = "TransactionSettings";

   private static final String[] APN_PROJECTION = new String[] {
      "type",                // 0
      "mmsc",                // 1
      "mmsproxy",            // 2
      "mmsport",             // 3
   };

   /**
    * These indices must match the order of APN_PROJECTION.
    */
   private static final int COLUMN_TYPE = 0;                         // CAN NOT BE CHANGED
   private static final int COLUMN_MMSC = 1;                         // CAN NOT BE CHANGED
   private static final int COLUMN_MMSPROXY = 2;                     // CAN NOT BE CHANGED
   private static final int COLUMN_MMSPORT = 3;                      // CAN NOT BE CHANGED
   
   private static final boolean DEBUG = true;
   private static final boolean LOCAL_LOGV = DEBUG;
   
   private String mServiceCenter;
   private String mProxyAddress;
   /**
    * -1 means no port was resolved. It stays -1 when no proxy is set or the port text fails to
    * parse.
    */
   private int mProxyPort = -1;
   
   // APN types for data connections.  These are usage categories for an APN
   // entry.  One APN entry may support multiple APN types, eg, a single APN
   // may service regular internet traffic ("default") as well as MMS-specific
   // connections.
   // APN_TYPE_ALL is a special type to indicate that this APN entry can
   // service all data connections.
   static final String APN_TYPE_ALL = "*";
   // APN type for default data traffic
   static final String APN_TYPE_DEFAULT = "default";
   // APN type for MMS traffic
   static final String APN_TYPE_MMS = "mms";
   
   public TransactionSettings(Context context, String apnName) {
      // if the user settings are active (and will be used) just use them.
      if(AppSettingsHandler.isMmsUserSettingsActive()){
         mServiceCenter = AppSettingsHandler.getMmscUrl();
         mProxyAddress = AppSettingsHandler.getMmsProxyHost();
         mProxyPort = AppSettingsHandler.getMmsProxyPort();
         ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO,TAG, "MMS | Using user defined mms settings. mmsc="+mServiceCenter+" proxy="+mProxyAddress+":"+mProxyPort);
      }
      // else, if they are not active, first of all try the embedded APN list.
      else{
        MmsModule mmsModule = MmsModule.getInstance();
        MmsSettings mmscPrefs = mmsModule.getMmscSettings();
        if(mmscPrefs.isValid()){
           mServiceCenter = mmscPrefs.getUrl();
           mProxyAddress = mmscPrefs.getProxyHost();
           mProxyPort = mmscPrefs.getProxyPort();
           ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO,TAG, "MMS | Using embedded APN setting for mcc:"+mmscPrefs.getMcc()+" mnc:"+mmscPrefs.getMnc()+". mmsc="+mServiceCenter+" proxy="+mProxyAddress+":"+mProxyPort);
        }
        else {
           // the embedded APN prefs are not valid, so try to read from the phone
            boolean foundPhoneSettings = getSettingsFromPhone(context, apnName);
            if(foundPhoneSettings){
               ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN,TAG, "MMS | Missing embedded APN setting for mcc:"+mmscPrefs.getMcc()+" mnc:"+mmscPrefs.getMnc()+". Using phone mmsc="+mServiceCenter+" proxy="+mProxyAddress+":"+mProxyPort);
            }
            // This overwrites anything the phone lookup left behind, such as a proxy taken from a
            // row whose MMSC was blank.
            if(!foundPhoneSettings){
               // no phone settings either, so fall back to the user configured settings
               mServiceCenter = AppSettingsHandler.getMmscUrl();
               mProxyAddress = AppSettingsHandler.getMmsProxyHost();
               mProxyPort = AppSettingsHandler.getMmsProxyPort();
               ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN,TAG, "MMS | Missing embedded APN setting for mcc:"+mmscPrefs.getMcc()+" mnc:"+mmscPrefs.getMnc()+". Using user defined settings. mmsc="+mServiceCenter+" proxy="+mProxyAddress+":"+mProxyPort);
            }
         }
      }
   }

   private boolean getSettingsFromPhone(Context context, String apnName) {
      Cursor apnCursor = null;

      // If apnName isn't null, get it's type/mmsc/mmsproxy/mmsport.
      String selection = null;
      String[] selectionArgs = null;
      // A null apnName leaves the query unfiltered, so every row of the current APN table is
      // scanned.
      if (apnName != null) {
         selection = "apn=?";
         selectionArgs = new String[] { apnName };
      }

      // Any failure of the query is swallowed and ends up as a null cursor, so the lookup simply
      // returns false.
      try {
         // Open the APN table and try to find some info
         apnCursor = ApnQuery.query(context,
                               context.getContentResolver(),
                               Uri.withAppendedPath(ApnContract.Carriers.CONTENT_URI, "current"),
                               APN_PROJECTION, selection, selectionArgs, null);
      } catch (Exception e) {
         // make sure we don't crash MMS if the above code fails
      }

      if (apnCursor == null) {
         return false;
      }

      // Look for one with type MMS
      boolean foundMms = false;
      try {
         // The loop stops at the first matching row with a non-empty MMSC. A matching row with an
         // empty MMSC still overwrites the proxy, and the scan goes on to the next row.
         while (apnCursor.moveToNext() && TextUtils.isEmpty(mServiceCenter)) {
            String type = apnCursor.getString(COLUMN_TYPE);
            boolean validType = isValidApnType(type, APN_TYPE_MMS);

            if (validType) {
               String mmsc = apnCursor.getString(COLUMN_MMSC);
               String mmsProxy = apnCursor.getString(COLUMN_MMSPROXY);

               foundMms = true;
               mServiceCenter = mmsc;
               mProxyAddress = mmsProxy;

               if (isProxySet()) {
                  String portString = apnCursor.getString(COLUMN_MMSPORT);
                  try {
                     // A null or non-numeric port throws NumberFormatException, so mProxyPort
                     // keeps its previous value.
                     mProxyPort = Integer.parseInt(portString);
                  } catch (NumberFormatException ex) {
                     if ((DEBUG) || (LOCAL_LOGV)) {
                    	 ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR,TAG, "MMS | Bad port number format: " + portString, ex);
                     }
                  }
               }
            }
         }
      } finally {
    	  // The cursor is closed even if reading a column throws.
    	  apnCursor.close();
      }

      // A match whose MMSC is blank or whitespace counts as not found.
      return (foundMms && mServiceCenter != null && mServiceCenter.trim().length() != 0);
   }

   public String getMmscUrl() {
      return mServiceCenter;
   }

   public String getProxyAddress() {
      return mProxyAddress;
   }

   public int getProxyPort() {
      return mProxyPort;
   }

   public boolean isProxySet() {
      return (mProxyAddress != null && mProxyAddress.trim().length() != 0);
   }

   /**
    * A blank type list matches any request. A "default" or "*" entry also matches, so
    * "default,supl" serves "mms". Entries are lowercased before comparing, so requestType must be
    * lowercase.
    */
   private static boolean isValidApnType(String types, String requestType) {
      // If APN type is unspecified, assume APN_TYPE_ALL.
      if (TextUtils.isEmpty(types)) {
         return true;
      }

      for (String t : types.split(",")) {
         if (t.trim().toLowerCase().equals(requestType)) {
            return true;
         }
      }

      // Default and catch-all APNs can also serve the request.
      for (String t : types.split(",")) {
         String type = t.trim().toLowerCase();
         if (type.equals(APN_TYPE_DEFAULT) || type.equals(APN_TYPE_ALL)) {
            return true;
         }
      }

      // If we got here, APN type is not supported.
      return false;
   }

   /**
    * Uses the given values as they are, with no lookup or fallback.
    */
   public TransactionSettings(String mmscUrl, String proxyAddr, int proxyPort) {
      mServiceCenter = mmscUrl;
      mProxyAddress = proxyAddr;
      mProxyPort = proxyPort;
   }
}
