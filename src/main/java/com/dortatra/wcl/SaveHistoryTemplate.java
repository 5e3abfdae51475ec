package com.dortatra.wcl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Template configuration for the Save History operation. */
public class SaveHistoryTemplate {

    /** Date and Time format */
    private String nowFormat = "%Y-%m-%d %H:%M:%S";

    /** Timestamp format. */
    private String timestampFormat = "%Y-%m-%d %H:%M:%S";

    /** End-of-line format. */
    private String endOfLineFormat = "\r\n";

    /** Separator to use between items of a list. */
    private String recipientListSeparator = ", ";

    /** Header line. */
    private String headerLine = "Conversation with: ${recipientList}${endOfLine}${endOfLine}";

    /** Line used for messages created by yourself. */
    private String meLine = "${timeline} | Me: ${message}${endOfLine}";

    /** Line used for messages received from a chat participant. */
    private String recipientLine = "${timeline} | ${recipient}: ${message}${endOfLine}";

    /** Footer line. */
    private String footerLine = "${endOfLine}Generated at: ${now}${endOfLine}";

    /** A map of all participant names. Keys are participant URIs. */
    private Map<URI, String> participants = new ConcurrentHashMap<>();

    /**
     * Gets the Date and Time format.
     *
     * @return The Date and Time format.
     */
    public String getNowFormat() {
        return nowFormat;
    }

    /**
     * Sets the Date and Time format.
     *
     * @param nowFormat Date and Time format.
     */
    public void setNowFormat(String nowFormat) {
        // Conversion specifiers follow the strftime style, as the default %Y-%m-%d %H:%M:%S shows.
        // Any string is accepted here without validation.
        this.nowFormat = nowFormat;
    }

    /**
     * Gets the Timestamp format.
     *
     * @return The Timestamp format.
     */
    public String getTimestampFormat() {
        return timestampFormat;
    }

    /**
     * Sets the Timestamp format.
     *
     * @param timestampFormat The Timestamp format.
     */
    public void setTimestampFormat(String timestampFormat) {
        this.timestampFormat = timestampFormat;
    }

    /**
     * Gets the End-of-line format.
     *
     * @return The End-of-line format.
     */
    public String getEndOfLineFormat() {
        return endOfLineFormat;
    }

    /**
     * Sets the End-of-line format.
     *
     * @param endOfLineFormat The End-of-line format.
     */
    public void setEndOfLineFormat(String endOfLineFormat) {
        // The default is CR LF. The default line templates use ${endOfLine} rather than literal
        // line breaks.
        this.endOfLineFormat = endOfLineFormat;
    }

    /**
     * Gets the Separator to use between items of a list.
     *
     * @return The Separator to use between items of a list.
     */
    public String getRecipientListSeparator() {
        return recipientListSeparator;
    }

    /**
     * Sets the Separator to use between items of a list.
     *
     * @param recipientListSeparator The Separator to use between items of a list.
     */
    public void setRecipientListSeparator(String recipientListSeparator) {
        this.recipientListSeparator = recipientListSeparator;
    }

    /**
     * Gets the Header line.
     *
     * @return The Header line.
     */
    public String getHeaderLine() {
        return headerLine;
    }

    /**
     * Sets the Header line.
     *
     * @param headerLine The Header line.
     */
    public void setHeaderLine(String headerLine) {
        // Placeholders use the ${name} form. The default templates use recipientList, endOfLine,
        // timeline, recipient, message and now.
        this.headerLine = headerLine;
    }

    /**
     * Gets the Line used for messages created by yourself.
     *
     * @return The Line used for messages created by yourself.
     */
    public String getMeLine() {
        return meLine;
    }

    /**
     * Sets the Line used for messages created by yourself.
     *
     * @param meLine Line used for messages created by yourself.
     */
    public void setMeLine(String meLine) {
        this.meLine = meLine;
    }

    /**
     * Gets the Line used for messages received from a chat participant.
     *
     * @return The Line used for messages received from a chat participant.
     */
    public String getRecipientLine() {
        return recipientLine;
    }

    /**
     * Sets the Line used for messages received from a chat participant.
     *
     * @param recipientLine Line used for messages received from a chat participant.
     */
    public void setRecipientLine(String recipientLine) {
        this.recipientLine = recipientLine;
    }

    /**
     * Gets the Footer line.
     *
     * @return The  Footer line.
     */
    public String getFooterLine() {
        return footerLine;
    }

    /**
     * Sets the Footer line.
     *
     * @param footerLine The Footer line.
     */
    public void setFooterLine(String footerLine) {
        this.footerLine = footerLine;
    }

    /**
     * Gets the map of all participant names.
     *
     * <p>
     *     Keys are participant URIs.
     * </p>
     *
     * @return The map of all participant names.
     */
    public Map<URI, String> getParticipants() {
        // This returns the live map, not a copy, so changes made through it affect this template.
        return participants;
    }

    /**
     * Sets a map of all participant names.
     *
     * <p>
     *     Keys are participant URIs, values participant names.
     * </p>
     *
     * @param participants The map of all participant names.
     */
    public void setParticipants(Map<URI, String> participants) {
        // The map is stored by reference, so later add and clear calls modify the caller's map.
        // The null rejection of the default ConcurrentHashMap holds only if the given map rejects
        // nulls too.
        this.participants = participants;
    }

    /**
     * Adds a participant to the map of all participant names.
     *
     * @param participantUri Participant's URI.
     * @param participantName Participant's name.
     */
    public void addParticipant(URI participantUri, String participantName) {
        // With the default map, a null URI or name throws NullPointerException. An existing URI
        // has its name replaced.
        participants.put(participantUri, participantName);
    }

    /**
     * Adds a map of participants to the map of all participant names.
     *
     * @param participants Map of all participant URIs and names.
     */
    public void addParticipants(Map<URI, String> participants) {
        // Entries with URIs already present overwrite the stored names. With the default map, any
        // null key or value throws NullPointerException.
        this.participants.putAll(participants);
    }

    /**
     * Clears the map of all participants.
     */
    public void clearParticipants() {
        participants.clear();
    }

    /**
     * Gets a list of all participants' URIs.
     *
     * @return A list of all participants' URIs.
     */
    public List<URI> getParticipantUris() {
        Set<URI> keys = participants.keySet();
        // This is a snapshot copy. Its order is the map's iteration order, which for
        // ConcurrentHashMap is not insertion order.
        return new ArrayList<>(keys);
    }

    /**
     * Gets a list of all participants' names.
     *
     * @return A list of all participants' names.
     */
    public List<String> getParticipantNames() {
        Collection<String> values = participants.values();
        // Names are copied in the map's iteration order. Duplicates are kept, since two URIs may
        // share one name.
        return new ArrayList<>(values);
    }
}
