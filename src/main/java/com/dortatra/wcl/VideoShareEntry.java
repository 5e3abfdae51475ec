/*
 * Adapts a VideoShare to the TemplatedEntry form, registering it under ENTRY_VIDEO_SHARE with the
 * share's id and spam flag, and answers each query by reading the wrapped object.
 */
package com.dortatra.wcl;

import java.util.Date;

public class VideoShareEntry extends TemplatedEntry<VideoShare> {

	public VideoShareEntry(VideoShare videoShare) {
		super(ENTRY_VIDEO_SHARE, videoShare.getId(), videoShare, videoShare.isSpam());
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
		// Always empty, so callers get an empty string rather than null.
		return ""; // not supported for VideoShare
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

	@Override
	public boolean isTimedOut() {
		return false; // not applicable to VideoShare
	}

}
