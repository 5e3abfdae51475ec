/*
 * Presents a Call as a templated history entry, passing its id and spam flag to the superclass and
 * answering most getters from the wrapped call through m_data. It adds a list of enriched entries,
 * reports itself as never timed out, and gives an empty text preview.
 */
package com.dortatra.wcl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallEntry extends TemplatedEntry<Call>
{
	protected List<Entry> m_enrichedEntries;

	/**
	 * The call must be non-null, because its id and spam flag are read while building the
	 * superclass.
	 */
	public CallEntry(Call call, int templateNumber)
	{
		super(templateNumber, call.getId(), call, call.isSpam());

		m_enrichedEntries = new ArrayList<Entry>();
	}

	/**
	 * Copies the given list, so later changes to the caller's list do not affect this entry.
	 */
	public CallEntry(Call call, int templateNumber, List<Entry> enrichedEntries)
	{
		super(templateNumber, call.getId(), call, call.isSpam());

		m_enrichedEntries = new ArrayList<Entry>(enrichedEntries);
	}

	@Override
	public boolean isTimedOut()
	{
		return false;
	}

	@Override
	public boolean isDisplayed()
	{
		return m_data.getDisplayed();
	}

	@Override
	public boolean isIncoming()
	{
		return m_data.getIncoming();
	}

	public boolean isMissed()
	{
		return m_data.getMissed();
	}

	@Override
	public URI getPeer()
	{
		return m_data.getPeer();
	}

	@Override
	public long getHistoryOrder()
	{
		return m_data.getHistoryOrder();
	}

	@Override
	public Date getHistoryTimestamp()
	{
		return m_data.getHistoryTimestamp();
	}

	@Override
	public String getTextPreview()
	{
		return "";
	}

	@Override
	public Date getTimestamp()
	{
		return m_data.getTimestamp();
	}

	/**
	 * Returns the internal list itself, not a copy, so changes made by callers are visible in this
	 * entry.
	 */
	public List<Entry> getEnrichedEntries()
	{
		return m_enrichedEntries;
	}
}
