/*
 * Receives the loaded message history and writes its size as the app_number_sms attribute on the
 * shared report serializer. It then decrements the report's pending count; the callback that
 * brings the count to zero or below writes the report.
 */
package com.calmetra.wmc.survey;

import com.dortatra.wcl.Entry;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.ReportManagerAPI;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

class SurveySmsCallback implements HistoryAPI.HistoryLoadedCallback {
    final SurveyReport report;
    final XmlSerializer serializer;
    final StringWriter writer;

    SurveySmsCallback(SurveyReport report, XmlSerializer serializer, StringWriter writer) {
        this.report = report;
        this.serializer = serializer;
        this.writer = writer;
    }

    @Override
    public void onHistoryLoaded(List<Entry> history) {
        try {
            // A null history is recorded as 0. Serializer errors are only logged, so the countdown
            // below still runs.
            serializer.attribute("", "app_number_sms", (history != null ? history.size() : 0) + "");
        } catch (IllegalArgumentException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "Survey", "Creating survey report - add phone info: " + e.toString());
        } catch (IllegalStateException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "Survey", "Creating survey report - add phone info: " + e.toString());
        } catch (IOException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "Survey", "Creating survey report - add phone info: " + e.toString());
        }

        // Request has finished.
        synchronized (report) {
            // The decrement and the check share the report's lock, so callbacks finishing together
            // see a consistent count.
            report.pendingCount--;

            // If current request is the last, save generated survey report.
            if (report.pendingCount <= 0) {
                report.writeReport(serializer, writer);
            }
        }
    }
}
