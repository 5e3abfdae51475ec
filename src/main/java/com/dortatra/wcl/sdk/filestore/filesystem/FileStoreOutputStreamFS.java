/*
 * Opens a FileOutputStream on the location FileStore.fullpath gives for the path. This truncates
 * any existing file, and throws FileNotFoundException if the file cannot be created or opened.
 */
package com.dortatra.wcl.sdk.filestore.filesystem;

import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.filestore.IFileStoreOutputStream;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

class FileStoreOutputStreamFS extends FileOutputStream implements IFileStoreOutputStream
{
	public FileStoreOutputStreamFS(FileStorePath path) throws FileNotFoundException
	{
		super(FileStore.fullpath(path));
	}
}
