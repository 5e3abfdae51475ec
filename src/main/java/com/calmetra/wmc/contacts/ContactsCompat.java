package com.calmetra.wmc.contacts;

import android.os.Build;

import com.calmetra.wmc.utils.AppPreferences;

/**
 * What the platform's ContactsContract supports on this device.
 */
public class ContactsCompat {

    private ContactsCompat() {
    }

    /**
     * Tells whether the Data table can be filtered on HAS_PHONE_NUMBER (Android 4.3 and later).
     */
    public static boolean isHasPhoneNumberQueryable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Tells whether the app's own contact editor can write to the Android address book.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Tells whether choosing the app's own contact editor makes sense: it always edits NAB
     * contacts, so the choice only applies to the Android address book.
     */
    public static boolean isEditScreenAvailable() {
        return isSupported()
                && AppPreferences.getContactsDataSource() == ContactListConstants.AddressBookSource.ANDROID;
    }
}
