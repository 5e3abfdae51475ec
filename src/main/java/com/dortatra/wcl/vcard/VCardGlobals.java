/*
 * Shared tokens and static helpers for the vCard reader and writer. They cover the line, separator
 * and fold tokens used by VCard, null-safe string tests, joining, fixed-size chunking, reading a
 * whole file into bytes, and quoted-printable encoding and decoding.
 */
package com.dortatra.wcl.vcard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;

public class VCardGlobals {

    public enum VCardVersion {
        VCARD_2_1,
        VCARD_3_0
    }

    protected static String VCARD_SEPARATOR_TOKEN = ";";
    protected static String VCARD_END_LINE_TOKEN = "\r\n";
    protected static String VCARD_BEGIN_TOKEN = "BEGIN:VCARD";
    protected static String VCARD_END_TOKEN = "END:VCARD";
    protected static int VCARD_MAX_COLUMN_SIZE = 75; //max size a line can have in vCard spec
    protected static String VCARD_CONTINUATION_TOKEN = " ";
    protected static String VCARD_CONTINUATION_ALT_TOKEN = "\t";
    protected static String VCARD_ASSIGNMENT_TOKEN = ":";

    /**
     * Whitespace-only strings count as empty.
     */
    public static boolean isNullOrEmpty(String value) {
        return (value == null || value.trim().length() == 0);
    }

    /**
     * Two nulls are equal and a single null is not; otherwise String.equals decides.
     */
    public static boolean isEqual(String first, String second) {
        return (first == null && second == null)
                ? true : ((first != null) ? first.equals(second) : false);
    }

    /**
     * Appends each element's string form, with separator only between elements; an empty
     * collection gives an empty string.
     */
    public static String join(Collection collection, String separator) {
        StringBuilder content = new StringBuilder();

        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            content.append(iterator.next());
            if (iterator.hasNext()) {
                content.append(separator);
            }
        }
        return content.toString();
    }

    /**
     * Cuts str into ceil(length/chunkSize) pieces. The short piece comes last when fromStart is
     * true and first otherwise. Example "abcdefg" with 3: from the start gives abc, def, g. From
     * the end, offset is 7-2*3=1, giving a, bcd, efg. Expects a non-empty str and a positive
     * chunkSize.
     */
    public static String[] split(String str, int chunkSize, boolean fromStart) {
        String[] res = new String[(int) Math.ceil((double) str.length() / (double) chunkSize)];
        int offset = 0;
        if (fromStart) {
            for (int i = 0; i < res.length - 1; i++) {
                res[i] = str.substring(offset, offset + chunkSize);
                offset += chunkSize;
            }
            res[res.length - 1] = str.substring(offset);
        } else {
            offset = str.length() - ((res.length - 1) * chunkSize);
            res[0] = str.substring(0, offset);
            for (int i = 1; i < res.length; i++) {
                res[i] = str.substring(offset, offset + chunkSize);
                offset += chunkSize;
            }
        }
        return res;
    }

    /**
     * Reads in 4096-byte blocks until read returns -1. Read errors propagate and close errors are
     * ignored. Closing a ByteArrayOutputStream has no effect, so its bytes are still returned.
     */
    public static byte[] getFileBytes(File file) throws IOException {
        ByteArrayOutputStream ous = null;
        InputStream ios = null;
        try {
            byte[] buffer = new byte[4096];
            ous = new ByteArrayOutputStream();
            ios = new FileInputStream(file);
            int read = 0;
            while ((read = ios.read(buffer)) != -1) {
                ous.write(buffer, 0, read);
            }
        } finally {
            try {
                if (ous != null) {
                    ous.close();
                }
            } catch (IOException e) {
            }

            try {
                if (ios != null) {
                    ios.close();
                }
            } catch (IOException e) {
            }
        }
        return ous.toByteArray();
    }

    /**
     * Works on str.getBytes() in the platform default charset. Bytes from '!' to '~' except '='
     * are kept. Every other byte, including space, '=', CR and LF, becomes '=' plus two uppercase
     * hex digits, so space gives =20. Masking with 0xF after the shift keeps negative bytes in
     * range, so byte 0xC3 gives =C3.
     */
    public static String quotedPrintableEncode(String str) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        for (byte c : str.getBytes()) {
            //  Encode control characters  Encode = sign
            if (( c >= '!' && c <= '<')
                    || ( c >= '>' && c <= '~')) {
                result.write(c);
            } else {
                /* Compute integer value and divide by 16 padding the value */
                result.write('=');
                result.write(Character.toUpperCase(Character.forDigit((c >> 4) & 0xF, 16)));
                result.write(Character.toUpperCase(Character.forDigit((c & 0xF), 16)));
            }
        }
        return result.toString();
    }

    /**
     * '=' starts a two-hex-digit escape; '=' followed by a line break is a soft line break and
     * writes nothing. Example: "a=20b" gives "a b".
     */
    public static String quotedPrintableDecode(String str) {

        ByteArrayOutputStream result = new ByteArrayOutputStream();
        int n = 0;
        int val = 0;

        for (byte c : str.getBytes()) {
            // n counts the hex digits still expected: 2 right after '=', 1 after the first digit.
            if (n != 0) {
                // CR is skipped inside an escape, and LF straight after '=' ends it with no
                // output, which covers both "=\r\n" and "=\n".
                if (c != '\r' && c != '\n') {
                    // Example "=4A": val becomes 4, then (4<<4)|10 = 74, which is written as one
                    // byte.
                    val = (val << 4) | ( Character.digit(c, 16));
                    --n;
                    if (n == 0) {
                        result.write((byte) val);
                    }
                } else if (c == '\n' && n == 2) {
                    n = 0;
                }
            } else if (c == '=') {
                n = 2;
                val = 0;
            } else {
                result.write(c);
            }
        }
        // The bytes are turned back into text with the platform default charset.
        return result.toString();
    }

}
