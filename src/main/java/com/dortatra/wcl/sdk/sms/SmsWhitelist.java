package com.dortatra.wcl.sdk.sms;

import android.content.Context;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.sms.entities.WhitelistItem;
import com.dortatra.wcl.util.KitKatHelper;

public class SmsWhitelist {

	private static String TAG="SmsWhiteList";
	
	private static SmsWhitelist instance;

	private XmlSmsWhitelistParser whiteListParser;

	// Constructor
	private SmsWhitelist(Context context) {
		whiteListParser = new XmlSmsWhitelistParser(context);
	}

	/**
	 * Only the first caller's context builds the parser. Later contexts are used only for the
	 * default-app check.
	 */
	public static synchronized SmsWhitelist getInstance(Context context) {
		if (instance == null) {
			instance = new SmsWhitelist(context);
		}

		return instance;
	}

	public boolean isWhitelisted(Context context, String peer, String content) {
		// Rules are not checked when we are the default SMS app on KitKat
		if (KitKatHelper.supportsKitKat() && KitKatHelper.isDefaultSmsApp(context)) {
			// As default SMS app every incoming message is consumed, even one that matches a rule.
			return false;
		}
		WhitelistItem whiteListItem = whiteListParser.getMatch(peer, content);
		
		if(whiteListItem!=null){
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, TAG+" | Received whitelist message: "+whiteListItem);
		}
		
		return (whiteListItem != null);
	}

}
