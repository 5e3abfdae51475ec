/*
 * Opens a FileInputStream on the location FileStore.fullpath gives for the path. A missing or
 * unreadable file throws FileNotFoundException from the constructor.
 */
package com.dortatra.wcl.sdk.filestore.filesystem;

import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.filestore.IFileStoreInputStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

class FileStoreInputStreamFS extends FileInputStream implements IFileStoreInputStream
{
	public FileStoreInputStreamFS(FileStorePath path) throws FileNotFoundException
	{
		super(FileStore.fullpath(path));
	}
}
