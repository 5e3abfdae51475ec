/*
 * Builds per-user names for stored data, such as the last-sync preference keys. A static flag,
 * true by default and changed only through configure, decides whether a base name gets an IMSI
 * suffix.
 */
package com.dortatra.wcl.sdk.sync;

import com.dortatra.wcl.sdk.platform.PlatformService;

public class UserDatabaseUtils {

    private UserDatabaseUtils() {}

    private static boolean singleUserDatabase = true;

    public static void configure(boolean bSingleUserDatabase) {
        singleUserDatabase = bSingleUserDatabase;
    }

    public static String getUserDatabaseWithSuffix(String databaseName) {

        String database = databaseName;

        // With IMSI 123 in multi-user mode, sms_last_synch becomes sms_last_synch_123; single-user
        // mode or a null IMSI leaves the name unchanged.
        if (!isSingleUserDatabase()) {
            String imsi = PlatformService.getIMSI();

            // add the database suffix only if the imsi code is defined
            if (imsi != null) {
                database += "_" + imsi;
            }
        }

        return database;
    }

    public static boolean isSingleUserDatabase() {
        return singleUserDatabase;
    }
}
