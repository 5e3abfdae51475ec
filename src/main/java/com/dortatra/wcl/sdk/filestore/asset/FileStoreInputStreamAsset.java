/*
 * Opens the named asset when constructed, so a missing asset surfaces as an IOException from the
 * constructor. Reads and close then pass straight through to that single asset stream.
 */
package com.dortatra.wcl.sdk.filestore.asset;

import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.filestore.IFileStoreInputStream;

import java.io.IOException;
import java.io.InputStream;

public class FileStoreInputStreamAsset implements IFileStoreInputStream {

	/**
	 * Owned by this wrapper and released only by close().
	 */
	final InputStream mAsset;

	public FileStoreInputStreamAsset(FileStorePath path) throws IOException {
		mAsset = FileStoreAsset.getAssetManager().open(FileStoreAsset.getAssetPath(path));
	}

	@Override
	public void close() throws IOException {
		mAsset.close();
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		return mAsset.read(buffer, offset, count);
	}
}
