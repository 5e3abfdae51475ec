/*
 * Adapts a FileTransferInfo to ShareAction as an image share. The code is the transfer id, the URI
 * is the peer, and isShareable reports whether the transfer is incoming. Equality and hashing use
 * only the transfer id, so two items that wrap different FileTransferInfo objects with the same id
 * count as the same share in list lookups.
 */
package obfuscated;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.utils.ToStringHelper;

/**
 * Wrapper used to inform that a {@link FileTransferInfo} represents an image transfer
 */
public class ImageShareItem extends ShareAction<FileTransferInfo> {
	private FileTransferInfo fileTransferInfo;

	/**
	 * Constructor
	 *
	 * @param info Image related {@link FileTransferInfo}
	 */
	public ImageShareItem(FileTransferInfo info) {
		this.fileTransferInfo = info;
	}

	@Override
	public int getCode() {
		return fileTransferInfo.getId();
	}

	@Override
	public URI getUri() {
		return fileTransferInfo.getPeer();
	}

	@Override
	public boolean isShareable() {
		return fileTransferInfo.isIncoming();
	}

	@Override
	public ShareType getShareType() {
		return ShareType.IMAGE_SHARE;
	}

	/**
	 * Returns the image related {@link FileTransferInfo}
	 *
	 * @return FileTransferInfo
	 */
	public FileTransferInfo getFileTransferInfo() {
		return fileTransferInfo;
	}

	@Override
	public String toString() {
		return "ImageShare [mFileTransferInfo=" + ToStringHelper.toFileTransferInfoString(fileTransferInfo) + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash is 31 plus the id, so id 7 gives 38 and a null transfer gives 31.
		result = prime * result + (fileTransferInfo == null ? 0 : fileTransferInfo.getId());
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
		ImageShareItem other = (ImageShareItem) obj;
		// A null transfer equals only another item whose transfer is also null.
		if (fileTransferInfo == null) {
			if (other.fileTransferInfo != null) {
				return false;
			}
		} else if (fileTransferInfo.getId() != other.fileTransferInfo.getId()) {
			return false;
		}
		return true;
	}
}
