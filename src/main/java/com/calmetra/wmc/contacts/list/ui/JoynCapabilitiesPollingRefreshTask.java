/*
 * Runnable that hands a capabilities polling total and progress to every Joyn page in the pager;
 * both values are fixed at construction, so every run reports the same pair.
 */
package com.calmetra.wmc.contacts.list.ui;

import com.calmetra.wmc.contacts.ContactListConstants;

/**
 * Task for refreshing Joyn contact fragments
 */
class JoynCapabilitiesPollingRefreshTask implements Runnable {

    final long total;
    final long progress;
    final ContactsListPagerFragment fragment;

    /**
     * @param parent Owning instance
     */
    JoynCapabilitiesPollingRefreshTask(ContactsListPagerFragment parent,  long total, long progress) {
        fragment = parent;
        this.total = total;
        this.progress = progress;
    }

    @Override
    public void run() {
        ContactListController frag;
        for (int i = 0; i < fragment.mAdapter.getCount(); i++) {
            frag = fragment.getFragment(i);
            // Pages are matched by display mode, and a controller in Joyn mode has to be a
            // ContactsListFragment for the cast to succeed.
            if (frag != null && frag.getDisplayMode() == ContactListConstants.
                    ContactsListPage.ANDROID_JOYN) {
                ((ContactsListFragment) frag).refreshIfCapabilitiesPolling(total, progress);
            }
        }
    }
}
