package com.dortatra.wcl.sdk.filestore;

import java.io.IOException;

/**
 * One kind of storage (file system, assets, HTTP, base64 data), picked by {@link FileStore} from the
 * scheme of a path.
 */
public interface IFileStore {
	public IFileStoreInputStream createInputStream(FileStorePath path) throws IOException;
	public IFileStoreOutputStream createOutputStream(FileStorePath path) throws IOException;
	public boolean exists(FileStorePath path);
	public String extension(FileStorePath path);
	public boolean delete(FileStorePath path);
	public String filename(FileStorePath path);
	public String fullpath(FileStorePath path);
	public void makeUnique(FileStorePath path);
	public long size(FileStorePath path);
}
