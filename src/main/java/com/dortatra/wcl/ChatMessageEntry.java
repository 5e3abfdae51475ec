/*
 * Adapts a ChatMessage into a chat-kind TemplatedEntry by forwarding each accessor to the wrapped
 * message in m_data.
 */
package com.dortatra.wcl;

import java.util.Date;

public class ChatMessageEntry extends TemplatedEntry<ChatMessage> {
	public ChatMessageEntry(ChatMessage message) {
		// The id and spam flag are read once here, while the other accessors query the message on
		// every call.
		super(ENTRY_CHAT, message.getId(), message, message.isSpam());
	}

	@Override
	public URI getPeer() {
		return m_data.getPeer();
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
		return m_data.getContent();
	}

	@Override
	public Date getTimestamp() {
		return m_data.getTimestamp();
	}

	@Override
	public boolean isIncoming() {
		return m_data.getIncoming();
	}

	@Override
	public boolean isDisplayed() {
		return m_data.getDisplayed();
	}

	/**
	 * Both TIMEOUT and IGNORE count as timed out, and any other value returns false. Each
	 * comparison makes its own native call.
	 */
	@Override
	public boolean isTimedOut() {
		return m_data.getTimeoutState() == ChatMessage.TimeoutState.TIMEOUT_STATE_TIMEOUT || m_data.getTimeoutState() == ChatMessage.TimeoutState.TIMEOUT_STATE_IGNORE;
	}	

}
