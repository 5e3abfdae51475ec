/*
 * Photo task that also carries the file store path of the contact image for subclasses that decode
 * from it; toString reports the contact id and priority flag.
 */
package com.calmetra.wmc.contacts.photos;

import com.dortatra.wcl.sdk.filestore.FileStorePath;

import obfuscated.IdListener;

public abstract class PathPhotoTask extends PhotoTask
{
	private FileStorePath path;

	public PathPhotoTask(IdListener callback, long contactId, boolean shouldRun, FileStorePath path)
	{
		super(callback, contactId, shouldRun);
		this.path = path;
	}

	public FileStorePath getPath()
	{
		return path;
	}

	@Override
	public String toString()
	{
		return "NABContactPhotoTask [contactId=" + getContactId() + ", prioritize=" + shouldRun() + "]";
	}
}
