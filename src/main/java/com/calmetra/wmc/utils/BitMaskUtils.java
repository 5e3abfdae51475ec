package com.calmetra.wmc.utils;

/**
 * Operations on bit masks of flags.
 */
public class BitMaskUtils
{
    /**
     * @return true if the two masks have a flag in common
     */
    public static boolean intersects(long mask, long flags)
    {
        return (mask & flags) != 0;
    }

    /**
     * @return the mask with every given flag set
     */
    public static int combineFlags(int... flags)
    {
        int mask = 0;
        for (int flag : flags)
        {
            mask |= flag;
        }
        return mask;
    }

    /**
     * @return the flags set in one mask and not in the other
     */
    public static int toggleFlags(int mask, int flags)
    {
        return mask ^ flags;
    }

    /**
     * @return the mask with the flags set
     */
    public static int mergeFlags(int mask, int flags)
    {
        return mask | flags;
    }

    /**
     * @return the mask with the flags cleared
     */
    public static int clearFlags(int mask, int flags)
    {
        return mask & ~flags;
    }
}
