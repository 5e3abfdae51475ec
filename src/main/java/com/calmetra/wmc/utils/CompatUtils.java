package com.calmetra.wmc.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;

import com.calmetra.wmc.WmcApplication;

/**
 * Calls whose form depends on the Android version, and resources read from the application
 * context.
 */
public class CompatUtils
{
    public static boolean isSdkAtLeast(int apiLevel)
    {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static boolean isApiAtLeast(int apiLevel)
    {
        return isSdkAtLeast(apiLevel);
    }

    public static int getColorCompat(int colorResId)
    {
        return ContextCompat.getColor(WmcApplication.getContext(), colorResId);
    }

    public static int getColor(int colorResId)
    {
        return getColorCompat(colorResId);
    }

    public static Drawable getDrawableCompat(int drawableResId)
    {
        return ContextCompat.getDrawable(WmcApplication.getContext(), drawableResId);
    }

    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(View view, Drawable background)
    {
        if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN))
        {
            view.setBackground(background);
        }
        else
        {
            view.setBackgroundDrawable(background);
        }
    }

    @SuppressWarnings("deprecation")
    public static void removeLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener)
    {
        if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN))
        {
            observer.removeOnGlobalLayoutListener(listener);
        }
        else
        {
            observer.removeGlobalOnLayoutListener(listener);
        }
    }

    /**
     * @return the preferred ABI of the device
     */
    public static String getPrimaryAbi()
    {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /**
     * @return the second ABI the device supports, or an empty text
     */
    public static String getSecondaryAbi()
    {
        return Build.SUPPORTED_ABIS.length > 1 ? Build.SUPPORTED_ABIS[1] : "";
    }
}
