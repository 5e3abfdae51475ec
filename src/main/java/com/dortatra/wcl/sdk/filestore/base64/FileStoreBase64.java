/*
 * Treats the path string itself as the file: a "base64:" prefix followed by the encoded bytes.
 * create encodes a buffer into such a path, and extract decodes it back. The input stream and size
 * both work from the decoded bytes. Nothing is stored anywhere, so there is nothing to look up,
 * delete or rename.
 */
package com.dortatra.wcl.sdk.filestore.base64;

import android.util.Base64;

import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.filestore.IFileStore;
import com.dortatra.wcl.sdk.filestore.IFileStoreInputStream;
import com.dortatra.wcl.sdk.filestore.IFileStoreOutputStream;

import java.io.IOException;

public class FileStoreBase64 implements IFileStore
{
	/**
	 * Marks a path as carrying inline data; extract checks for it and strips it before decoding.
	 */
	private static final String SCHEMA_PREFIX = "base64:";
	
	// FileStore API
	public static FileStorePath create(byte[] buffer)
	{
		// NO_WRAP keeps the encoded text on a single line, so the path contains no line breaks.
		String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
		return new FileStorePath(SCHEMA_PREFIX + encoded);
	}
	
	public static byte[] extract(FileStorePath path)
	{
		String pathString = path.getPath();
		
		// A path without the prefix gives null rather than an attempt to decode it.
		if (!pathString.startsWith(SCHEMA_PREFIX)) {
			return null;
		}
		
		String base64Encoded = pathString.substring(SCHEMA_PREFIX.length());
		
		// Android's Base64.decode throws IllegalArgumentException on incorrect padding.
		return Base64.decode(base64Encoded, Base64.DEFAULT);
	}
	
	// IFileStore
	@Override public IFileStoreInputStream createInputStream(FileStorePath path)
	{
		return new FileStoreInputStreamBase64(path);
	}

	@Override public IFileStoreOutputStream createOutputStream(FileStorePath path)
			throws IOException
	{
		throw new IOException("Not implemented");
	}
	
	/**
	 * The data travels inside the path, so every path is reported as existing.
	 */
	@Override public boolean exists(FileStorePath path)
	{
		return true;
	}

	@Override public String extension(FileStorePath path)
	{
		return null;
	}

	@Override public boolean delete(FileStorePath path)
	{
		return false;
	}

	@Override public String filename(FileStorePath path)
	{
		return null;
	}

	@Override public String fullpath(FileStorePath path)
	{
		return null;
	}

	@Override
	public void makeUnique(FileStorePath path)
	{
		// Nothing to do
	}
	
	@Override public long size(FileStorePath path)
	{
		byte[] buffer = extract(path);
		// Four base64 characters without padding decode to 3 bytes, giving 3. A path without the
		// prefix gives -1.
		return  buffer == null ? -1 : buffer.length;
	}
}
