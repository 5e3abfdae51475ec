/*
 * Adapts a Location into a TemplatedEntry of kind ENTRY_LOCATION. Each accessor answers by asking
 * the wrapped Location held in m_data.
 */
package com.dortatra.wcl;

import android.text.TextUtils;

import java.util.Date;

public class LocationEntry extends TemplatedEntry<Location>
{
    public LocationEntry(Location loc)
    {
        // Reads the id and spam state from loc once, at construction. A null loc throws
        // NullPointerException here.
        super(ENTRY_LOCATION, loc.getId(), loc, loc.isSpam());
    }

    @Override
    public URI getPeer()
    {
        return this.m_data.getPeer();
    }

    @Override
    public long getHistoryOrder()
    {
        return this.m_data.getHistoryOrder();
    }

    @Override
    public Date getHistoryTimestamp()
    {
        return this.m_data.getHistoryTimestamp();
    }

    @Override
    public String getTextPreview()
    {
        // TextUtils.isEmpty is true for null and for an empty string, so both give "" and the
        // preview is never null. The label is fetched twice.
        return !TextUtils.isEmpty(m_data.getLocationLabel()) ? m_data.getLocationLabel(): "";
    }

    @Override
    public Date getTimestamp()
    {
        return this.m_data.getTimestamp();
    }

    @Override
    public boolean isIncoming()
    {
        return this.m_data.isIncoming();
    }

    @Override
    public boolean isDisplayed()
    {
        return this.m_data.isDisplayed();
    }

    @Override
    public boolean isTimedOut()
    {
        // Always returns false, so a location entry never counts as timed out.
        return false;
    }
}
