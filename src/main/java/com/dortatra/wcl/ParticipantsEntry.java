/*
 * Holds a participants history entry: one or more peer URIs with a state code and a timestamp,
 * plus a value used to order it in history. The constructors build a fresh URI list, either by
 * copying the given list or by wrapping the single URI. The overrides report the entry as not
 * incoming, displayed and never timed out, with no text preview or data.
 */
package com.dortatra.wcl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ParticipantsEntry extends Entry {

	protected List<URI> m_uris;
	protected int m_state;
	protected Date m_timestamp;
	protected long m_historyOrder;

	public ParticipantsEntry(List<URI> uris, int state, Date timestamp, long historyOrder) {
		super(ENTRY_PARTICIPANTS, 0, false);

		// Copies the caller's list, so later changes to that list do not reach this entry;
		// getPeers still hands out this copy itself.
		m_uris = new ArrayList<URI>(uris);
		m_state = state;
		m_timestamp = timestamp;
		m_historyOrder = historyOrder;
	}

	public ParticipantsEntry(URI uri, int state, Date timestamp, long historyOrder) {
		super(ENTRY_PARTICIPANTS, 0, false);

		m_uris = new ArrayList<URI>();
		m_uris.add(uri);
		m_state = state;
		m_timestamp = timestamp;
		m_historyOrder = historyOrder;
	}

	public ParticipantsEntry(List<URI> uris, int state, Date timestamp) {
		super(ENTRY_PARTICIPANTS, 0, false);

		m_uris = new ArrayList<URI>(uris);
		m_state = state;
		m_timestamp = timestamp;
		// Without an explicit order the entry gets Long.MAX_VALUE, the largest long, until
		// setHistoryOrder assigns one.
		m_historyOrder = Long.MAX_VALUE;
	}

	public ParticipantsEntry(URI uri, int state, Date timestamp) {
		super(ENTRY_PARTICIPANTS, 0, false);

		m_uris = new ArrayList<URI>();
		m_uris.add(uri);
		m_state = state;
		m_timestamp = timestamp;
		m_historyOrder = Long.MAX_VALUE;
	}

	/* (non-Javadoc)
	 * @see com.dortatra.wcl.Entry#getPeer()
	 */
	@Override
	public URI getPeer() {
		// The first URI serves as the single peer; an empty list yields a new URI built from an
		// empty string rather than null.
		return m_uris.isEmpty() ? new URI("") : m_uris.get(0);
	}

	public List<URI> getPeers() {
		return m_uris;
	}

	public void setHistoryTimestamp(Date historyTimestamp) {
		// Shares the field behind getTimestamp, so this also changes what getTimestamp returns.
		m_timestamp = historyTimestamp;
	}

	/* (non-Javadoc)
	 * @see com.dortatra.wcl.Entry#getHistoryTimestamp()
	 */
	@Override
	public Date getHistoryTimestamp() {
		return m_timestamp;
	}

	public long getHistoryTimestampMilliseconds() {
		// Throws NullPointerException if the entry was built with a null timestamp.
		return m_timestamp.getTime();
	}

	/* (non-Javadoc)
	 * @see com.dortatra.wcl.Entry#getTextPreview()
	 */
	@Override
	public String getTextPreview() {
		return "";
	}

	@Override
	public Date getTimestamp() {
		return m_timestamp;
	}

	public void setHistoryOrder(long historyOrder) {
		m_historyOrder = historyOrder;
	}

	/* (non-Javadoc)
	 * @see com.dortatra.wcl.Entry#getHistoryOrder()
	 */
	@Override
	public long getHistoryOrder() {
		return m_historyOrder;
	}

	@Override
	public boolean isIncoming() {
		return false;
	}

	@Override
	public boolean isDisplayed() {
		return true;
	}

	@Override
	public boolean isTimedOut() {
		return false;
	}

	public int getState() {
		return m_state;
	}

	@Override
	public Object getData() {
		return null;
	}
}
