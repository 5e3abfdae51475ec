/*
 * Pairs a setting name with whether it concerns notifications or the ringtone; both are fixed at
 * construction.
 */
package com.calmetra.wmc.contacts.entities;

public class NotificationSetting {

    public enum NotificationSettingType {
        NOTIFICATIONS, RINGTONE;
    }

    private String name;
    private NotificationSettingType type;

    public NotificationSetting(String name, NotificationSettingType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public NotificationSettingType getType() {
        return type;
    }
}
