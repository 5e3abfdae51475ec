package com.calmetra.wmc.utils;

/**
 * A mutable int, for a method that hands a changed position back to its caller.
 */
public class IntHolder
{
    public int value;

    public IntHolder(int value)
    {
        this.value = value;
    }
}
