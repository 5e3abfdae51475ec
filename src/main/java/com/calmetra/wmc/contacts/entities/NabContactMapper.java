package com.calmetra.wmc.contacts.entities;

import android.graphics.Bitmap;

import com.dortatra.wcl.NABContact;
import com.dortatra.wcl.NABContactAddr;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.ContactUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to map {@link Contact} to {@link NABContact}
 */
public class NabContactMapper {

    /**
     * Returns a NABContact object with the given picture stored and its path set in the contact
     *
     * @param contact  Contact to be converted
     * @param picture  Bitmap of contact's picture
     * @return NABContact containing values from the given contact and the stored picture path
     */
    public static NABContact toNabContactWithPicture(Contact contact, Bitmap picture) {
        NABContact nabContact = toNabContact(contact);
        // With no picture, the result carries no picture path.
        if (picture != null) {
            String fp = ContactUtils.getAvatarFilePath(contact);
            // Writes a PNG at quality 100 to the contact's avatar path. The path is set only when
            // the save reports success, so a failed write leaves it unset.
            boolean result = BitmapUtils.saveBitmap(picture, fp, BitmapUtils.ImageFormat.PNG, 100);
            if (result) {
                FileStorePath filePath = new FileStorePath(fp, FileStorePath.View.ORIGINAL);
                nabContact.setPicturePath(filePath);
            }
        }

        return nabContact;
    }

    /**
     * Returns a NABContact object with the received path of the contact picture stored in the contact
     *
     * @param contact     Contact to be converted
     * @param filePath    Picture path in storage
     * @return NABContact containing values from the given contact and the path provided
     */
    public static NABContact toNabContactWithPath(Contact contact, FileStorePath filePath) {
        NABContact nabContact = toNabContact(contact);
        // The path is set exactly as given, null included.
        nabContact.setPicturePath(filePath);
        return nabContact;
    }

    private static NABContact toNabContact(Contact contact) {
        NABContact nabContact = new NABContact();
        // The long contact id is narrowed to int, so ids beyond the int range lose their high
        // bits.
        nabContact.setId((int) contact.getContactId());
        nabContact.setStarred(contact.isStarred());
        nabContact.setIsMyProfile(contact.isMyProfile());
        nabContact.setFirstName(contact.getFirstName());
        nabContact.setSurname(contact.getSurname());
        nabContact.setDisplayName(contact.getDisplayName());

        // Add phone numbers
        List<NABContactAddr> numbers = new ArrayList<>();
        for (PhoneNumber phoneNumber : contact.getPhoneNumbers()) {
            numbers.add(toNabPhone(phoneNumber));
        }
        nabContact.setNumbers(numbers);

        //Add emails
        List<NABContactAddr> emails = new ArrayList<>();
        for (Email email : contact.getEmails()) {
            emails.add(toNabEmail(email));
        }
        nabContact.setEmails(emails);

        // Add organizations
        List<String> organizations = new ArrayList<>();
        // Copied into a new list, so the NABContact does not share the contact's organizations
        // list.
        for (String organization : contact.getOrganizations()) {
            organizations.add(organization);
        }
        nabContact.setOrganizations(organizations);

        return nabContact;
    }


    private static NABContactAddr toNabEmail(Email email) {
        return NABContactAddr.makeEmailContactAddr(email.getAndroidType(), email.getValue(), email.getTypeLabel());
    }

    private static NABContactAddr toNabPhone(PhoneNumber phone) {
        return NABContactAddr.makeNumberContactAddr(phone.getAndroidType(), phone.getValue(), phone.getTypeLabel());
    }

}
