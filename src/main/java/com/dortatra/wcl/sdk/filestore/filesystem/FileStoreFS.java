/*
 * Maps file-store paths onto local files. An ORIGINAL view uses the path string itself, and any
 * other view uses the temp location from FileStore.tempPath. exists, delete and size resolve the
 * location through FileStore.fullpath and then query java.io.File. makeUnique only acts on
 * ORIGINAL views, rewriting the path so that it names a file that does not yet exist.
 */
package com.dortatra.wcl.sdk.filestore.filesystem;

import android.text.TextUtils;

import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.filestore.IFileStore;
import com.dortatra.wcl.sdk.filestore.IFileStoreInputStream;
import com.dortatra.wcl.sdk.filestore.IFileStoreOutputStream;

import java.io.File;
import java.io.FileNotFoundException;

public final class FileStoreFS implements IFileStore
{
	@Override
	public IFileStoreInputStream createInputStream(FileStorePath path) throws FileNotFoundException
	{
		return new FileStoreInputStreamFS(path);
	}
	
	@Override
	public IFileStoreOutputStream createOutputStream(FileStorePath path) throws FileNotFoundException
	{
		return new FileStoreOutputStreamFS(path);
	}
	
	@Override
	public boolean exists(FileStorePath path)
	{
		final File file = new File( FileStore.fullpath(path));
	    return file.exists();
	}
	
	@Override
	public String extension(FileStorePath path)
	{
		final String filename = filename(path);
	    
		// The extension is the text after the last dot: "photo.tar.gz" gives "gz". A name with no
		// dot gives an empty string.
		final int startOfExtension = filename.lastIndexOf('.');
	    if(startOfExtension == -1 || startOfExtension == filename.length()) {
	    	return new String();
	    }
		
	    return filename.substring(startOfExtension+1);
	}
	
	@Override
	public boolean delete(FileStorePath path)
	{
		return new File(FileStore.fullpath(path)).delete();
	}
	
	@Override
	public String filename(FileStorePath path)
	{
		// A non-ORIGINAL view with a temp filename reports that name. Otherwise the last component
		// of the stored path is used.
		return (path.getView() != FileStorePath.View.ORIGINAL &&
				!TextUtils.isEmpty(path.getTempFilename())) ?path.getTempFilename() : new File(path.getPath()).getName();
	}
	
	@Override
	public String fullpath(FileStorePath path)
	{
		return path.getView() == FileStorePath.View.ORIGINAL ? path.getPath() : FileStore.tempPath(path);
	}
	
	@Override
	public void makeUnique(FileStorePath path)
	{
		// Temp views are left untouched; only the original location is renamed.
		if (path.getView() == FileStorePath.View.ORIGINAL) {
			File result = new File(path.getPath());
			if (result.exists()) {
				String filename = result.getName();
				String extension = "";
				final int lastIndexOfDot = filename.lastIndexOf('.');
				// The extension keeps its dot, so the base and extension can be rejoined around a
				// numeric suffix.
				if (lastIndexOfDot != -1 && lastIndexOfDot != filename.length()) {
					extension = filename.substring(lastIndexOfDot);
					filename = filename.substring(0, lastIndexOfDot);
				}
				final String parentFolder = result.getParentFile().getAbsolutePath();
			
				final String initialFilepath = parentFolder + File.separator + filename;
				
				int i = 0;
				// The suffix starts at 1. If "/d/a.jpg" exists, the loop tries "/d/a_1.jpg", then
				// "/d/a_2.jpg", and so on until a name is free.
				do {
					result = new File(initialFilepath + "_" + (++i) + extension);
				} while (result.exists());
			}
			// The path is made absolute even when no collision occurred.
			path.setPath(result.getAbsolutePath());
		}
	}
	
	@Override
	public long size(FileStorePath path)
	{
		// java.io.File.length returns 0 for a file that does not exist.
		return new File(FileStore.fullpath(path)).length();
	}
}
