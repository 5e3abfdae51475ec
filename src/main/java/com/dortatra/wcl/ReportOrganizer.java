package com.dortatra.wcl;

import java.util.HashMap;

/**
 * Wrapper for the reports. Contains a milliseconds-based timer and keys for each report.
 *
 * <p>
 *     The class uses an internal milliseconds-based HashMap timer for tracking the duration of each
 *     report. If the same report is created again with {@link #createReport} the timer will reset;
 *     {@link #deleteReport} removes the timer.
 * </p>
 */
public class ReportOrganizer {

    private final String TAG = "ReportOrganizer";
    /** Milliseconds-based timer HashMap (creation time of each report) */
    private HashMap<ReportDefinitions.ReportID,Long> m_timersMap;
    /** Key-value global HashMap with all the reports */
    private HashMap<ReportDefinitions.ReportID,HashMap<ReportDefinitions.ReportKey,Object>> m_keyValuesGlobalMap;

    /**
     * Default constructor, initializes all the HashMap.
     */
    protected ReportOrganizer() {

        // Both maps always hold the same report IDs: createReport puts into both and deleteReport
        // removes from both, so any report found in m_keyValuesGlobalMap has a start time. Neither
        // map is synchronized, so callers must keep access on one thread or lock around it.
        m_timersMap = new HashMap<>();
        m_keyValuesGlobalMap = new HashMap<>();
    }

    /**
     * Creates a new report with the specified ID.
     *
     * <p>
     *      If an older report with the same ID already exists, it will be overwritten.
     * </p>
     *
     * @param reportID Unique identifier for the report.
     */
    protected void createReport(ReportDefinitions.ReportID reportID) {
        // The time is taken at the call, so recreating an existing ID restarts its timer.
        long startingTime = System.currentTimeMillis();


        // A duplicate ID only logs a warning. The report is still replaced and every key already
        // set on it is discarded.
        boolean existingReport = m_keyValuesGlobalMap.containsKey(reportID);
        if (existingReport)
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,"A report already exists for id="+reportID+". It will be replaced with the new one");

