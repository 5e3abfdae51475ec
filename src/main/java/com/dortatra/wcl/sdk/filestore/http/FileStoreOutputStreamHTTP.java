/*
 * Writes a remote path's data into the local file at FileStore.fullpath. Any existing file is
 * truncated, and FileNotFoundException is thrown when it cannot be opened.
 */
package com.dortatra.wcl.sdk.filestore.http;

import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.filestore.IFileStoreOutputStream;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class FileStoreOutputStreamHTTP extends FileOutputStream implements IFileStoreOutputStream
{
	public FileStoreOutputStreamHTTP(FileStorePath path) throws FileNotFoundException
	{
		super(FileStore.fullpath(path));
	}
}
