/*
 * Counts voice calls with a positive duration in the loaded history and writes the count as the
 * app_number_voice_calls attribute on the shared serializer. It then decrements the report's
 * pending count and writes the report once the count reaches zero or below.
 */
package com.calmetra.wmc.survey;

import com.dortatra.wcl.CallEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.ReportManagerAPI;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

class SurveyVoiceCallsCallback implements HistoryAPI.HistoryLoadedCallback {
    final SurveyReport report;
    final XmlSerializer serializer;
    final StringWriter writer;

    SurveyVoiceCallsCallback(SurveyReport report, XmlSerializer serializer, StringWriter writer) {
        this.report = report;
        this.serializer = serializer;
        this.writer = writer;
    }

    @Override
    public void onHistoryLoaded(List<Entry> history) {
        int callscount = 0;
        if (history != null) {
            for (Entry entry : history) {
                if (entry != null) {
                    // Count number of voice calls
                    if (entry.getType() == 4) {
                        CallEntry call = (CallEntry) entry;
                        // A call counts only if it has no video and lasted longer than zero, so an
                        // audio entry with duration 0 is not counted.
                        if (!call.getData().getHasVideo() && call.getData().getDuration() > 0) {
                            callscount++;
                        }
                    }
                }
            }
        }

        try {
            // Attribute failures are logged and swallowed so the countdown still runs. A null
            // history writes 0.
            serializer.attribute("", "app_number_voice_calls", callscount + "");
        } catch (IllegalArgumentException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "Survey", "Creating survey report - add phone info: " + e.toString());
        } catch (IllegalStateException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "Survey", "Creating survey report - add phone info: " + e.toString());
        } catch (IOException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "Survey", "Creating survey report - add phone info: " + e.toString());
        }

        // Request has finished.
        synchronized (report) {
            // The decrement and the test share the report lock, so concurrent callbacks see
            // consistent counts.
            report.pendingCount--;

            // If current request is the last, save generated survey report.
            if (report.pendingCount <= 0) {
                report.writeReport(serializer, writer);
            }
        }
    }
}
