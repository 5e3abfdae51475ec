package com.calmetra.wmc.chats;

import android.os.Message;

import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.URI;

class GroupChatInfoFetchCallback implements GroupChatAPI.GroupChatInfoCallback {

	final GroupChatInfoCache owner;
	final URI uri;

	GroupChatInfoFetchCallback(GroupChatInfoCache owner, URI uri) {
		this.owner = owner;
		this.uri = uri;
	}

	@Override
	public void onGroupChatInfo(GroupChatInfo chatInfo) {
		final int expireDelay = 5000; // Millis
		if (chatInfo == null) {
			// A null result reaches the waiting callbacks but is not cached, so the next request
			// fetches again.
			owner.notifyCallbacks(uri, null);
		} else {
			// Cache for 5 seconds
			owner.lruCache.put(uri, chatInfo);

			Message msg = Message.obtain();
			msg.what = chatInfo.getId();
			msg.obj = uri;
			// The message what is the chat id, so clearing earlier messages with that id restarts
			// the expiry instead of adding another timer.
			owner.expiryHandler.removeMessages(chatInfo.getId());
			owner.expiryHandler.sendMessageDelayed(msg, expireDelay);

			// Keep receiving updates during the 5 seconds expiration period
			GroupChatAPI.subscribeFilteredEventGroupChatUpdated(owner, uri);

			// Notify all the callbacks waiting for the gcInfo
			owner.notifyCallbacks(uri, chatInfo);
		}
	}

}
