/*
 * Adapts a backend's IFileStoreInputStream to java.io.InputStream, picking the backend by the
 * path's scheme when constructed.
 */
package com.dortatra.wcl.sdk.filestore;

import java.io.IOException;
import java.io.InputStream;

public class FileStoreInputStream extends InputStream {
	private final IFileStoreInputStream mImpl;

	public FileStoreInputStream(FileStorePath path) throws IOException {
		mImpl = FileStore.createInputStream(path);
	}

	@Override
	public void close() throws IOException {
		mImpl.close();
	}

	@Override
	public int read() throws IOException {
		// The mask turns the signed byte into 0..255 as InputStream requires. If fewer than one
		// byte is read, the backend's own result, such as -1 at end, is returned unchanged.
		final byte[] b = new byte[1];
		final int read = mImpl.read(b, 0, 1);
		return (read >= 1? (b[0] & 0xFF) : read);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return mImpl.read(b, off, len);
	}
}
