package com.dortatra.wcl.sdk.filestore;

import java.io.IOException;

/**
 * Writing side of an {@link IFileStore}; I/O errors reach the caller.
 */
public interface IFileStoreOutputStream {
	public void close() throws IOException;
	public void write(byte[] buffer, int offset, int count) throws IOException;
}
