/*
 * Writes a string to a file and reads a whole file back as a string, both in UTF-8, so text
 * written by one comes back unchanged from the other.
 */
package com.dortatra.wcl.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    private static final String ENCODING = "UTF-8";
    private static final int BUFFER_SIZE = 1024;

    public static void writeString(File file, String text) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(text.getBytes(ENCODING));
        fos.close();
    }

    public static String readString(File file) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream ins = new FileInputStream(file);
        byte[] buffer = new byte[BUFFER_SIZE];
        // Reads 1024-byte chunks until read returns -1. Decoding only after the whole file is
        // buffered keeps multi-byte characters that span chunks intact.
        while (true) {
            int size = ins.read(buffer, 0, buffer.length);
            if (size == -1) {
                break;
            }
            baos.write(buffer, 0, size);
        }
        ins.close();
        return new String(baos.toByteArray(), ENCODING);
    }

    private FileUtils() {
    }
}
