/*
 * Holds one contact's presence values (id, peer, timestamp, version, alias and picture) and
 * records in a bitmask which of alias and picture have been set since construction.
 */
package com.dortatra.wcl;

import com.dortatra.wcl.sdk.filestore.FileStorePath;

import java.util.Date;

public class PresenceData {
	private final static int FIELD_ALIAS = 1;
	private final static int FIELD_PICTURE = 2;
	
	public static final int INVALID_ID = -1;

	private int mID;
	private URI mPeer;
	private Date mTimestamp;
	private String mVersion;
	private String mAlias;
	private FileStorePath mPicture;
	
	/**
	 * Bit 1 marks the alias and bit 2 the picture, so calling both setters gives 3; no method here
	 * clears it.
	 */
	private int mModifiedFieldMask;

	public PresenceData() {
		mID = INVALID_ID;
		mModifiedFieldMask = 0;
	}

	public String getAlias() {
		return mAlias;
	}

	public int getId() {
		return mID;
	}

	// read-only
	public URI getPeer() {
		return mPeer;
	}

	public FileStorePath getPicture() {
		return mPicture;
	}

	public Date getTimestamp() {
		return mTimestamp;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setAlias(String alias) {
		mModifiedFieldMask |= FIELD_ALIAS;
		mAlias = alias;
	}

	public void setPicture(FileStorePath picture) {
		mModifiedFieldMask |= FIELD_PICTURE;
		mPicture = picture;
	}
}
