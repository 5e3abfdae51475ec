/*
 * Builds report records for ReportAPI.reportGeneric in three kinds: client, internal and request
 * events. Each static factory picks the event type, attaches a payload map and fills only the
 * fields that kind uses, so the rest stay null. The setters for the descriptive fields are
 * private, so after creation only the payload map can change, through setPayloads or addPayload.
 */
package com.dortatra.wcl.api.report;

import java.util.HashMap;

public class ReportGenericData {

    /**
     * Package-visible, unlike the descriptive fields; the factories that take a map store the
     * caller's map itself rather than a copy, so later puts through addPayload are visible to that
     * caller too.
     */
    HashMap<String, String> mPayloads;
    ReportEventType mEventType;
    private String mAction;
    private String mContext;
    private String mTags;
    private String mDescription;
    private String mDestination;
    private String mUrl;
    private String mMethod;
    private String mProtocol;
    private String mBody;
    private ReportGenericData() {
    }

    /**
     * Used by every factory; the payload reference is kept as given, and a null map here makes any
     * later addPayload call throw.
     */
    private ReportGenericData(ReportEventType reportEventType, HashMap<String, String> payloads) {
        mEventType = reportEventType;
        mPayloads = payloads;
    }

    /**
     * Leaves mPayloads null, so a subclass must call setPayloads before addPayload or the put
     * throws NullPointerException.
     */
    protected ReportGenericData(ReportEventType reportEventType) {
        mEventType = reportEventType;
    }

    /**
     * Client event with a fresh, empty payload map; description, destination, URL, method,
     * protocol and body stay null.
     */
    public static ReportGenericData makeClientReportEvent(String action, String context, String tags) {
        ReportGenericData reportGenericData = new ReportGenericData(ReportEventType.RET_CLIENT, new HashMap<String, String>());
        reportGenericData.setAction(action);
        reportGenericData.setContext(context);
        reportGenericData.setTags(tags);
        return reportGenericData;
    }

    /**
     * Same as the three-argument form but adopts the given map, which may be null, and keeps
     * sharing it with the caller.
     */
    public static ReportGenericData makeClientReportEvent(String action, String context, String tags, HashMap<String, String> payloads) {
        ReportGenericData reportGenericData = new ReportGenericData(ReportEventType.RET_CLIENT, payloads);
        reportGenericData.setAction(action);
        reportGenericData.setContext(context);
        reportGenericData.setTags(tags);
        return reportGenericData;
    }

    /**
     * Internal event that carries only a description; the client and request fields remain null.
     */
    public static ReportGenericData makeInternalReportEvent(String description) {
        ReportGenericData reportGenericData = new ReportGenericData(ReportEventType.RET_INTERNAL, new HashMap<String, String>());
        reportGenericData.setDescription(description);
        return reportGenericData;
    }

    public static ReportGenericData makeInternalReportEvent(String description, HashMap<String, String> payloads) {
        ReportGenericData reportGenericData = new ReportGenericData(ReportEventType.RET_INTERNAL, payloads);
        reportGenericData.setDescription(description);
        return reportGenericData;
    }

    /**
     * Request event; each argument goes into the field of the same name, while action, context and
     * tags remain null.
     */
    public static ReportGenericData makeRequestReportEvent(String description, String destination, String protocol, String url, String method, String body) {
        ReportGenericData reportGenericData = new ReportGenericData(ReportEventType.RET_REQUEST, new HashMap<String, String>());
        reportGenericData.setDescription(description);
        reportGenericData.setDestination(destination);
        reportGenericData.setProtocol(protocol);
        reportGenericData.setUrl(url);
        reportGenericData.setMethod(method);
        reportGenericData.setBody(body);
        return reportGenericData;
    }

    /**
     * Same as the six-argument form but adopts the caller's payload map instead of creating an
     * empty one.
     */
    public static ReportGenericData makeRequestReportEvent(String description, String destination, String protocol, String url, String method, String body, HashMap<String, String> payloads) {
        ReportGenericData reportGenericData = new ReportGenericData(ReportEventType.RET_REQUEST, payloads);
        reportGenericData.setDescription(description);
        reportGenericData.setDestination(destination);
        reportGenericData.setProtocol(protocol);
        reportGenericData.setUrl(url);
        reportGenericData.setMethod(method);
        reportGenericData.setBody(body);
        return reportGenericData;
    }

    public String getUrl() {
        return mUrl;
    }

    private void setUrl(String url) {
        mUrl = url;
    }

    public String getTags() {
        return mTags;
    }

    private void setTags(String tags) {
        mTags = tags;
    }

    public String getBody() {
        return mBody;
    }

    private void setBody(String body) {
        mBody = body;
    }

    public String getAction() {
        return mAction;
    }

    private void setAction(String action) {
        mAction = action;
    }

    public String getContext() {
        return mContext;
    }

    private void setContext(String context) {
        mContext = context;
    }

    public String getMethod() {
        return mMethod;
    }

    private void setMethod(String method) {
        mMethod = method;
    }

    public String getProtocol() {
        return mProtocol;
    }

    private void setProtocol(String protocol) {
        mProtocol = protocol;
    }

    public ReportEventType getEventType() {
        return mEventType;
    }

    private void setEventType(ReportEventType eventType) {
        mEventType = eventType;
    }

    public String getDescription() {
        return mDescription;
    }

    private void setDescription(String description) {
        mDescription = description;
    }

    public String getDestination() {
        return mDestination;
    }

    private void setDestination(String destination) {
        mDestination = destination;
    }

    public HashMap<String, String> getPayloads() {
        return mPayloads;
    }

    /**
     * Replaces the map reference wholesale; the entries of the previous map are dropped, not
     * merged.
     */
    public void setPayloads(HashMap<String, String> payloads) {
        mPayloads = payloads;
    }

    /**
     * Puts into the current map, overwriting an earlier value under the same key; with no map set
     * this throws NullPointerException.
     */
    public void addPayload(String key, String value) {
        mPayloads.put(key, value);
    }

    /**
     * Chooses which field group a record carries: CLIENT uses action, context and tags; INTERNAL
     * uses a description; REQUEST uses description, destination, protocol, URL, method and body.
     */
    private enum ReportEventType {
        RET_CLIENT,
        RET_INTERNAL,
        RET_REQUEST
    }
}
