/*
 * Describes one row of the contact details list: a labelled contact point such as an email or
 * phone number, or a labelled ringtone setting. Instances come only from the two factories, which
 * set DATA or RINGTONE, so HEADER is never assigned here. Equality compares the type and contact
 * point only, ignoring label and ringtone.
 */
package com.calmetra.wmc.contacts.profile.ui;

import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.IContactPoint;
import com.calmetra.wmc.contacts.entities.NotificationSetting;
import com.calmetra.wmc.contacts.entities.PhoneNumber;

public class DetailsItem {
    public static enum ItemType {
        HEADER, DATA, RINGTONE
    }

    private ItemType type;
    private IContactPoint contactPoint;
    private String label;
    private NotificationSetting ringtone;

    private DetailsItem(ItemType type, String label, IContactPoint contactPoint) {
        this.type = type;
        // A null label becomes an empty string, so getLabel never returns null.
        this.label = label == null ? "" : label;
        this.contactPoint = contactPoint;
    }

    /**
     * The ringtone item has no contact point, so isEmail and isPhoneNumber are both false for it.
     */
    public static DetailsItem forRingtone(String label, NotificationSetting ringtone) {
        DetailsItem item = new DetailsItem(ItemType.RINGTONE, label, null);
        item.ringtone = ringtone;
        return item;
    }

    public static DetailsItem forContactPoint(String label, IContactPoint contactPoint) {
        return new DetailsItem(ItemType.DATA, label, contactPoint);
    }

    public ItemType getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public IContactPoint getContactPoint() {
        return contactPoint;
    }

    public boolean isEmail() {
        return contactPoint instanceof Email;
    }

    public boolean isPhoneNumber() {
        return contactPoint instanceof PhoneNumber;
    }

    public NotificationSetting getRingtone() {
        return ringtone;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return this == null;
        }

        if (this == o) {
            return true;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        DetailsItem that = (DetailsItem) o;

        // For example, two ringtone items are equal whatever their labels or ringtones, since both
        // contact points are null.
        if (this.getType() != that.getType()
                || !(this.getContactPoint() == null ? that.getContactPoint() == null : this
                        .getContactPoint().equals(that.getContactPoint()))) {
            return false;
        }

        return true;
    }

    /**
     * Emails map to EMAIL. Anything else, even an item without a contact point, maps to CS_CALL
     * when native calls are enabled and to IP_VOICE_CALL_BREAKOUT otherwise.
     */
    public ServiceFeature getCapabilityType() {
        if (isEmail()) {
            return ServiceFeature.EMAIL;
        } else if (CapabilityFlags.isNativeCallEnabled()) {
            return ServiceFeature.CS_CALL;
        } else {
            return ServiceFeature.IP_VOICE_CALL_BREAKOUT;
        }
    }
}
