/*
 * Presents a BlacklistEntry as a history entry, registered under the blacklist type with the
 * entry's id; peer, order and timestamps are read from the wrapped entry, while preview,
 * direction, display and timeout answers are fixed.
 */
package com.dortatra.wcl;

import java.util.Date;

/**
 * Blacklist History Entry
 * <p/>
 * Wraps a blacklist entry as a history entry
 */
public class BlacklistHistoryEntry extends TemplatedEntry<BlacklistEntry> {

	public BlacklistHistoryEntry(BlacklistEntry data) {
		super(ENTRY_BLACKLIST, data.getId(), data, false);
	}

	@Override
	public URI getPeer() {
		return m_data.getUri();
	}

	@Override
	public long getHistoryOrder() {
		return m_data.getHistoryOrder();
	}

	@Override
	public Date getHistoryTimestamp() {
		return m_data.getHistoryTimestamp();
	}

	@Override
	public String getTextPreview() {
		return "";
	}

	@Override
	public Date getTimestamp() {
		return m_data.getTimestamp();
	}

	// no new or missed
	@Override
	public boolean isIncoming() {
		return false;
	}

	@Override
	public boolean isDisplayed() {
		// Always displayed, so a blacklist entry never counts as unseen.
		return true;
	}

	@Override
	public boolean isTimedOut() {
		return false;
	}
}
