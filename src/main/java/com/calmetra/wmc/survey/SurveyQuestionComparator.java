/*
 * Orders report sections so that required ones sort before optional ones. Sections with the same
 * required flag compare as equal, whatever their answered state.
 */
package com.calmetra.wmc.survey;

import java.util.Comparator;

class SurveyQuestionComparator implements Comparator {
    final SurveyReport report;

    SurveyQuestionComparator(SurveyReport report) {
        this.report = report;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByAnswered((SurveyReport.ReportSection) lhs, (SurveyReport.ReportSection) rhs);
    }

    public int compareByAnswered (SurveyReport.ReportSection s1, SurveyReport.ReportSection s2) {
        return (s1.isRequired() != s2.isRequired()) ? (s1.isRequired() ? -1 : 1) : 0;
    }
}
