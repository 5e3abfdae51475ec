/*
 * Declares native entry points for reporting: an event type with a keyed value map, a prebuilt
 * ReportGenericData record, or one shared key and value added to every report's common payload.
 */
package com.dortatra.wcl.api.report;

import com.dortatra.wcl.ReportDefinitions;

import java.util.HashMap;

public class ReportAPI {
    public static native void report(int eventType, HashMap<ReportDefinitions.ReportKey, Object> valueMap);

    public static native void reportGeneric(ReportGenericData reportGenericData);

    public static native void addCommonPayload(String key, String value);
}
