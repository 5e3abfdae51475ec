/*
 * Hosts the login screen: on first creation it reads the Login module's login_mode argument and
 * turns it into a LoginMode, with MANUAL passed as the fallback. It places the matching login
 * fragment in fl_login, and finishes itself if it gets none. The back key moves the task to the
 * background instead of closing the screen. A call to terminateWifiProvisioning enqueues the
 * registering progress dialog again.
 */
package com.calmetra.wmc.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.utils.AppUtils;

import obfuscated.AppModuleManager;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;

/**
 * Login screen.
 */
public class LoginActivity extends BaseActivity {

    public LoginActivity() {
        super();
        // Set before onCreate so this class's error and debug logs carry it.
        tag = "LoginActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity);

        // Only on a fresh start, because after recreation the fragment manager restores the
        // earlier login fragment and adding one here would duplicate it.
        if (savedInstanceState == null) {
            Fragment fragment = getLoginFragment();
            if (fragment == null) {
                ReportManagerAPI.error(tag, "Invalid login mode. Login screen will be finished");
                finish();
            } else {
                // replace swaps out whatever fragment is already in fl_login.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_login, fragment)
                        .commit();
            }
        }
    }

    /**
     * Login mode
     */
    public enum LoginMode {
        TEMPLATE,
        SERVER,
        MANUAL;

        public static LoginMode fromString(String mode) {
            // Unknown or missing names fall back to MANUAL through AppUtils.getEnumByName.
            return AppUtils.getEnumByName(LoginMode.class, mode, MANUAL);
        }
    }

    /**
     * Gets the appropriate login screen, based on the runtime configurations.
     *
     * @return The login fragment, based on the login mode
     */
    private Fragment getLoginFragment() {
        Fragment loginFragment = null;
        LoginMode loginMode = LoginMode.fromString(AppModuleManager.getInstance().getArgument("Login", "login_mode"));
        ReportManagerAPI.debug(tag, "Login mode: " + loginMode);
        switch (loginMode) {
            case SERVER:
                loginFragment = ServerLoginFragment.newInstance();
                break;
            case TEMPLATE:
                loginFragment = TemplateLoginFragment.newInstance();
                break;
            case MANUAL:
                loginFragment = ManualLoginFragment.newInstance();
                break;
            default:
                break;
        }
        return loginFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the activity is not finished; any other key returns false and gets
        // default handling.
        boolean consumed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
        } else {
            consumed = false;
        }
        return consumed;
    }

    @Override
    public void terminateWifiProvisioning() {
        super.terminateWifiProvisioning();
        // Same dialog as BaseLoginFragment.showProgress, keyed by the text Register provisioning,
        // which hideProgress and the login callbacks cancel by that same text.
        DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Register provisioning")
                .setMode(DialogOptions.DialogMode.PROGRESS_MESSAGE)
                .setNegativeButton(getString(R.string.dialog_registering))
                .setFullscreen(true)
                .build());
    }
}
