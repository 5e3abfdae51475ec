/*
 * LRU cache of group chat info keyed by URI, in which every entry has size 1, so the constructor's
 * maxSize is an entry count.
 */
package com.calmetra.wmc.chats;

import android.util.LruCache;

import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.URI;

class GroupChatInfoLruCache extends LruCache<URI, GroupChatInfo> {

	final GroupChatInfoCache owner;

	GroupChatInfoLruCache(GroupChatInfoCache owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}

	@Override
	protected int sizeOf(URI key, GroupChatInfo value) {
		return entrySize(key, value);
	}

	protected int entrySize(URI key, GroupChatInfo value) {
		// Return 1 so the cache holds at most maxSize entries.
		return 1;
	}

}
