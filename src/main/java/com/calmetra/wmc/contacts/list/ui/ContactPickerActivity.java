/*
 * Activity that hosts one ContactsListPagerFragment built from the launching intent and gives that
 * fragment the first chance at key-up events.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;

public class ContactPickerActivity extends BaseActivity {

    public ContactPickerActivity() {
        tag = "ContactPickerActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_list_frag_reference);

        // Only a fresh start adds the fragment, because after recreation the fragment manager
        // restores it and a second add would stack another one.
        if (savedInstanceState == null) {
            addContactsListFragment();
        }
    }

    private void addContactsListFragment() {
        ContactsListPagerFragment fragment = ContactsListPagerFragment.newInstance(getIntent());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_contacts_list_fragment, fragment)
                .commit();

        // commit() only queues the transaction; the fragment manager is then passed to
        // executePendingTransitions.
        executePendingTransitions(getSupportFragmentManager());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The fragment in the container must be a BaseFragment. Default handling runs only when no
        // fragment is found or it returns false.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fl_contacts_list_fragment);
        if (fragment != null && fragment.handleKeyUp(keyCode)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        // When the external-picker extra is true, the activity finishes whenever it is paused.
        if (getIntent().getBooleanExtra(
                "com.singtel.wavee.releaseintent.action.EXTRA_EXTERNAL_CONTACT_PICKER", false)) {
            finish();
        }
        super.onPause();
    }
}
