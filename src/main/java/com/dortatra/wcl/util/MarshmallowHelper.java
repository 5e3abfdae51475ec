/*
 * Reports whether the device runs Android 6.0 (API 23) or newer.
 */
package com.dortatra.wcl.util;

import android.os.Build;

public class MarshmallowHelper {

    public static boolean supportsMarshmallow() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }
}
