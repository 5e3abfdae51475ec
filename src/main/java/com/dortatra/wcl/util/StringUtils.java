package com.dortatra.wcl.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    private static final char ESCAPE_CHAR = '\\';

    /**
     * Escape given char in the string provided. 
     * <br/>
     * You can also escape java native escape char by specifying escape char twice.
     * <br/>
     * <b>Example:</b> 
     * <br/>
     * -->Escape("\t", '\t') --> "\\\t" (tab is escaped)
     * <br/>
     * -->Escape("\\t", '\t') --> "\\\\t" ('\' is escaped)
     * <br/>
     * -->Escape("e:\\test", '\\') --> "e:\\\\test" ('\' is escaped)
     * <br/>
     * -->Escape("\"", '"') --> "\\\"" ('"' is escaped)
     * <br/>
     * @param str String to escape.
     * @param toEscape Char you want to escape.
     * @return <code>str</code> with escaped <code>toEscape</code> char.
     */
    public static String escape(String str, char toEscape) {

        if (str == null) {
            return null;
        }

        StringBuilder res = new StringBuilder();
        char[] chars = str.toCharArray();
        for (char c : chars) {

            // The escape char itself is always escaped as well, so split can tell a literal
            // backslash from an escape. Example: escape("a;b", ';') gives "a\;b".
            if (c == toEscape || c == ESCAPE_CHAR) {
                res.append(ESCAPE_CHAR);
            }
            res.append(c);
        }
        return res.toString();
    }

    /**
     * Split given string provided by the separator specified. Note: ignore
     * escaped separator if needed.
     *
     * @param str String to care about.
     * @param separator Separator to consider.
     *
     * @return a list of splitted portion of the provided <code>str</code>.
     */
    public static List<String> split(String str, char separator) {
        return split(str, separator, -1);
    }

    /**
     * Split given string provided by the separator specified. Note: ignore
     * escaped separator if needed.
     *
     * @param str String to care about.
     * @param separator Separator to consider.
     * @param maxSize Maximum split size wanted -1 means no limit.
     *
     * @return a list of splitted portion of the provided <code>str</code>.
     */
    public static List<String> split(String str, char separator, int maxSize) {
        // Inverse of escape. A backslash makes the next char literal and is dropped, and a
        // trailing lone backslash is lost. str must not be null. Example: split("a\;b;c", ';')
        // gives ["a;b", "c"].
        List<String> res = new ArrayList<>();

        StringBuilder tmp = new StringBuilder();
        char[] chars = str.toCharArray();

        boolean escaped = false;
        // nn counts the pieces started so far. Once it reaches maxSize, the rest is copied
        // verbatim, escapes included. Example: split("a;b;c", ';', 2) gives ["a", "b;c"]. A
        // maxSize of 0 or 1 gives the whole string.
        int nn = 1;
        for (char c : chars) {

            //not yet in the last split: handle escapes and separators
            if (maxSize < 0 || nn < maxSize) {

                if (escaped) {
                    tmp.append(c);
                    escaped = false;
                } else if (c == ESCAPE_CHAR) {
                    escaped = true;
                } else if (c == separator) {
                    nn++;
                    res.add(tmp.toString());
                    tmp = new StringBuilder();
                } else {
                    tmp.append(c);
                }

            } else {
                tmp.append(c);
            }
        }
        // The last piece is always added, so "" yields [""] and a trailing separator yields a
        // trailing empty piece.
        res.add(tmp.toString());

        return res;
    }

    private StringUtils() {
    }

}
