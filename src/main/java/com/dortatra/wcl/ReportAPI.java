/*
 * Exposes the report API under this package, adding no members.
 */
package com.dortatra.wcl;

public class ReportAPI extends com.dortatra.wcl.api.report.ReportAPI {}
