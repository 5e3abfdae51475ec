package com.calmetra.wmc.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads values from small XML configuration files such as shared preferences files
 * (&lt;map&gt;&lt;boolean name="..." value="true" /&gt;&lt;/map&gt;).
 */
public class ConfigXmlParser
{
    /**
     * @return the "value" attribute of the first element named tag inside an element named
     * parentTag, or null when there is none
     */
    public static String findTagValue(InputStream stream, String parentTag, String tag)
            throws XmlPullParserException, IOException
    {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(stream, null);
        int parentDepth = -1;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
        {
            if (event == XmlPullParser.START_TAG)
            {
                if (parentDepth < 0 && parentTag.equals(parser.getName()))
                {
                    parentDepth = parser.getDepth();
                }
                else if (parentDepth >= 0 && tag.equals(parser.getName()))
                {
                    return parser.getAttributeValue(null, "value");
                }
            }
            else if (event == XmlPullParser.END_TAG && parser.getDepth() == parentDepth)
            {
                parentDepth = -1;
            }
        }
        return null;
    }
}
