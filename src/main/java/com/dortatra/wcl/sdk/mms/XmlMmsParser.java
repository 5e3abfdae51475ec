/*
 * Loads carrier MMS settings from the bundled mms_settings.xml asset once, when the object is
 * built, and answers lookups by mobile country and network code. The constructor's read walks the
 * file with an XML pull parser and passes each event to parseTagMmsc. That method shares the
 * current entry, the last text seen and the proxy flag across calls. It then stores each finished
 * Mmsc element in a map. Lookups only read that map, so settings reflect the asset as it was at
 * construction.
 */
package com.dortatra.wcl.sdk.mms;

import android.content.Context;
import android.content.res.AssetManager;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.mms.entities.MmsSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlMmsParser {
    private static String TAG = "XmlMmsParser";
    private Context context;
    /**
     * Filled only while the asset is read, keyed by each entry's getKey value; getSetting looks
     * entries up with a mcc_mnc key.
     */
    Map<String, MmsSettings> settings = new HashMap<String, MmsSettings>();

    /**
     * Entry being built between an Mmsc start tag and its end tag, carried across calls to
     * parseTagMmsc.
     */
    private MmsSettings current;
    /**
     * Text of the most recent text event; end tags for url, host and port read it.
     */
    private String currentText;
    /**
     * True only between proxy start and end tags, so host and port are applied only when nested in
     * a proxy element.
     */
    private boolean hasProxy = false;

    /**
     * Constructs an instance of this class. Opens the mms_settings.xml asset and populates the data structures that are used to get a specific profile.
     */
    public XmlMmsParser(Context context) {
        this.context = context;
        readXmlConfig();
    }

    /**
     * Returns the settings for the given MCC and MNC, or null if none are known.
     */
    public MmsSettings getSetting(String mcc, String mnc) {
        MmsSettings setting = null;
        if (mcc != null && mnc != null) {
            // For example, mcc "214" and mnc "07" give the key "214_07".
            String key = mcc + "_" + mnc;

            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Retrieving Mmsc settings for key:"
                    + key);

            // Null when no entry was stored under that key, including when the asset could not be
            // read.
            setting = settings.get(key);

        }

        return setting;
    }

    private void readXmlConfig() {
        // Empties the map before loading, so the result holds only what this read finds.
        settings.clear();
        AssetManager am = context.getAssets();
        InputStream inputStream;
        try {
            // If the asset cannot be opened, the error is logged and the map stays empty.
            inputStream = am.open("mms_settings.xml");
            readXml(inputStream);
            inputStream.close();
        } catch (IOException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG,
                    e.getMessage());
            e.printStackTrace();
        }
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG,
                "Mmsc settings found:" + settings.size());

    }

    private void readXml(InputStream is) {
        XmlPullParserFactory factory;
        XmlPullParser parser = null;
        int eventType;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            parser.setInput(is, "UTF-8");
            eventType = parser.getEventType();
            // On a parse or read error the loop stops, but entries already stored stay in the map.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                parseTagMmsc(parser, eventType);
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG,
                    e.getMessage());
        } catch (IOException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG,
                    e.getMessage());
        }

    }

    private void parseTagMmsc(XmlPullParser parser, int eventType) {

        switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.END_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                // Tag names are matched ignoring case; a new Mmsc entry starts with the proxy flag
                // cleared.
                if (parser.getName().equalsIgnoreCase("Mmsc")) {
                    current = new MmsSettings();
                    hasProxy = false;
                    current.setName(parser.getAttributeValue(null,
                            "name"));
                    current.setMcc(parser.getAttributeValue(null,
                            "mcc"));
                    current.setMnc(parser.getAttributeValue(null,
                            "mnc"));
                } else if (parser.getName().equalsIgnoreCase(
                        "url")) {
                    current.setUrl(parser.getText());
                } else if (parser.getName().equalsIgnoreCase(
                        "proxy")) {
                    hasProxy = true;
                }
                break;
            case XmlPullParser.END_TAG:
                if (parser.getName().equalsIgnoreCase("Mmsc")) {
                    if (current != null) {
                        String key = current.getKey();
                        if (key != null) {
                            // Entries whose key is null are dropped; a later entry with the same
                            // key replaces an earlier one.
                            settings.put(key, current);
                        }
                    }
                } else if (parser.getName().equalsIgnoreCase(
                        "proxy")) {
                    hasProxy = false;
                } else if (parser.getName().equalsIgnoreCase(
                        "url")) {
                    current.setUrl(currentText);
                } else if (parser.getName().equalsIgnoreCase(
                        "host")) {
                    if (hasProxy && current != null) {
                        current.setProxyHost(currentText);
                    }
                } else if (parser.getName().equalsIgnoreCase(
                        "port")) {
                    if (hasProxy && hasProxy && current != null) {
                        try {
                            // A port that is not a number is ignored and the proxy port stays
                            // unset.
                            int port = Integer.parseInt(currentText);
                            current.setProxyPort(port);
                        } catch (NumberFormatException e) {
                            // Proxy port is not a number
                        }
                    }
                }
                // Cleared after every end tag, so one element's text is not reused by the next.
                currentText = "";
                break;
            case XmlPullParser.TEXT:
                currentText = parser.getText();
                break;

        }
    }

}
