package com.calmetra.wmc.utils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;

/**
 * Reads the text content of the element the parser is on. Each method must be called while the
 * parser sits on the element's start tag, and leaves it on the matching end tag.
 */
public class XmlPullParserUtils
{
    /**
     * @return the element's text without surrounding white space; empty for an empty element
     */
    public static String readText(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        return parser.nextText().trim();
    }

    /**
     * @return true when the element's text is "true" (in any case) or "1"
     */
    public static boolean readBoolean(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        String text = readText(parser);
        return "1".equals(text) || Boolean.parseBoolean(text);
    }

    public static int readInt(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        String text = readText(parser);
        try
        {
            return Integer.parseInt(text);
        }
        catch (NumberFormatException e)
        {
            throw new XmlPullParserException("Invalid number: " + text, parser, e);
        }
    }

    public static float readFloat(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        String text = readText(parser);
        try
        {
            return Float.parseFloat(text);
        }
        catch (NumberFormatException e)
        {
            throw new XmlPullParserException("Invalid number: " + text, parser, e);
        }
    }

    /**
     * @return the date in the element's text, read with the given format, in milliseconds since
     * the epoch
     */
    public static long readDate(XmlPullParser parser, DateFormat format) throws IOException, XmlPullParserException
    {
        String text = readText(parser);
        try
        {
            synchronized (format)
            {
                return format.parse(text).getTime();
            }
        }
        catch (ParseException e)
        {
            throw new XmlPullParserException("Invalid date: " + text, parser, e);
        }
    }
}
