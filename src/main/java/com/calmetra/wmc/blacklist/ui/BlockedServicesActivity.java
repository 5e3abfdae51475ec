/*
 * Entry screen for blocking or unblocking services per phone number. It reads the phone numbers
 * from its launching intent, logs them, and places a BlockedServicesFragment built from them as
 * the whole content view. The fragment then does all listing and toggling.
 */
package com.calmetra.wmc.blacklist.ui;

import android.os.Bundle;
import android.os.Parcelable;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.contacts.entities.PhoneNumber;

import java.util.ArrayList;

/**
 * Block/Unblock services activity
 */
public class BlockedServicesActivity extends BaseActivity {

    public BlockedServicesActivity() {
        tag = "BlockedServicesActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on first creation; after recreation the fragment manager restores the fragment
        // itself, so replacing it again would reset it.
        if (savedInstanceState == null) {
            // Get phone numbers
            Parcelable[] numbers = getIntent().getParcelableArrayExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS");
            ArrayList<PhoneNumber> phoneNumbers = new ArrayList<>();
            for (Parcelable number : numbers) {
                // Each array element must be a PhoneNumber, or the cast throws.
                phoneNumbers.add((PhoneNumber) number);
            }

            // Show fragment
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, tag, "Managing services for numbers: " + phoneNumbers);
            showBlockedFragment(phoneNumbers);
        }
    }

    private void showBlockedFragment(ArrayList<PhoneNumber> phoneNumbers) {
        getSupportFragmentManager()
                .beginTransaction().replace(android.R.id.content, BlockedServicesFragment.newInstance(phoneNumbers))
                .commit();
    }
}
