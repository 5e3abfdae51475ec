package com.dortatra.wcl.sdk.sms;

import android.content.Context;
import android.content.res.AssetManager;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.sms.entities.WhitelistItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlSmsWhitelistParser {
	
	private static String TAG = "XmlSmsWhitelistParser";

	private Context context;

	private String currentText;

	List<WhitelistItem> rules = new ArrayList<WhitelistItem>();

	private WhitelistItem currentItem = null;
	
	public XmlSmsWhitelistParser(Context context) {
		this.context = context;
		
		// Rules load once, at construction. A missing or unreadable asset leaves the list empty,
		// so nothing is whitelisted.
		readXmlConfig();
	}

	public WhitelistItem getMatch(String peer, String content){
		
		// The first matching rule in file order wins.
		WhitelistItem whitelistItemOK=null;
		
		for(WhitelistItem whitelistItem:rules){
			
			if(whitelistItem.match(peer, content)){
				whitelistItemOK=whitelistItem;
				break;
			}
		}		
		
		return whitelistItemOK;
	}
	
	// Rules read
	private void readXmlConfig() {

		rules.clear();
		AssetManager am = context.getAssets();

		InputStream is;

		try {
			is = am.open("sms_whitelist.xml");
			readXml(is);
			is.close();

		} catch (IOException e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR,TAG, e.getMessage());
		}

		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO,TAG, "SMS Whitelist rules found:"+rules.size());
	}

	private void readXml(InputStream is) {
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory
					.newInstance();
			parserFactory.setNamespaceAware(true);
			XmlPullParser xpp = parserFactory.newPullParser();
			xpp.setInput(is, "UTF-8");
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				parseTagWhitelist(xpp, eventType);
				eventType = xpp.next();
			}

		} catch (XmlPullParserException e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR,TAG,e.getMessage());
		} catch (IOException e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR,TAG,e.getMessage());
		}
	}

	private void parseTagWhitelist(XmlPullParser xpp, int eventType) {

		switch (eventType) {

		case XmlPullParser.START_TAG:

			// Tag names match case-insensitively.
			if (xpp.getName().equalsIgnoreCase("item")) {
				currentItem = new WhitelistItem();
				currentItem.setName(xpp.getAttributeValue(null, "name"));
			}

			break;

		case XmlPullParser.TEXT:
			// Only the latest text event is kept. The end tag that follows assigns it to the
			// current item.
			currentText = xpp.getText();

			if (currentText != null) {
				currentText = currentText.trim();
			}

			break;

		case XmlPullParser.END_TAG:
			if (xpp.getName().equalsIgnoreCase("item")) {
				//Add this rule
				if(currentItem!=null){
					rules.add(currentItem);	
				}
				
			}else if (xpp.getName().equalsIgnoreCase("originator")) {
				// Applies to the most recent item opened.
				currentItem.setOriginator(currentText);
			}else if (xpp.getName().equalsIgnoreCase("text")) {
				currentItem.setText(currentText);
			}
			

			// Reset after every end tag so an empty element gets "" instead of the previous
			// element's text.
			currentText = "";

			break;

		}
	}

}
