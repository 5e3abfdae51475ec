package com.calmetra.wmc.contacts.list.ui;

/**
 * Task for refreshing ActionBar number selection
 */
class RefreshNavigationTask implements Runnable {

    final ContactsListPagerFragment fragment;

    /**
     * @param parent Owning instance
     */
    RefreshNavigationTask(ContactsListPagerFragment parent) {
        fragment = parent;
    }

    @Override
    public void run() {
        // Wrapped in a Runnable so the action bar refresh can be posted and run later.
        fragment.refreshNavigationActionBarForNumbers(false);
    }
}
