package com.calmetra.wmc.welcomewizard;

import android.os.Bundle;
import android.view.KeyEvent;

import com.calmetra.wmc.BaseActivity;

/**
 * Hosts the welcome wizard.<br>
 * Pages are configured in a json file in the assets folder and parsed in {@link WelcomeWizardConfigParser}.<br>
 * The pages are shown by {@link WelcomeWizardFragment}.
 */
public class WelcomeWizardActivity extends BaseActivity {

    public WelcomeWizardActivity() {
        tag = "WelcomeWizardActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new WelcomeWizardFragment is added only on first creation; when the activity is
        // recreated, savedInstanceState is non-null and no second one is added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, WelcomeWizardFragment.newInstance()).commit();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the release of the back key, so back does not leave the wizard. Other keys get
        // the default handling.
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
