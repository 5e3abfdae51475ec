/*
 * Static helpers that read fields from a parsed vCard, using only the first property of each kind.
 * The photo is Base64-decoded, checked to be an image and re-encoded as PNG, and the bitmap helper
 * decodes that PNG again. The name helper returns an empty string when it finds nothing, while
 * phone and email return null.
 */
package com.calmetra.wmc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.dortatra.wcl.vcard.VCard;
import com.dortatra.wcl.vcard.VCardProperty;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class VCardUtils
{

    /**
     * Returns PNG bytes for the first photo property, or null when there is none, its value is
     * null, or the decoded bytes are not an image BitmapFactory can read. Any readable format
     * comes out as PNG; the quality of 100 has no effect because PNG is lossless.
     */
    public static byte[] getPhotoBytes(final VCard vCard)
    {
        final List<VCardProperty> photoProps = vCard
                .getProperties(VCardProperty.VCARD_PHOTO);
        if (!photoProps.isEmpty())
        {
            final VCardProperty photoProp = photoProps.get(0);
            if (photoProp.getValue() != null)
            {
                final byte[] decodedByte = Base64.decode(photoProp.getValue(), Base64.DEFAULT);
                final Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedByte, 0,
                        decodedByte.length);

                if (decodedBitmap == null)
                {
                    return null;
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                decodedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                return stream.toByteArray();
            }
        }
        return null;
    }

    /**
     * Decodes the PNG from getPhotoBytes into a bitmap, and returns null whenever that method
     * does.
     */
    public static Bitmap getPhotoBitmap(final VCard vCard)
    {
        final byte[] photoBytes = getPhotoBytes(vCard);
        return photoBytes == null ? null : BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
    }

    /**
     * Joins the first-name and last-name slots of the first name property with a space and trims
     * the result. Each slot is read only when the value list is long enough to hold it, and trim
     * drops the space left by an empty or missing first name, so "" and "Lee" give "Lee". Returns
     * "" when there is no name property or its list is empty.
     */
    public static CharSequence getDisplayName(final VCard vCard)
    {
        CharSequence displayName = "";
        final List<VCardProperty> nameProps = vCard
                .getProperties(VCardProperty.VCARD_NAME);
        if (!nameProps.isEmpty() && !nameProps.get(0).getValues().isEmpty())
        {
            final VCardProperty nameProp = nameProps.get(0);
            final List<String> values = nameProp.getValues();
            final StringBuilder builder = new StringBuilder();
            // Get first name
            if (values.size() > VCardProperty.NameFields.Firstname.ordinal())
            {
                builder.append(values.get(
                        VCardProperty.NameFields.Firstname.ordinal())
                );
            }

            // Get last name
            if (values.size() > VCardProperty.NameFields.Lastname.ordinal())
            {
                builder.append(" ").append(values.get(
                        VCardProperty.NameFields.Lastname.ordinal())
                );
            }

            displayName = builder.toString().trim();
        }
        return displayName;
    }

    /**
     * Returns the first telephone property's value, or null when there is no such property or its
     * value is empty.
     */
    public static CharSequence getPhoneNumber(final VCard vCard)
    {
        final List<VCardProperty> phoneProps = vCard
                .getProperties(VCardProperty.VCARD_TELEPHONE);
        if (!phoneProps.isEmpty() && !phoneProps.get(0).getValue().isEmpty())
        {
            return phoneProps.get(0).getValue();
        }
        return null;
    }

    /**
     * Returns the first email property's value, or null when there is no such property or its
     * value is empty.
     */
    public static CharSequence getEmail(final VCard vCard)
    {
        final List<VCardProperty> emailProps = vCard
                .getProperties(VCardProperty.VCARD_EMAIL);
        if (!emailProps.isEmpty() && !emailProps.get(0).getValue().isEmpty())
        {
            return emailProps.get(0).getValue();
        }
        return null;
    }
}
