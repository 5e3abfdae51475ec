package com.calmetra.wmc.contacts.list.ui;

import android.os.Bundle;

import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.ContactListConstants.ContactsListPage;
import com.calmetra.wmc.contacts.list.entities.ContactListData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import obfuscated.AppModuleManager;

import static com.calmetra.wmc.contacts.ContactListConstants.ContactsListPage.ANDROID_ALL;
import static com.calmetra.wmc.contacts.ContactListConstants.ContactsListPage.ANDROID_BASIC_HOME_SCREEN;
import static com.calmetra.wmc.contacts.ContactListConstants.ContactsListPage.ANDROID_BLOCKED;
import static com.calmetra.wmc.contacts.ContactListConstants.ContactsListPage.ANDROID_FAVORITES;
import static com.calmetra.wmc.contacts.ContactListConstants.ContactsListPage.ANDROID_GROUP_CHAT;
import static com.calmetra.wmc.contacts.ContactListConstants.ContactsListPage.ANDROID_JOYN;

/**
 * Manages which contact list pages should be displayed for a contact picker
 */
public abstract class ContactPages {


    /**
     * Holds information about a contact list page
     */
    public static class Page implements Comparable {
        public ContactsListPage type;
        public String label;

        public Page(ContactsListPage type, String label) {
            this.type = type;
            this.label = label;
        }

        @Override
        public int compareTo(Object another) {
            return compareOrder((Page) another);
        }

        /**
         * Group chat always sorts last; other pages follow their position in pageOrder. A type
         * absent from pageOrder has index -1 and so sorts before every listed type.
         */
        public int compareOrder(Page page) {
            if (getType() == ANDROID_GROUP_CHAT) {
                return 1;
            }
            if (page.getType() == ANDROID_GROUP_CHAT) {
                return -1;
            }
            // With contact_pages "ANDROID_ALL|ANDROID_JOYN", ALL compared to JOYN gives 0 - 1 =
            // -1, so ALL comes first.
            return pageOrder.indexOf(this.type) - pageOrder.indexOf(page.type);
        }


        public ContactsListPage getType() {
            return type;
        }
    }

    /**
     * List of the default contact list pages order.
     */
    private static final ContactsListPage[] DEFAULT_PAGES = new ContactsListPage[]{
            ANDROID_JOYN, ANDROID_ALL, ANDROID_FAVORITES, ANDROID_BASIC_HOME_SCREEN
    };

    /**
     * Page display order, read from the contact_pages argument of the Contacts module.
     */
    private static List<ContactsListPage> pageOrder = new LinkedList<>();

    /**
     * Retrieve a list of {@link Page} for a given {@link ContactListData}
     * according to a set of optional args
     *
     * @param data contact list picker data
     * @param args possible pre-defined list of pages to load
     * @return list of {@link Page} for the given {@link ContactListData}
     */
    public static List<Page> getPages(ContactListData data, Bundle args) {
        List<Page> pages = new ArrayList<>();

        // The order must be loaded before any sort, because compareOrder reads pageOrder.
        loadPageOrder();

        // Managing blocked contacts shows only the blocked page.
        if (data.getSource() == ContactListConstants.PickerMode.MANAGE_BLOCKED_CONTACTS) {
            pages.add(createPage(ANDROID_BLOCKED));
        } else {

            // Pages passed in the extra replace the defaults, and ANDROID_ALL is dropped when not
            // allowed. If none remain, the defaults below are used.
            if (args != null && args.containsKey("com.singtel.wavee.release.intent.extra.CONTACT_PICKER_PAGES")) {
                HashSet<ContactsListPage> argPages = (HashSet<ContactsListPage>) args.
                        getSerializable("com.singtel.wavee.release.intent.extra.CONTACT_PICKER_PAGES");
                for (ContactsListPage page : argPages) {
                    if (page == ANDROID_ALL && !isAllPageAllowed(data)) {
                        continue;
                    } else {
                        pages.add(createPage(page));
                    }
                }

                if (!pages.isEmpty()) {
                    // Sorted because HashSet iteration order is undefined.
                    Collections.sort(pages);
                    return pages;
                }
            }

            if (pageOrder.isEmpty()) {
                loadPageOrder();
            }

            for (ContactsListPage page : DEFAULT_PAGES) {
                // Outside the address book, the basic home screen slot becomes favorites, added
                // unless the favorites slot already added it from pageOrder.
                if (page == ANDROID_BASIC_HOME_SCREEN && data.getSource() !=
                        ContactListConstants.PickerMode.ADDRESS_BOOK) {
                    if (!pageOrder.contains(ANDROID_FAVORITES)) {
                        pages.add(createPage(ANDROID_FAVORITES));
                    }
                    continue;
                }
                switch (page) {
                    case ANDROID_ALL:
                        if (!isAllPageAllowed(data)) {
                            continue;
                        }
                        // A default page appears only if it is listed in contact_pages.
                        if (pageOrder.contains(page)) {
                            pages.add(createPage(page));
                        }
                        break;
                    case ANDROID_JOYN:
                    case ANDROID_FAVORITES:
                        if (pageOrder.contains(page)) {
                            pages.add(createPage(page));
                        }
                        break;
                    case ANDROID_BASIC_HOME_SCREEN:
                        if (pageOrder.contains(page) && data.getSource() ==
                                ContactListConstants.PickerMode.ADDRESS_BOOK) {
                            pages.add(createPage(page));
                        }
                        break;
                    default:
                        break;
                }
            }
            Collections.sort(pages);

            // Added after sorting and only for PICK_ALL_CHAT, so group chat is always the last
            // page.
            if (data.getSource() == ContactListConstants.PickerMode.PICK_ALL_CHAT) {
                pages.add(createPage(ANDROID_GROUP_CHAT));
            }
        }

        return pages;
    }

    /**
     * Checks if we are allowed to include the 'All' contact page
     * in the contact picker for the given picker data
     *
     * @param data picker data
     * @return true when allowed, false otherwise
     */
    private static boolean isAllPageAllowed(ContactListData data) {
        switch (data.getSource()) {
            case PICK_MULTI_PHONE_NUMBER:
            case PICK_PHONE_NUMBER:
                // For phone number pickers, the All page depends on SMS intercept being available.
                return CapabilityFlags.isSmsInterceptAvailable();
            default:
                return true;
        }
    }

    /**
     * Loads page order display order from contact argument.
     */
    private static void loadPageOrder() {
        // The order is cached in a static list and loaded only while that list is empty, so it is
        // read once per process once it holds a page.
        if (pageOrder.isEmpty()) {
            String order = AppModuleManager.getInstance().getArgument("Contacts",
                    "contact_pages");
            // The argument is a pipe-separated list of page names, trimmed and matched
            // case-insensitively; unknown names are skipped. "android_joyn | ANDROID_ALL" gives
            // [ANDROID_JOYN, ANDROID_ALL].
            for (String page : order.split("\\|")) {
                for (ContactsListPage listPage : ContactsListPage.values()) {
                    if (listPage.name().equalsIgnoreCase(page.trim())) {
                        pageOrder.add(listPage);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Retrieves a page for a specific {@link ContactsListPage}
     *
     * @param page page type to retrieve
     * @return created contact page
     */
    private static Page createPage(ContactsListPage page) {
        return new Page(page, page.getTitle().toString());
    }

}
