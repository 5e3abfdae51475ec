/*
 * Backs a remote path with a local temp file at FileStore.tempPath. Streams read and write that
 * temp file. exists, delete and size wrap the temp location in an ORIGINAL-view path and hand it
 * back to FileStore. Filenames come from the temp filename when one is set, otherwise from the
 * text after the last slash of the path.
 */
package com.dortatra.wcl.sdk.filestore.http;

import android.text.TextUtils;

import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.filestore.IFileStore;
import com.dortatra.wcl.sdk.filestore.IFileStoreInputStream;
import com.dortatra.wcl.sdk.filestore.IFileStoreOutputStream;

import java.io.FileNotFoundException;

public final class FileStoreHTTP implements IFileStore
{
	@Override
	public IFileStoreInputStream createInputStream(FileStorePath path) throws FileNotFoundException
	{
		return new FileStoreInputStreamHTTP(path);
	}
	
	@Override
	public IFileStoreOutputStream createOutputStream(FileStorePath path) throws FileNotFoundException
	{
		return new FileStoreOutputStreamHTTP(path);
	}
	
	@Override
	public boolean exists(FileStorePath path)
	{
		// The check targets the local temp copy, not the remote resource.
		return FileStore.exists(convertToFS(path));
	}
	
	@Override
	public String extension(FileStorePath path)
	{
		final String filename = filename(path);
	    
		// "a.b.png" gives "png"; a name without a dot gives an empty string.
		final int startOfExtension = filename.lastIndexOf('.');
	    if(startOfExtension == -1 || startOfExtension == filename.length()) {
	    	return new String();
	    }
		
	    return filename.substring(startOfExtension+1);
	}
	
	@Override
	public boolean delete(FileStorePath path)
	{
		return FileStore.delete(convertToFS(path));
	}
	
	@Override
	public String filename(FileStorePath path)
	{
		
		final String filename;
		
		if (!TextUtils.isEmpty(path.getTempFilename())) {
            filename = path.getTempFilename();
        } else {
            final String pathString = path.getPath();
            final int startOfFilename = pathString.lastIndexOf('/');
            if(startOfFilename == -1 || startOfFilename == pathString.length()) {
                filename = new String();
            } else {
            	filename = pathString.substring(startOfFilename+1);
            }
        }
		
		return filename;
	}
	
	@Override
	public String fullpath(FileStorePath path)
	{
		return FileStore.tempPath(path);
	}
	
	@Override
	public void makeUnique(FileStorePath path) {}
	
	@Override
	public long size(FileStorePath path)
	{
		return FileStore.size(convertToFS(path));
	}
	
	private FileStorePath convertToFS(FileStorePath path)
	{
		// ORIGINAL makes the new path name the temp file directly. FileStoreFS resolves an
		// ORIGINAL view to its path string unchanged.
		return new FileStorePath(fullpath(path), FileStorePath.View.ORIGINAL);
	}
}
