/*
 * Holds the state of one conference call as plain mutable fields with getters and setters, plus
 * three enums for its technology, call state and audio or video media state. Each enum turns an
 * integer code into a constant by position, logging an error and yielding null for an unknown
 * code. The object starts empty and is filled only through its setters or direct field access,
 * with no validation or copying.
 */
package com.dortatra.wcl;

import java.util.Date;
import java.util.Set;

public class ConferenceCallInfo {
	public enum ConferenceCallMediaState {
		CC_MEDIA_STATE_INACTIVE, 
		CC_MEDIA_STATE_ACTIVE, 
		CC_MEDIA_STATE_LOCAL_HOLD,
		CC_MEDIA_STATE_REMOTE_HOLD;
		
		/**
		 * Maps 0 to 3 onto the constants in declaration order; for example, 2 gives
		 * CC_MEDIA_STATE_LOCAL_HOLD. Any other value, such as 4 or -1, is logged at error level
		 * and null is returned, so a media state built this way may be null.
		 */
		private static ConferenceCallMediaState fromInt(int value) {
			ConferenceCallMediaState type = null;
			switch(value) {
				case 0: type = ConferenceCallMediaState.CC_MEDIA_STATE_INACTIVE; break;
				case 1: type = ConferenceCallMediaState.CC_MEDIA_STATE_ACTIVE; break;
				case 2: type = ConferenceCallMediaState.CC_MEDIA_STATE_LOCAL_HOLD; break;
				case 3: type = ConferenceCallMediaState.CC_MEDIA_STATE_REMOTE_HOLD; break;
				default: ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "ConferenceCallInfo", "unknown ConferenceCallMediaState: " + value);
			}
				
			return type;
		}
	}
	
	public enum ConferenceCallState {
		CC_STATE_NONE, 
		CC_STATE_INVITING, 
		CC_STATE_INVITED,
		CC_STATE_CONNECTING,
		CC_STATE_CONNECTED,
		CC_STATE_DISCONNECTED,
		CC_STATE_CLOSED;
		
		/**
		 * Uses the same scheme over 0 to 6: 4 gives CC_STATE_CONNECTED, while 7 is logged and
		 * yields null.
		 */
		private static ConferenceCallState fromInt(int value) {
			ConferenceCallState type = null;
			switch(value) {
				case 0: type = ConferenceCallState.CC_STATE_NONE; break;
				case 1: type = ConferenceCallState.CC_STATE_INVITING; break;
				case 2: type = ConferenceCallState.CC_STATE_INVITED; break;
				case 3: type = ConferenceCallState.CC_STATE_CONNECTING; break;
				case 4: type = ConferenceCallState.CC_STATE_CONNECTED; break;
				case 5: type = ConferenceCallState.CC_STATE_DISCONNECTED; break;
				case 6: type = ConferenceCallState.CC_STATE_CLOSED; break;
				default: ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "ConferenceCallInfo", "unknown ConferenceCallState: " + value);
			}
				
			return type;
		}
	}
	
	public enum ConferenceCallTech {
		CC_TECH_NONE,
		CC_TECH_CONFERENCE;
		
		/**
		 * Only 0 and 1 are known here; anything else is logged and yields null.
		 */
		private static ConferenceCallTech fromInt(int value) {
			ConferenceCallTech type = null;
			switch(value) {
				case 0: type = ConferenceCallTech.CC_TECH_NONE; break;
				case 1: type = ConferenceCallTech.CC_TECH_CONFERENCE; break;
				default: ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "ConferenceCallInfo", "unknown ConferenceCallTech: " + value);
			}
				
			return type;
		}
	}
	
	/**
	 * Protected fields are reachable from subclasses and this package without the setters. Until
	 * something sets them they hold Java defaults: null for objects, 0 for numbers and false for
	 * m_incoming.
	 */
	protected URI m_uri;
	protected int m_id;
	protected boolean m_incoming;
	protected int m_duration;
	protected String m_subject;
	protected String m_otherData;
	protected Date m_timestamp;
	protected long m_historyOrder;
	protected Date m_historyTimestamp;
	protected ConferenceCallTech m_tech;
	protected ConferenceCallState m_state;
	protected ConferenceCallMediaState m_audioState;
	protected ConferenceCallMediaState m_videoState;
	protected Set<ConferenceCallParticipant> m_participants;
	
	public ConferenceCallInfo() {}
	
	public URI getUri() {
		return m_uri;
	}
	public void setUri(URI uri) {
		m_uri = uri;
	}
	
	public int getId() {
		return m_id;
	}
	public void setId(int id) {
		m_id = id;
	}
	
	public boolean getIncoming() {
		return m_incoming;
	}
	public void setIncoming(boolean incoming) {
		m_incoming = incoming;
	}	
	
	public int getDuration() {
		return m_duration;
	}
	public void setDuration(int duration) {
		m_duration = duration;
	}
	
	public String getSubject() {
		return m_subject;
	}
	public void setSubject(String subject) {
		m_subject = subject;
	}
	/**
	 * Decodes the bytes with the platform default charset, since no charset is given.
	 */
	public void setSubject(byte[] b) {
		m_subject = new String(b);
	}
	
	public String getOtherData() {
		return m_otherData;
	}
	public void setOtherData(String otherData) {
		m_otherData = otherData;
	}
	
	public Date getTimestamp() {
		return m_timestamp;
	}	
	public void setTimestamp(Date m_timestamp) {
		this.m_timestamp = m_timestamp;
	}
	
	public long getHistoryOrder() {
		return m_historyOrder;
	}
	public void setHistoryOrder(long m_historyOrder) {
		this.m_historyOrder = m_historyOrder;
	}
	
	public Date getHistoryTimestamp() {
		return m_historyTimestamp;
	}
	/**
	 * Returns epoch milliseconds from the stored Date. It requires setHistoryTimestamp to have
	 * been called with a non-null value, otherwise it throws NullPointerException.
	 */
	public long getHistoryTimestampMilliseconds() {
		return m_historyTimestamp.getTime();
	}
	public void setHistoryTimestamp(Date m_historyTimestamp) {
		this.m_historyTimestamp = m_historyTimestamp;
	}
	
	public ConferenceCallTech getTech() {
		return m_tech;
	}
	public void setTech(ConferenceCallTech m_tech) {
		this.m_tech = m_tech;
	}
	
	public ConferenceCallState getState() {
		return m_state;
	}
	public void setState(ConferenceCallState m_state) {
		this.m_state = m_state;
	}	
	
	public ConferenceCallMediaState getAudioState() {
		return m_audioState;
	}
	public void setAudioState(ConferenceCallMediaState m_audioState) {
		this.m_audioState = m_audioState;
	}
	
	public ConferenceCallMediaState getVideoState() {
		return m_videoState;
	}
	public void setVideoState(ConferenceCallMediaState m_videoState) {
		this.m_videoState = m_videoState;
	}
	
	/**
	 * Returns the stored set itself, so changes made through it change this object's participants.
	 * setParticipants likewise keeps the caller's set rather than a copy.
	 */
	public Set<ConferenceCallParticipant> getParticipants() {
		return m_participants;
	}
	public void setParticipants(Set<ConferenceCallParticipant> m_participants) {
		this.m_participants = m_participants;
	}
}
