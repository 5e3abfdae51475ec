/*
 * Reports whether the device runs Android 5.0 (API 21) or newer.
 */
package com.dortatra.wcl.util;

import android.os.Build;

public class LollipopHelper {

    public static boolean supportsLollipop() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }
}
