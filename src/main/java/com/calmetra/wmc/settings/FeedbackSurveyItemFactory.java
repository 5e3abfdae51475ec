/*
 * Builds the "feedback_survey" settings item with no enabled condition and binds it to
 * FeedbackSurveyItemAction, which opens the survey screen.
 */
package com.calmetra.wmc.settings;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

final class FeedbackSurveyItemFactory implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new CustomItem()
                .setId("feedback_survey")
                .setBehavior(new FeedbackSurveyItemAction(this));
    }
}
