/*
 * Loads operator rules once, in the constructor, from the bundled asset mcc_mnc_settings.xml, and
 * answers lookups by MCC and MNC against them. readXml pulls parser events and passes each one to
 * parseTagSettingsItem. That method builds one MccMncItem per item element, carrying state between
 * events in currentItem, currentKey and currentText. Finished items are appended to rules in
 * document order, and getMatch scans that list, so an earlier rule wins over a later one.
 */
package com.dortatra.wcl.sdk.platform;

import android.content.Context;
import android.content.res.AssetManager;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.platform.entities.MccMncItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlMccMncSettingsParser {
	
	private static String TAG = "XmlMccMncSettingsParser";	
	
	private Context context;
	List<MccMncItem> rules = new ArrayList<>();
	private String currentKey;
	private String currentText;
	private MccMncItem currentItem = null;

	public XmlMccMncSettingsParser(Context context) {
		this.context = context;
		// Parsing runs here, so rules is filled, possibly empty, before any getMatch call.
		readXmlConfig();
	}

	/**
	 * Returns the first rule whose patterns accept both codes, or null when none does, which
	 * includes the case where the asset could not be read.
	 */
	public MccMncItem getMatch(String mcc, String mnc) {
		MccMncItem match = null;
		for (MccMncItem mccMncItem : rules) {
			if (mccMncItem.match(mcc, mnc)) {
				match = mccMncItem;
				break;
			}
		}
		return match;
	}

	private void readXmlConfig() {
		rules.clear();
		AssetManager am = context.getAssets();
		try {
			InputStream is = am.open("mcc_mnc_settings.xml");
			readXml(is);
			// readXml catches its own parse and read errors, so the stream is still closed after a
			// malformed file, and only a failure to open or close reaches the catch below.
			is.close();
		} catch (IOException e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, e.getMessage());
			e.printStackTrace();
		}
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "MCC MNC settings found:" + rules.size());
	}

	private void readXml(InputStream inputStream) {
		XmlPullParserFactory factory;
		XmlPullParser parser;
		int event;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				parseTagSettingsItem(parser, event);
				event = parser.next();
			}

		} catch (XmlPullParserException e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, e.getMessage());
		} catch (IOException e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, e.getMessage());
		}
	}

	private void parseTagSettingsItem(XmlPullParser parser, int event) {
		switch (event) {
		case XmlPullParser.START_TAG:
			if (parser.getName().equalsIgnoreCase("item")) {
				currentItem = new MccMncItem();
				currentItem.setName(parser.getAttributeValue(null, "name"));
			} else if (parser.getName().equalsIgnoreCase("property")) {
				currentKey = parser.getAttributeValue(null, "name");
			}
			break;
		case XmlPullParser.START_DOCUMENT:
			break;
		case XmlPullParser.TEXT:
			// Whitespace between tags also arrives as text, so the trimmed value only matters when
			// the end tag right after it reads it.
			currentText = parser.getText();
			if (currentText != null) {
				currentText = currentText.trim();
			}
			break;
		case XmlPullParser.END_TAG:
			if (parser.getName().equalsIgnoreCase("item")) {
				if (currentItem != null) {
					rules.add(currentItem);
				}
			} else if (parser.getName().equalsIgnoreCase("mcc")) {
				currentItem.setMccRegex(currentText);
			} else if (parser.getName().equalsIgnoreCase("mnc")) {
				currentItem.setMncRegEx(currentText);
			} else if (parser.getName().equalsIgnoreCase("property") && currentKey != null) {
				currentItem.addProperty(currentKey, currentText);
				currentKey = null;
			}
			// Clearing after every end tag stops text from one element being taken as the value of
			// a later element that has no text.
			currentText = "";
			break;
		default:
			break;
		}
	}

}
