package com.dortatra.wcl;

import java.util.Date;
import java.util.List;

/**
 * Same data as ConferenceCallInfoEntry plus a participant list. Type and id match, so Entry.equals
 * treats both entries for one call as equal.
 */
public class ConferenceCallInfoParticipantsEntry extends TemplatedEntry<ConferenceCallInfo> {

	private List<URI> m_participants;

	public ConferenceCallInfoParticipantsEntry(ConferenceCallInfo conferenceCallInfo, List<URI> listParticipants)
	{
		super(ENTRY_CONFERENCE_CALL_INFO, conferenceCallInfo.getId(), conferenceCallInfo, false);
		// The list is stored by reference. Later changes by the caller show through
		// getParticipants.
		m_participants = listParticipants;
	}

        public List<URI> getParticipants()
        {
            return m_participants;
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

	public String getTextPreview() {
		return (String)m_data.getSubject();
	}

	public Date getTimestamp() {
		// Like the plain entry, the timestamp is the history timestamp, never a separate value.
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
