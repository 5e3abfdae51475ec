package com.dortatra.wcl.sdk.sync;

/**
 * Key of a synchronized row, compared between the native store and the sync database: its id, the time
 * of its last change and its read flag.
 */
public class SyncPrimaryKey {
	public long id;
	public long timestamp;
	public boolean read;

	public SyncPrimaryKey(long id, long timestamp, boolean read) {
		this.id = id;
		this.timestamp = timestamp;
		this.read = read;
	}
}
