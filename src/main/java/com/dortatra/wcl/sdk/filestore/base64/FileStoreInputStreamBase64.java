/*
 * Serves the bytes decoded from a base64 path from memory. The decoding is done once, when the
 * stream is constructed.
 */
package com.dortatra.wcl.sdk.filestore.base64;

import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.filestore.IFileStoreInputStream;

import java.io.ByteArrayInputStream;

public class FileStoreInputStreamBase64 extends ByteArrayInputStream implements IFileStoreInputStream
{
	public FileStoreInputStreamBase64(FileStorePath path) {
		super(FileStoreBase64.extract(path));
	}
}