        //Add the start time to the timers map
        m_timersMap.put(reportID,startingTime);
        //Adds (or replaces) a report like wrapper to the global Hashmap
        HashMap<ReportDefinitions.ReportKey,Object> keyValues = new HashMap<>();
        // Keys start empty, so the typed getters return their defaults until a value is set.
        m_keyValuesGlobalMap.put(reportID,keyValues);


    }

    /**
     * Removes a report with a specific ID from the internal HashMap.
     * @param reportID The ID of the report
     */
    protected void deleteReport(ReportDefinitions.ReportID reportID) {

        // Deleting an unknown ID only warns and never throws, so repeated deletes have no further
        // effect.
        if(!m_keyValuesGlobalMap.containsKey(reportID))
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,"There is no report created for id="+reportID);
        else {
            m_timersMap.remove(reportID);
            m_keyValuesGlobalMap.remove(reportID);
        }


    }

    /**
     * Returns the time elapsed (in seconds) since the creation of the report with the specified ID.
     * @param reportID The ID of the report.
     * @return The time elapsed (in seconds) since the creation of the report.
     */
    protected double getReportElapsedTimeSeconds(ReportDefinitions.ReportID reportID) {
        // An unknown ID yields 0 after a warning, the same value as a report read in the
        // millisecond it was created. Use reportExists to tell them apart.
        double time = 0;

        if(!m_keyValuesGlobalMap.containsKey(reportID))
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,"There is no report created for id="+reportID);
        else {
            // Dividing by 1000.0 keeps the fraction: created at 1000 ms and read at 3500 ms gives
            // 2.5 seconds. The timer lookup is never null here because both maps share their keys.
            time = (System.currentTimeMillis() - m_timersMap.get(reportID)) / 1000.0;
        }
        return time;
    }

    /**
     * Returns the time elapsed (in milliseconds) since the creation of the report with the specified ID.
     * @param reportID The ID of the report.
     * @return The time elapsed (in milliseconds) since the creation of the report.
     */
    protected long getReportElapsedTimeMilliSeconds(ReportDefinitions.ReportID reportID) {
        long time = 0;

        if(!m_keyValuesGlobalMap.containsKey(reportID))
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,"There is no report created for id="+reportID);
        else {
            // This is the same calculation without scaling: created at 1000 ms and read at 3500 ms
            // gives 2500.
            time = System.currentTimeMillis() - m_timersMap.get(reportID);
        }
        return time;
    }

    /**
     * Gets the specified Boolean key from the specified report.
     *
     * <p>
     *     Before using this method make sure the key exists using {@link #reportKeyExists} method.
     * </p>
     *
     * @param reportID Unique identifier for the report
     * @param key The key to get
     * @param defaultValue The default value to return
     * @return The retrieved or the default value of the key
     */
    protected boolean getReportKeyAsBoolean(ReportDefinitions.ReportID reportID, ReportDefinitions.ReportKey key, boolean defaultValue) {
        boolean value = defaultValue;
        // Null covers a missing report, a missing key and a key stored with a null value. All
        // three return defaultValue without a cast error.
        Object valueObject = getReportKey(reportID,key);
        if (valueObject != null) {
            // The exact wrapper type is required. A key set through another typed setter logs an
            // error and returns defaultValue.
            if (valueObject instanceof Boolean)
                value = (Boolean)valueObject;
            else
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG,"Bad cast to Boolean for key="+key+" in report="+reportID);
        }
        return value;
    }

    /**
     * Gets the specified Double key from the specified report.
     *
     * <p>
     *     Before using this method make sure the key exists using {@link #reportKeyExists} method.
     * </p>
     *
     * @param reportID Unique identifier for the report
     * @param key The key to get
     * @param defaultValue The default value to return
     * @return The retrieved or the default value of the key
     */
    protected double getReportKeyAsDouble(ReportDefinitions.ReportID reportID, ReportDefinitions.ReportKey key, double defaultValue) {
        double value = defaultValue;
        Object valueObject = getReportKey(reportID,key);
        if (valueObject != null) {
            // There is no numeric widening: a value stored with setReportKeyAsInteger is an
            // Integer, not a Double, so this logs an error and returns defaultValue.
            if (valueObject instanceof Double)
                value = (Double)valueObject;
            else
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG,"Bad cast to Double for key="+key+" in report="+reportID);

        }
        return value;
    }

    /**
     * Gets the specified Integer key from the specified report.
     *
     * <p>
     *     Before using this method make sure the key exists using {@link #reportKeyExists} method.
     * </p>
     *
     * @param reportID Unique identifier for the report
     * @param key The key to get
     * @param defaultValue The default value to return
     * @return The retrieved or the default value of the key
     */
    protected int getReportKeyAsInteger(ReportDefinitions.ReportID reportID, ReportDefinitions.ReportKey key, int defaultValue) {
        int value = defaultValue;
        Object valueObject = getReportKey(reportID,key);
        if (valueObject != null) {
            if (valueObject instanceof Integer) {
                value = (Integer) valueObject;
            }
            else
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG,"Bad cast to Integer for key="+key+" in report="+reportID);

        }
        return value;
    }

    /**
     * Gets the specified String key from the specified report.
     *
     * <p>
     *     Before using this method make sure the key exists using {@link #reportKeyExists} method.
     * </p>
     *
     * @param reportID Unique identifier for the report
     * @param key The key to get
     * @param defaultValue The default value to return
     * @return The retrieved or the default value of the key
     */
    protected String getReportKeyAsString(ReportDefinitions.ReportID reportID, ReportDefinitions.ReportKey key, String defaultValue) {
        String value = defaultValue;
        Object valueObject = getReportKey(reportID,key);
        if (valueObject != null) {
            // A null stored through setReportKeyAsString reads back as defaultValue, not as null.
            if (valueObject instanceof String)
                value = (String)valueObject;
            else
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG,"Bad cast to String for key="+key+" in report="+reportID);

        }
        return value;
    }

    /**
     * Gets a specified key as an Object, helper private method.
     * @param reportID The ID of the report.
     * @param key The key to retrieve.
     * @return The retrieved Object for the key or null if the key or report does not exist.
     */
    private Object getReportKey(ReportDefinitions.ReportID reportID, ReportDefinitions.ReportKey key) {
        Object value;

        // Only a missing report is logged. A missing key in an existing report returns null
        // silently.
        if (!m_keyValuesGlobalMap.containsKey(reportID)) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,"There is no report created for id="+reportID);
            value = null;
        }
        else {
            HashMap<ReportDefinitions.ReportKey,Object> keyValues = m_keyValuesGlobalMap.get(reportID);
            value = keyValues.get(key);
        }
        return value;
    }

    /**
     * Sends a report through {@link ReportAPI}.
     * @param reportID The ID of the report to be sent.
     */
    protected void sendReport(ReportDefinitions.ReportID reportID) {

        // ReportAPI identifies the report by its enum ordinal, so reordering the ReportID
        // constants changes the IDs sent. The report stays stored after sending; deleteReport
        // removes it.
        ReportAPI.report(reportID.ordinal(),m_keyValuesGlobalMap.get(reportID));
    }

    /**
     * Checks the report exists.
     *
     * @param reportID The ID of the report.
     * @return True if the report exists. False otherwise.
     */
    protected boolean reportExists(ReportDefinitions.ReportID reportID) {
        return m_keyValuesGlobalMap.containsKey(reportID);
    }

    /**
     * Checks the key exists in the report.
     *
     * @param reportID The report in charge of storing all the keys.
     * @param key The asking for key.
     * @return True if the key exists. False otherwise.
     */
    protected boolean reportKeyExists(ReportDefinitions.ReportID reportID, ReportDefinitions.ReportKey key) {
        boolean exists;

        if (m_keyValuesGlobalMap.containsKey(reportID)) {
            HashMap<ReportDefinitions.ReportKey, Object> reportHashMap = m_keyValuesGlobalMap.get(reportID);
            // This is true for a key stored with a null value, even though the typed getters
            // return the default for it.
            exists = reportHashMap.containsKey(key);
        }
        else {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,"There is no report created for id="+reportID);
            exists = false;
        }
        return exists;
    }

    /**
     * Removes the key of the report.
     *
     * @param reportID The report in charge of storing all the keys.
     * @param key The asking for key.
     */
    protected void removeReportKey(ReportDefinitions.ReportID reportID, ReportDefinitions.ReportKey key) {

        if (m_keyValuesGlobalMap.containsKey(reportID)) {
            HashMap<ReportDefinitions.ReportKey, Object> reportHashMap = m_keyValuesGlobalMap.get(reportID);
            // Removing a key that is absent from an existing report is silent.
            reportHashMap.remove(key);
        }
        else {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,"There is no report created for id="+reportID);
        }

    }

    /**
     * Sets a Boolean key into the specified report.
     * @param reportID The ID of the report.
     * @param key The key to insert.
     * @param value The value to insert for the key.
     */
    protected void setReportKeyAsBoolean(ReportDefinitions.ReportID reportID, ReportDefinitions.ReportKey key, boolean value) {
        // The primitive is boxed to Boolean, the type getReportKeyAsBoolean checks for.
        setReportKey(reportID,key,value);
    }

    /**
     * Sets a Double key into the specified report.
     * @param reportID The ID of the report.
     * @param key The key to insert.
     * @param value The value to insert for the key.
     */
    protected void setReportKeyAsDouble(ReportDefinitions.ReportID reportID, ReportDefinitions.ReportKey key, double value) {
        // The primitive is boxed to Double, the only type getReportKeyAsDouble accepts.
        setReportKey(reportID,key,value);
    }

    /**
     * Sets a Integer key into the specified report.
     * @param reportID The ID of the report.
     * @param key The key to insert.
     * @param value The value to insert for the key.
     */
    protected void setReportKeyAsInteger(ReportDefinitions.ReportID reportID, ReportDefinitions.ReportKey key, int value) {
        // The primitive is boxed to Integer, the only type getReportKeyAsInteger accepts.
        setReportKey(reportID,key,value);
    }

    /**
     * Sets a String key into the specified report.
     * @param reportID The ID of the report.
     * @param key The key to insert.
     * @param value The value to insert for the key.
     */
    protected void setReportKeyAsString(ReportDefinitions.ReportID reportID, ReportDefinitions.ReportKey key, String value) {
        setReportKey(reportID,key,value);
    }

    /**
     * Sets a Object key into the specified report. Helper private method.
     * @param reportID The ID of the report.
     * @param key The key to insert.
     * @param value The Object to insert for the key.
     */
    private void setReportKey(ReportDefinitions.ReportID reportID, ReportDefinitions.ReportKey key, Object value) {

        if (m_keyValuesGlobalMap.containsKey(reportID)) {
            HashMap<ReportDefinitions.ReportKey, Object> reportHashMap = m_keyValuesGlobalMap.get(reportID);
            // This overwrites any earlier value for the key whatever its type, so a getter of the
            // old type then returns its default.
            reportHashMap.put(key, value);
        }
        else {
            // A key set before createReport is dropped after the warning; keys are never stored
            // without a report.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,"There is no report created for id="+reportID);
        }
    }

}
