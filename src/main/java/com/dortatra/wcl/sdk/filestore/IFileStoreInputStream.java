package com.dortatra.wcl.sdk.filestore;

import java.io.IOException;

/**
 * Reading side of an {@link IFileStore}; read returns -1 at the end of the data.
 */
public interface IFileStoreInputStream {
	public void close() throws IOException;
	public int read(byte[] buffer, int offset, int count) throws IOException;
}
