package com.calmetra.wmc.chats;

import com.dortatra.wcl.URI;

import obfuscated.MuteNotification;

/**
 * Chat state kept across screens: the open chat, group chat mutes, which group chats were already
 * notified, the entry types the chat lists show, and flash messages.
 */
public interface ChatActions {

	String formatSubject(String subject);

	URI getCurrentChatUri();

	int getHistoryTypes(boolean noGroupChatEntries);

	void setCurrentChat(URI chatUri);

	void showFlashMessage(int messageId, String content);

	boolean isArchived(URI uri);

	boolean muteGroupChat(URI uri, MuteNotification.Duration duration);

	int getChatTypes(boolean noGroupChatEntries);

	boolean isChatMuted(URI uri);

	boolean unmuteGroupChat(URI uri);

	boolean isDisplayed(URI uri);

	void markDisplayed(URI uri);

	boolean hasPlayedNotification(URI uri);

	void setPlayedNotification(URI uri);
}
