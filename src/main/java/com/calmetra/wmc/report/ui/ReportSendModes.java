/*
 * Picks how feedback is sent by checking whether the given module setting's argument contains the
 * names of the HTTP and EMAIL constants.
 */
package com.calmetra.wmc.report.ui;

import obfuscated.AppModuleManager;

public class ReportSendModes {

    /**
     * Available send report modes
     */
    public enum SendMode {
        EMAIL,
        HTTP,
        HTTP_AND_EMAIL;

        public static SendMode fromSettings(String moduleConfiguration, String setting) {
            boolean hasHttp = AppModuleManager.getInstance()
                    .argumentContains(moduleConfiguration, setting, HTTP.toString());
            boolean hasEmail = AppModuleManager.getInstance()
                    .argumentContains(moduleConfiguration, setting, EMAIL.toString());

            // Both present gives HTTP_AND_EMAIL and only one gives that mode. Neither gives EMAIL,
            // so the result is never null.
            return hasHttp && hasEmail ?
                    HTTP_AND_EMAIL :
                    hasHttp ? HTTP : hasEmail ? EMAIL : EMAIL;
        }
    }
}
