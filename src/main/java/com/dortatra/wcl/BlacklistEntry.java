package com.dortatra.wcl;

import java.util.Date;

/**
 * Holder for a blacklisted URI with its current and previous masks, an internal id, and creation
 * and history timestamps.
 */
public class BlacklistEntry
{
	/**
	 * After the default constructor every field is null or 0. getHistoryTimestampMilliseconds
	 * needs m_timestamp or m_historyTimestamp to be set, otherwise it throws NullPointerException.
	 */
	protected URI m_uri;
	protected int m_id;
	protected long m_currentMask;
	protected long m_previousMask;
	protected Date m_timestamp;
	protected long m_historyOrder;
	protected Date m_historyTimestamp;

	/**
	 * Default constructor
	 */
	public BlacklistEntry()
	{
	}
	

	/**
	 * Timestamps arrive as epoch milliseconds in the order historyOrder, historyTimestamp,
	 * timestamp. This differs from the field order, so callers must match the parameter order.
	 */
	protected BlacklistEntry(URI uri, int id, long currentMask, long previousMask, long historyOrder, long historyTimestamp, long timestamp)
	{
		m_uri = uri;
		m_id = id;
		m_currentMask = currentMask;
		m_previousMask = previousMask;
		// This constructor always creates both Dates, so the null fallback in
		// getHistoryTimestampMilliseconds matters only for entries built with the default
		// constructor or setters.
		m_timestamp = new Date(timestamp);
		m_historyOrder = historyOrder;
		m_historyTimestamp = new Date(historyTimestamp);
	}


	/**
	 * Gets the blacklisted URI
	 * @return An URI
	 */
	public URI getUri()
	{
		return m_uri;
	}


	/**
	 * Sets the blacklisted URI
	 * @param uri An URI
	 */
	public void setUri(URI uri)
	{
		m_uri = uri;
	}

	
	/**
	 * The internal entry identifier
	 * @return An integer containing the internal key
	 */
	public int getId()
	{
		return m_id;
	}


	/**
	 * Sets the internal entry identifier
	 * @param id An integer containing the internal key
	 */
	public void setId(int id)
	{
		m_id = id;
	}
	

	/**
	 * Gets the current blacklist mask
	 * @return The current blacklist mask
	 */
	public long getCurrentMask()
	{
		return m_currentMask;
	}


	/**
	 * Sets the current blacklist mask
	 * @param currentMask The current blacklist mask
	 */
	public void setCurrentMask(long currentMask)
	{
		m_currentMask = currentMask;
	}
	

	/**
	 * The previous blacklist mask
	 * @return The previous blacklist mask
	 */
	public long getPreviousMask()
	{
		return m_previousMask;
	}

	
	/**
	 * Sets the previous blacklist mask
	 * @param previousMask The previous blacklist mask
	 */
	public void setPreviousMask(long previousMask)
	{
		m_previousMask = previousMask;
	}


	/**
	 * The date when this entry was created or updated
	 * @return A Date object that represents the date when this entry was created or updated
	 */
	public Date getTimestamp()
	{
		return m_timestamp;
	}


	/**
	 * Sets the date when this entry was created or updated
	 * @param timestamp A Date object that represents the date when this entry was created or updated
	 */
	public void setTimestamp(Date timestamp)
	{
		// Stores the caller's Date object itself, so later changes to it show through
		// getTimestamp.
		m_timestamp = timestamp;
	}


	/**
	 * The entry revision order
	 * @return The entry revision order
	 */
	public long getHistoryOrder()
	{
		return m_historyOrder;
	}


	/**
	 * Sets the entry revision order
	 * @param historyOrder The entry revision order
	 */
	public void setHistoryOrder(long historyOrder)
	{
		m_historyOrder = historyOrder;
	}


	/**
	 * The last time the blacklist entry was updated
	 * @return The Date for the last time the blacklist entry was updated.
	 */
	public Date getHistoryTimestamp()
	{
		return m_historyTimestamp;
	}
	

	/**
	 * The epoch of the last time the blacklist entry was updated in milliseconds
	 * @return The timestamp for the last time the blacklist entry was updated.
	 */
	public long getHistoryTimestampMilliseconds()
	{
		// falls back to the entry timestamp when no history timestamp was set
		if (m_historyTimestamp == null)
			return m_timestamp.getTime();
		return m_historyTimestamp.getTime();
	}


	/**
	 * Sets the last time the blacklist entry was updated
	 * @param historyTimestamp A Date object that represents the last time the blacklist entry was updated
	 */
	public void setHistoryTimestamp(Date historyTimestamp)
	{
		// Passing null makes getHistoryTimestampMilliseconds fall back to the entry timestamp.
		m_historyTimestamp = historyTimestamp;
	}
}
