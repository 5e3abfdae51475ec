package com.calmetra.wmc.contacts.editor.ui;

import android.os.Bundle;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;

public class ContactEditorActivity extends BaseActivity {

    /**
     * Constructor
     */
    public ContactEditorActivity() {
        tag = "ContactEditorActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The editor fragment is added only when savedInstanceState is null, so a recreated Activity
        // does not add a second editor fragment.
        if (savedInstanceState == null) {
            setupContent();
        } else {
            setContentView(R.layout.contact_editor_activity);
        }
    }

    /**
     * Sets the Activity layout and places the contact editor fragment in it.
     */
    private void setupContent() {
        setContentView(R.layout.contact_editor_activity);
        // The editor is built from the Intent that started this Activity.
        ContactEditorFragment fragment = ContactEditorFragment.newInstance(getIntent());
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }
}
