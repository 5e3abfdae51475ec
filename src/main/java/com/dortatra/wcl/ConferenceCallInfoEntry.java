/*
 * Presents a ConferenceCallInfo as a history Entry. Every getter reads from m_data, the info
 * passed to the constructor, and the three flags are fixed.
 */
package com.dortatra.wcl;

import java.util.Date;

public class ConferenceCallInfoEntry extends TemplatedEntry<ConferenceCallInfo> {

	public ConferenceCallInfoEntry(ConferenceCallInfo conferenceCallInfo)
	{
		// The entry id is the info's id, the type is ENTRY_CONFERENCE_CALL_INFO, and spam is
		// false.
		super(ENTRY_CONFERENCE_CALL_INFO, conferenceCallInfo.getId(), conferenceCallInfo, false);
	}

	public URI getPeer() {
		return m_data.getUri();
	}

	public long getHistoryOrder() {
		return m_data.getHistoryOrder();
	}

	public Date getHistoryTimestamp() {
		return m_data.getHistoryTimestamp();
	}

	/**
	 * The subject is also used as the preview text.
	 */
	public String getTextPreview() {
		return m_data.getSubject();
	}

	/**
	 * Returns the same value as getHistoryTimestamp, because no separate timestamp is kept.
	 */
	public Date getTimestamp() {
		return m_data.getHistoryTimestamp();
	}

	public ConferenceCallInfo.ConferenceCallState getState() {
		return m_data.getState();
	}

	public ConferenceCallInfo.ConferenceCallTech getTech() {
		return m_data.getTech();
	}

	public String getSubject() {
		return m_data.getSubject();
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
}
