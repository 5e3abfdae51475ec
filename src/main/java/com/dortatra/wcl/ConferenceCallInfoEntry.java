package com.dortatra.wcl;

import java.util.Date;

/**
 * History entry backed by a ConferenceCallInfo. Its id is the info's id, and it is never marked
 * spam.
 */
public class ConferenceCallInfoEntry extends TemplatedEntry<ConferenceCallInfo> {

	public ConferenceCallInfoEntry(ConferenceCallInfo conferenceCallInfo)
	{
		super(ENTRY_CONFERENCE_CALL_INFO, conferenceCallInfo.getId(), conferenceCallInfo, false);
	}

	public URI getPeer() {
		return (URI)m_data.getUri();
	}

	public long getHistoryOrder() {
		return (long)m_data.getHistoryOrder();
	}

	public Date getHistoryTimestamp() {
		return (Date)m_data.getHistoryTimestamp();
	}

	/**
	 * The preview is the conference subject, the same value getSubject returns.
	 */
	public String getTextPreview() {
		return (String)m_data.getSubject();
	}

	/**
	 * Both timestamps come from getHistoryTimestamp, so getTimestamp and getHistoryTimestamp
	 * always agree.
	 */
	public Date getTimestamp() {
		return (Date)m_data.getHistoryTimestamp();
	}

	public ConferenceCallInfo.ConferenceCallState getState() {
		return (ConferenceCallInfo.ConferenceCallState)m_data.getState();
	}

	public ConferenceCallInfo.ConferenceCallTech getTech() {
		return (ConferenceCallInfo.ConferenceCallTech)m_data.getTech();
	}

	public String getSubject() {
		return (String)m_data.getSubject();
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
