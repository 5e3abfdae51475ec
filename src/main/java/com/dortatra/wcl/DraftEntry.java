package com.dortatra.wcl;

import java.util.Date;

/**
 * History entry for an unsent draft to one peer. Its data lives in its own fields, not in a
 * wrapped object.
 */
public class DraftEntry extends Entry {

        protected URI m_uri;

	protected String m_content;
	protected MediaType m_contentType;
	protected long m_historyOrder;
	protected Date m_historyTimestamp;

	/**
	 * Construct a draft entry.
	 */
	public DraftEntry(URI peer, String content, MediaType contentType, long historyOrder, Date historyTimestamp)
	{
		// The id is always 0, so DraftEntry compares entries by peer instead.
		super(ENTRY_DRAFT, 0, false);

                m_uri = peer;
		m_content = content;
		m_historyOrder = historyOrder;
		m_contentType = contentType;
		m_historyTimestamp = historyTimestamp;
	}

	/**
	 * Get peer.
	 */
	public URI getPeer()
	{
		return m_uri;
	}

	/**
	 * Get timestamp.
	 */
	public Date getHistoryTimestamp()
	{
		return m_historyTimestamp;
	}

	/**
	 * Get timestamp as milliseconds.
	 */
	public long getHistoryTimestampMilliseconds()
	{
		// Throws NullPointerException if the entry was built with a null timestamp.
		return m_historyTimestamp.getTime();
	}

	/**
	 * Get text preview.
	 */
	public String getTextPreview()
	{
		// The preview is always empty. The draft text is only available through getContent.
		return "";
	}

	/**
	 * Get timestamp.
	 */
	public Date getTimestamp()
	{
		return m_historyTimestamp;
	}

	/**
	 * Get order number.
	 */
	public long getHistoryOrder()
	{
		return m_historyOrder;
	}

	/**
	 * Is the entry incoming?
	 */
	public boolean isIncoming()
	{
		return false;
	}

	/**
	 * Is the entry something that needs displaying?
	 */
	public boolean isDisplayed()
	{
		return true;
	}

	/**
	 * Has the entry timed out?
	 */
	public boolean isTimedOut()
	{
		return false;
	}

	/**
	 * Get draft content.
	 */
	public String getContent()
	{
		return m_content;
	}

	/**
	 * Get content type.
	 */
	public MediaType getContentType()
	{
		return m_contentType;
	}

	/**
	 * Get data.
	 */
	public Object getData()
	{
		// A draft carries no data object.
		return null;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof DraftEntry))
			return false;
		URI other = ((DraftEntry) o).m_uri;
		return m_uri == null ? other == null : m_uri.equals(other);
	}

	@Override
	public int hashCode()
	{
		return m_uri == null ? 0 : m_uri.hashCode();
	}

}
