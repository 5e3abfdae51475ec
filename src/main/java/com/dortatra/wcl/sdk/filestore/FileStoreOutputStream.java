/*
 * Adapts a backend's IFileStoreOutputStream to java.io.OutputStream after preparing the target
 * file on disk.
 */
package com.dortatra.wcl.sdk.filestore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class FileStoreOutputStream extends OutputStream {

	private final IFileStoreOutputStream mImpl;

	public FileStoreOutputStream(FileStorePath path) throws IOException {
        // The path's fullpath() must be non-null here, since new File(null) throws
        // NullPointerException. The parent directories and an empty file are created before the
        // backend stream is opened.
        File file = new File(FileStore.fullpath(path));
        file.getParentFile().mkdirs();
        file.createNewFile();
		mImpl = FileStore.createOutputStream(path);
	}

	@Override
	public void close() throws IOException {
		mImpl.close();
	}

	@Override
	public void write(int oneByte) throws IOException {
		// Only the low 8 bits of the int are written, following the OutputStream contract.
		mImpl.write(new byte[] { (byte)oneByte }, 0, 1);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		mImpl.write(buffer, offset, count);
	}
}
