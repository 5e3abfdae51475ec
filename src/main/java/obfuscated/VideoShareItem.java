/*
 * Adapts a VideoShare to ShareAction as a video share. The code is the share id, the URI is the
 * peer, and isShareable reports whether the share is incoming. Equality and hashing use only the
 * share id.
 */
package obfuscated;

import com.dortatra.wcl.URI;
import com.dortatra.wcl.VideoShare;
import com.calmetra.wmc.utils.ToStringHelper;

/**
 * Wrapper used to inform that a {@link VideoShare} represents a video share
 */
public class VideoShareItem extends ShareAction<VideoShare> {
	private VideoShare videoShare;

	/**
	 * Constructor
	 *
	 * @param videoShare VideoShare object
	 */
	public VideoShareItem(VideoShare videoShare) {
		this.videoShare = videoShare;
	}

	@Override
	public int getCode() {
		return videoShare.getId();
	}

	@Override
	public URI getUri() {
		return videoShare.getPeer();
	}

	@Override
	public boolean isShareable() {
		return videoShare.getIncoming();
	}

	@Override
	public ShareType getShareType() {
		return ShareType.VIDEO_SHARE;
	}

	/**
	 * Returns the video share related object
	 *
	 * @return VideoShare
	 */
	public VideoShare getVideoShare() {
		return videoShare;
	}

	@Override
	public String toString() {
		return "VideoShare [mVideoShare=" + ToStringHelper.toVideoShareString(videoShare) + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash is 31 plus the id, so id 4 gives 35 and a null share gives 31.
		result = prime * result + (videoShare == null ? 0 : videoShare.getId());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		VideoShareItem other = (VideoShareItem) obj;
		// A null share equals only another item whose share is also null.
		if (videoShare == null) {
			if (other.videoShare != null) {
				return false;
			}
		} else if (videoShare.getId() != other.videoShare.getId()) {
			return false;
		}
		return true;
	}
}
