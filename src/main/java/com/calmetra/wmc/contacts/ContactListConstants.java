/*
 * Holds the enum types shared by the contact list and its pickers. Only ContactsListPage has
 * behaviour: it builds ordered sets of pages and looks up each page's header in a string array
 * resource.
 */
package com.calmetra.wmc.contacts;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.WmcApplication;

import java.util.LinkedHashSet;

/**
 * Collection of constants and enumeration values related to the
 * contact list and selection.
 */
public class ContactListConstants
{
    public enum PickerMode
    {
        ADDRESS_BOOK,
        PICK_PHONE_NUMBER,
        PICK_MULTI_PHONE_NUMBER,
        PICK_CONTACT,
        PICK_MULTI_CONTACT,
        PICK_EMAIL,
        PICK_MULTI_EMAIL,
        MANAGE_BLOCKED_CONTACTS,
        /**
         * Deprecated only marks it for warnings; it remains a usable constant, so code handling
         * PickerMode can still meet it.
         */
        @Deprecated
        PICK_ALL_CHAT
    }

    public enum NameField
    {
        FIRST_NAME,
        SURNAME
    }

    public enum NameOrder
    {
        FIRST_NAME_FIRST,
        SURNAME_FIRST
    }

    public enum ContactsListPage
    {
        ANDROID_ALL,
        ANDROID_JOYN,
        ANDROID_NON_RCS,
        ANDROID_FAVORITES,
        ANDROID_BASIC_HOME_SCREEN,
        ANDROID_BLOCKED,
        ANDROID_GROUP_CHAT;

        /**
         * Keeps argument order and drops nulls and repeats; no arguments gives an empty set.
         * Example: setOf(ANDROID_JOYN, null, ANDROID_ALL, ANDROID_JOYN) gives [ANDROID_JOYN,
         * ANDROID_ALL].
         */
        public static LinkedHashSet<ContactsListPage> setOf(ContactsListPage... pages)
        {
            // pages.length only sets the initial capacity.
            LinkedHashSet<ContactsListPage> set = new LinkedHashSet<ContactsListPage>(pages.length);

            for (ContactsListPage item : pages)
                if (item != null) set.add(item);

            return set;
        }

        /**
         * Gets the title (list header) of the page.
         *
         * @return The title of the page.
         */
        public Spanned getTitle()
        {
            Context context = WmcApplication.getContext();
            // The array is read through the application context on each call, so titles follow the
            // current resources.
            String[] titles = context.getResources().getStringArray(R.array.contacts_list_page_titles);
            Spanned title;

            // Indices do not follow declaration order, and ANDROID_NON_RCS needs at least eight
            // entries; a shorter array throws ArrayIndexOutOfBoundsException.
            switch (this)
            {
                case ANDROID_ALL:
                    // Html.fromHtml turns any markup in the resource string into spans.
                    title = Html.fromHtml(titles[1]);
                    break;
                case ANDROID_JOYN:
                    title = Html.fromHtml(titles[0]);
                    break;
                case ANDROID_NON_RCS:
                    title = Html.fromHtml(titles[7]);
                    break;
                case ANDROID_FAVORITES:
                    title = Html.fromHtml(titles[2]);
                    break;
                case ANDROID_BASIC_HOME_SCREEN:
                    // Shares index 2 with ANDROID_FAVORITES, so both pages show the same header.
                    title = Html.fromHtml(titles[2]);
                    break;
                case ANDROID_BLOCKED:
                    title = Html.fromHtml(titles[3]);
                    break;
                case ANDROID_GROUP_CHAT:
                    title = Html.fromHtml(titles[6]);
                    break;
                // Not reached while every constant has a case; a constant added without one gets
                // an empty title.
                default:
                    title = new SpannableString("");
                    break;
            }

            return title;
        }
    }

    public enum HomePage
    {
        ANDROID_BASIC_HOME_SCREEN,
        ANDROID_ALL,
        ANDROID_JOYN,
        ANDROID_NON_RCS,
        LAST_SEEN_PAGE
    }

    public enum FilterType
    {
        DISABLED,
        ALL,
        JOYN
    }

    public enum AddressBookSource
    {
        ANDROID,
        NAB
    }

    public enum EmptyState
    {
        NO_MESSAGE,
        LOADING_CONTACTS,
        NO_CONTACTS,
        NO_SEARCH_RESULTS
    }

    public enum DisplayMode
    {
        DISABLED,
        CAPABILITIES,
        FCD
    }
}
