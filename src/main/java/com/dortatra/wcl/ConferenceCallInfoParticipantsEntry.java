/*
 * Presents a ConferenceCallInfo as a history Entry and adds a list of participant URIs. The other
 * getters read from m_data, and the flags are fixed as in ConferenceCallInfoEntry.
 */
package com.dortatra.wcl;

import java.util.Date;
import java.util.List;

public class ConferenceCallInfoParticipantsEntry extends TemplatedEntry<ConferenceCallInfo> {

	private List<URI> m_participants;

	public ConferenceCallInfoParticipantsEntry(ConferenceCallInfo conferenceCallInfo, List<URI> listParticipants)
	{
		// Uses the same type and info id as ConferenceCallInfoEntry, so both kinds of entry carry
		// the same identifiers.
		super(ENTRY_CONFERENCE_CALL_INFO, conferenceCallInfo.getId(), conferenceCallInfo, false);
		// Keeps the caller's list reference as passed, so later changes to that list show through
		// getParticipants, and null stays null.
		m_participants = listParticipants;
	}

        public List<URI> getParticipants()
        {
            return m_participants;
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

	public String getTextPreview() {
		return m_data.getSubject();
	}

	/**
	 * Returns the same value as getHistoryTimestamp.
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
