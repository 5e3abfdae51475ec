package com.calmetra.wmc.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.singtel.wavee.release.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and requests.
 */
public class PermissionUtils
{
    /** Request code of the permission requests made here */
    public static final int PERMISSIONS_REQUEST_CODE = 100;

    /** Permissions the application cannot run without */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static boolean hasPermission(Context context, String permission)
    {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static String[] getMissingPermissions(Context context)
    {
        List<String> missing = new ArrayList<String>();
        for (String permission : REQUIRED_PERMISSIONS)
        {
            if (!hasPermission(context, permission))
            {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[missing.size()]);
    }

    /**
     * @return true if any of the permissions the application cannot run without is not granted
     */
    public static boolean needsPermissions(Context context)
    {
        return getMissingPermissions(context).length > 0;
    }

    /**
     * Asks the user for the required permissions that are not granted.
     */
    public static void showPermissionsDialog(Activity activity)
    {
        String[] missing = getMissingPermissions(activity);
        if (missing.length > 0)
        {
            ActivityCompat.requestPermissions(activity, missing, PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Asks the user for one permission.
     */
    public static void requestPermission(Activity activity, String permission)
    {
        ActivityCompat.requestPermissions(activity, new String[] { permission }, PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Tells the user that the action needs a permission that is not granted.
     */
    public static void showPermissionDeniedToast(Context context, String permission)
    {
        String name = permission.substring(permission.lastIndexOf('.') + 1).replace('_', ' ');
        Toast.makeText(context, context.getString(R.string.permission_denied_toast, name), Toast.LENGTH_LONG).show();
    }

    public static boolean canDrawOverlays(Context context)
    {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean canWriteSettings(Context context)
    {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }
}
