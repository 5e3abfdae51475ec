/*
 * Hosts the contact profile fragment in the content view and lets that fragment handle key-up
 * events before the default handling.
 */
package com.calmetra.wmc.contacts.profile.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;

/**
 * Activity responsible for displaying a contact profile
 */
public class ContactProfileActivity extends BaseActivity
{
    public ContactProfileActivity()
    {
        tag = "ContactProfileActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and replacing it would drop its state.
        if (savedInstanceState == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The intent extras become the fragment's arguments.
            transaction.replace(android.R.id.content, ContactProfileFragment.newInstance(getIntent().getExtras()));
            transaction.commit();
        }
    }

    /*
     (non-Javadoc)
     @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
    */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        final BaseFragment fragment = getProfileFragment();
        // The fragment gets the key first; default handling runs only when it is absent or returns
        // false.
        return (fragment != null && fragment.handleKeyUp(keyCode)) || super.onKeyUp(keyCode, event);

    }

    /**
     * Returns the profile fragment shown in the content view
     */
    private ContactProfileFragment getProfileFragment() {
        // The cast assumes whatever fragment fills the content view is a ContactProfileFragment,
        // as onCreate places it there.
        return (ContactProfileFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
