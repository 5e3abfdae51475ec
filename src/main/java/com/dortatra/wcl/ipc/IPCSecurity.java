/*
 * Decides whether a calling UID may use the IPC channel by comparing the signing certificates of
 * the first package under that UID with the entries of the comlib/ipc.xml asset. isWhitelisted
 * collects the signatures as char strings, and hasValidSignature streams the XML, accepting on the
 * first text inside an entry element that equals one of them. A missing package, an unreadable
 * asset or a parse error yields false.
 */
package com.dortatra.wcl.ipc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class IPCSecurity
{
	private static final String TAG = "IPCSecurity";
	
	private static final boolean DISABLE_SECURITY = false;
	
	public static boolean isWhitelisted(Context context, int uid)
	{
		boolean success = false;
		
		PackageManager pm = context.getPackageManager();
		
		String[] appList = pm.getPackagesForUid(uid);
		// A UID with no packages is rejected; when several packages share the UID, only appList[0]
		// is checked.
		if (appList != null && appList.length >= 1)
		{
			for (String item : appList)
			{
				ReportManagerAPI.debug(TAG, "Application found: " + item);
			}
			
			PackageInfo pkgInfo;
			try 
			{
				pkgInfo = pm.getPackageInfo(appList[0], PackageManager.GET_SIGNATURES);
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				ReportManagerAPI.error(TAG, "Failed to obtain package info", e);
				return success;
			}

			//-- SIGNATURE CHECKING
			ArrayList<String> sigList = new ArrayList<String>(pkgInfo.signatures.length);
			for (Signature sig : pkgInfo.signatures)
			{
				sigList.add(sig.toCharsString());
			}

			success = hasValidSignature(sigList);
		}
		
		return success;
	}
	
	private static boolean hasValidSignature(ArrayList<String> sigList)
	{
		boolean success = false;
		
		try 
		{
			XmlPullParser parser = null;
			String packageName = null;
			InputStream in = COMLib.getContext().getAssets().open("comlib/ipc.xml");
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(in, "UTF-8");
		    int eventType = parser.getEventType();
			
		    // Stops at the first match. packageName is set when an entry tag starts and cleared
		    // when it ends, so only text inside an entry that has a packageName attribute counts,
		    // and that text is compared untrimmed, so whitespace around the signature prevents a
		    // match.
		    while (!success && eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG:
						if("entry".equals(parser.getName()))
						{ 
							packageName = parser.getAttributeValue(null, "packageName");
						}
						break;
					case XmlPullParser.TEXT:
						if(packageName != null)
						{
							String content = parser.getText();
					        if (sigList.contains(content))
					        {
					        	success = true;
					        	ReportManagerAPI.info(TAG, "match found | packageName=" + packageName);
					        }
						}
						break;
					case XmlPullParser.END_TAG:
						if("entry".equals(parser.getName()))
						{ 
							packageName = null;
						}
					default:
						break;
				}
				eventType = parser.next();
			}
	        in.close();
	        
	        // Debug info
	        if (!success)
	        {
		        for (String sig : sigList)
		        {
		        	ReportManagerAPI.debug(TAG, "Signature not found:\n" + sig);
		        }	        	
	        }

	        // With security disabled, any readable whitelist is accepted
	        success = success || DISABLE_SECURITY;
		}
	    catch (Exception e)
		{
	        ReportManagerAPI.error(TAG, "hasValidSignature", e);
	        // Any exception, including a missing asset, forces false whatever DISABLE_SECURITY is.
	        success = false;
		}
		
	    return success;
	}
}
