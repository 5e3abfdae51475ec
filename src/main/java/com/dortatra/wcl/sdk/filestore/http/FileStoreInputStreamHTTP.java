/*
 * Reads a remote path's data from the local file at FileStore.fullpath. FileNotFoundException is
 * thrown when that file is absent or unreadable.
 */
package com.dortatra.wcl.sdk.filestore.http;

import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.filestore.IFileStoreInputStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class FileStoreInputStreamHTTP extends FileInputStream implements IFileStoreInputStream
{
	public FileStoreInputStreamHTTP(FileStorePath path) throws FileNotFoundException
	{
		super(FileStore.fullpath(path));
	}
}
