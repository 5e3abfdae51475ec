package com.calmetra.wmc.chats;

import com.dortatra.wcl.URI;

import obfuscated.MuteNotification;

/**
 * Per-chat operations. includeMe and unreadOnly change what the counts include.
 */
public interface ChatActions {

	String getDisplayName(String contactName);

	URI getUri();

	int getParticipantCount(boolean includeMe);

	void setUri(URI chatUri);

	void setState(int location, String chatUri);

	boolean isArchived(URI uri);

	boolean applyFilter(URI uri, MuteNotification.Duration silence);

	int getMessageCount(boolean unreadOnly);

	boolean isMuted(URI uri);

	boolean isBlocked(URI uri);
}
