package com.dortatra.wcl.sdk.filestore;

/**
 * Neither method declares checked exceptions, so implementations must handle I/O errors
 * themselves.
 */
public interface IFileStoreOutputStream {
	public void close();
	public void write(byte[] buffer, int offset, int count);
}
