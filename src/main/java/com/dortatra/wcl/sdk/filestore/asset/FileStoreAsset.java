package com.dortatra.wcl.sdk.filestore.asset;

import android.content.res.AssetManager;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.filestore.IFileStore;
import com.dortatra.wcl.sdk.filestore.IFileStoreInputStream;
import com.dortatra.wcl.sdk.filestore.IFileStoreOutputStream;

import java.io.IOException;
import java.io.InputStream;

public class FileStoreAsset implements IFileStore {
	private static final String SCHEMA_PREFIX = "asset://";

	private static AssetManager sAssetManager;

	static {
		sAssetManager = COMLib.getContext().getAssets();
	}

	public static FileStorePath create(String path) {
		return new FileStorePath(SCHEMA_PREFIX + path);
	}

	static AssetManager getAssetManager() {
		return sAssetManager;
	}

	@Override
	public IFileStoreInputStream createInputStream(FileStorePath path) throws IOException {
		return new FileStoreInputStreamAsset(path);
	}

	@Override
	public IFileStoreOutputStream createOutputStream(FileStorePath path) throws IOException {
		throw new IOException("Not implemented");
	}

	@Override
	public boolean exists(FileStorePath path) {
		boolean result = false;
		try {
			InputStream temp = sAssetManager.open(getAssetPath(path));
			temp.close();
			result = true;
		} catch (IOException e) {
			result = false;
		}

		return result;
	}

	@Override
	public String extension(FileStorePath path) {
		String result;
		final String filename = filename(path);
		final int lastDot = filename.lastIndexOf('.');
		// For "a.png" the last dot is at 1 and "png" is returned; a name without a dot gives an
		// empty string.
		if (lastDot != -1 && lastDot != filename.length()) {
			result = filename.substring(lastDot + 1);
		} else {
			result = new String();
		}

		return result;
	}

	@Override
	public boolean delete(FileStorePath path) {
		// not implemented
		return false;
	}

	@Override
	public String filename(FileStorePath path) {
		String result = path.getPath();
		final int lastSlash = result.lastIndexOf('/');
		if (lastSlash != -1 && lastSlash != result.length()) {
			result = result.substring(lastSlash + 1);
		}

		return result;
	}

	@Override
	public String fullpath(FileStorePath path) {
		return null;
	}

	@Override
	public void makeUnique(FileStorePath path) {
		// not implemented
	}

	@Override
	public long size(FileStorePath path) {
		long result;
		InputStream temp = null;
		try {
			temp = sAssetManager.open(getAssetPath(path));
			// available() on the opened asset stream serves as the size; -1 means the asset could
			// not be opened.
			result = temp.available();
			temp.close();
		} catch (IOException e) {
			result = -1;
		}

		return result;
	}

	static String getAssetPath(FileStorePath path) {
		String result = path.getPath();
		if (! result.startsWith(SCHEMA_PREFIX)) {
			return new String();
		}

		return result.substring(SCHEMA_PREFIX.length());
	}
}
