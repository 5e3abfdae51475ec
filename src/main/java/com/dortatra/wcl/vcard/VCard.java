/*
 * Holds one vCard as an ordered list of VCardProperty entries and converts it to and from vCard
 * text. toByteArray writes the BEGIN line, a VERSION line for the chosen version, each property's
 * text and the END line, separated by CRLF. fromBufferedReader goes the other way: it unfolds
 * continuation lines and turns each BEGIN/END block into one VCard. The file and string methods
 * only wrap these two with a writer or reader. m_name is neither written nor read by either
 * conversion.
 */
package com.dortatra.wcl.vcard;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class VCard {

    private List<VCardProperty> m_properties;
    private String m_name;

    public VCard() {
        m_properties = new ArrayList<>();
    }

    /**
     * The given list is stored as-is, so later changes made by the caller or through addProperty
     * show up in both places.
     */
    public VCard(List<VCardProperty> properties) {
        m_properties = properties;
    }

    public void addProperty(VCardProperty property) {
        m_properties.add(property);
    }

    public void addProperties(List<VCardProperty> properties) {
        for (VCardProperty property : properties) {
            addProperty(property);
        }
    }

    public List<VCardProperty> getProperties() {
        return m_properties;
    }

    /**
     * Returns a new list of the properties whose name equals name exactly (case-sensitive), in
     * stored order. The list is empty when none match.
     */
    public List<VCardProperty> getProperties(String name) {
        List<VCardProperty> properties = new ArrayList<>();

        for (VCardProperty property : m_properties) {
            if (property.getName().equals(name)) {
                properties.add(property);
            }
        }

        return properties;
    }

    public void setName(String name) {
        this.m_name = name;
    }

    public String getName() {
        return m_name;
    }

    /**
     * A card with no properties is invalid; otherwise it is valid only if every property reports
     * itself valid.
     */
    public boolean isValid() {

        boolean res = false;

        if (!m_properties.isEmpty()) {
            res = true;

            for (VCardProperty property : m_properties) {
                if (!property.isValid()) {
                    res = false;
                    break;
                }
            }
        }

        return res;
    }

    public int count() {
        return m_properties.size();
    }

    /**
     * Returns false on any failure and swallows the exception. FileWriter encodes with the
     * platform default charset. The writer is closed in finally, so a failed write still releases
     * the file.
     */
    public boolean saveToFile(String filename, VCardGlobals.VCardVersion version) {
        boolean res = false;
        try {
            File file = new File(filename);
            FileWriter fileWriter = new FileWriter(file.getAbsoluteFile());
            BufferedWriter bufferWriter = new BufferedWriter(fileWriter);

            try {
                bufferWriter.write(toByteArray(version));
            } finally {
                bufferWriter.close();
            }

            res = true;
        } catch (Exception exc) {
        }

        return res;
    }

    /**
     * Any error yields an empty list, because res is replaced only after fromBufferedReader
     * returns; cards parsed before a failure are lost.
     */
    public static List<VCard> loadFromFile(String filename) {
        List<VCard> res = new ArrayList<>();

        try {
            File file = new File(filename);
            FileReader fileReader = new FileReader(file.getAbsoluteFile());
            BufferedReader bufferReader = new BufferedReader(fileReader);

            try {
                res = fromBufferedReader(bufferReader);
            } finally {
                bufferReader.close();
            }
        } catch (Exception exc) {
        }

        return res;
    }

    /**
     * Example with one property P: the result is BEGIN:VCARD, the VERSION line, P's text and
     * END:VCARD, each followed by CRLF. The default branch returns an empty string.
     */
    public String toByteArray(VCardGlobals.VCardVersion version) {

        StringBuilder res = new StringBuilder();

        List<String> content = new ArrayList<>();

        content.add(VCardGlobals.VCARD_BEGIN_TOKEN);

        switch (version) {
            case VCARD_2_1: //vCard version 2.1
                content.add((new VCardProperty(VCardProperty.VCARD_VERSION, "2.1")).toByteArray(version));
                break;
            case VCARD_3_0: //vCard version 3.0
                content.add((new VCardProperty(VCardProperty.VCARD_VERSION, "3.0")).toByteArray(version));
                break;
            default: //Unknown version provided
                return (res.toString());
        }

        for (VCardProperty p : this.getProperties()) {
            content.add(p.toByteArray(version));
        }

        content.add(VCardGlobals.VCARD_END_TOKEN);

        // join puts CRLF only between entries, so this extra append gives the last line its
        // terminator.
        res.append(VCardGlobals.join(content, VCardGlobals.VCARD_END_LINE_TOKEN))
                .append(VCardGlobals.VCARD_END_LINE_TOKEN);

        return res.toString();
    }

    /**
     * An IOException while reading gives an empty list instead of propagating.
     */
    public static List<VCard> fromByteArray(String str) {
        List<VCard> result;
        try {
            StringReader stringReader = new StringReader(str);
            BufferedReader bufferedReader = new BufferedReader(stringReader);
            try {
                result = fromBufferedReader(bufferedReader);
            } finally {
                bufferedReader.close();
            }
        } catch (IOException exc) {
            result = new ArrayList<>();
        }

        return result;
    }

    /**
     * Each logical line is held in sb and processed only when the next non-continuation line
     * arrives, so folded lines are complete before parsing. Text outside a BEGIN:VCARD/END:VCARD
     * pair is ignored. The tokens must match exactly, with case. A block still open at end of
     * input is not returned.
     */
    public static List<VCard> fromBufferedReader(BufferedReader bufferedReader) throws IOException {

        List<VCard> result = new ArrayList<>();
        VCard curVCard = new VCard();

        //temp string
        StringBuilder sb = new StringBuilder();

        //1 while inside a BEGIN:VCARD ... END:VCARD block
        int status = 0;
        String line;

        while ((line = bufferedReader.readLine()) != null) {

            //Check for line continuation
            if (line.startsWith(VCardGlobals.VCARD_CONTINUATION_TOKEN)
                    || line.startsWith(VCardGlobals.VCARD_CONTINUATION_ALT_TOKEN)) {
                // Only the leading fold char is dropped. Example: "NOTE:ab" followed by " cd" becomes
                // "NOTE:abcd".
                sb.append(line.substring(1));
            } else {
                // Trimming lets a line such as "END:VCARD " with trailing whitespace still match
                // the tokens. It runs after the continuation test, so a leading space still marks
                // a fold.
                line = line.trim();

                //process current string
                String tmp = sb.toString();

                // tmp is the previous logical line; on the first read it is empty and matches
                // nothing.
                if (tmp.equals(VCardGlobals.VCARD_BEGIN_TOKEN) && status == 0) {
                    status = 1;
                } else if (tmp.equals(VCardGlobals.VCARD_END_TOKEN) && status == 1) {
                    result.add(curVCard);
                    curVCard = new VCard();
                    status = 0;
                } else if (status == 1) {
                    // fromByteArray returns a list, which is appended whole and in order.
                    curVCard.addProperties(VCardProperty.fromByteArray(tmp));
                }

                if (sb.length() > 0) {
                    sb.delete(0, sb.length());
                }

                sb.append(line);
            }
        }

        //handle last line
        String tmp = sb.toString();
        // The loop always leaves the final logical line in sb, so it is processed here with the
        // same END and property rules.
        if (tmp.length() > 0) {
            if (tmp.equals(VCardGlobals.VCARD_END_TOKEN) && status == 1) {
                result.add(curVCard);
                curVCard = new VCard();
            } else if (status == 1) {
                curVCard.addProperties(VCardProperty.fromByteArray(tmp));
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return "VCard{" + "m_name=" + m_name + ", m_properties=" + m_properties + '}';
    }

}
