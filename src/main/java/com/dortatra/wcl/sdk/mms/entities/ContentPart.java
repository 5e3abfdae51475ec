package com.dortatra.wcl.sdk.mms.entities;

/**
 * An attachment of an MMS saved to a file: its file name, where it was saved and its content type.
 */
public class ContentPart {
	private final String mFileName;
	private final String mFilePath;
	private final String mContentType;

	public ContentPart(String fileName, String filePath, String contentType) {
		mFileName = fileName;
		mFilePath = filePath;
		mContentType = contentType;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public String getContentType() {
		return mContentType;
	}
}
