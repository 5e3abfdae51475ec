package com.calmetra.wmc.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.singtel.wavee.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import obfuscated.AppModule;
import obfuscated.AppModuleManager;
import standin.Servers;

/**
 * The SERVER login mode (README): the login screen fetches the user's configuration from the
 * configuration server (the server stand-in's /config) and the core starts with it; a wrong password
 * is refused with the app's own error, a number typed without its calling code is put in international form.
 * The MANUAL mode shows the manual configuration form; a TEMPLATE login whose template can't be read is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLoginTest {

    /** The control manager, which reads the login mode once, outlives each test. */
    @Before
    public void freshControlManager() {
        ReflectionHelpers.setStaticField(ControlManager.class, "sInstance", null);
    }

    @Test
    public void configurationFetchedWithTheUsersPasswordStartsTheCore() throws Exception {
        Servers.start();
        loginMode("SERVER");
        Application app = TestApp.grantPermissions();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        TestApp.idle();
        LoginActivity login = TestApp.show(LoginActivity.class);

        logIn(login, "+15550100123", "wrong");
        assertEquals(login.getString(R.string.login_credentials_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, TestApp.nextActivity());

        // typed in national form: the SIM's country (US) gives the calling code
        logIn(login, "555 010 0123", "open-sesame");
        assertEquals(login.getString(R.string.login_server_authentication_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(TabNavActivity.class.getName(), TestApp.nextActivity().getComponent().getClassName());
        assertEquals("tel:+15550100123", ConfigurationCache.INSTANCE.getPublicUserIdentity());
    }

    @Test
    public void manualLoginModeShowsTheManualLoginForm() throws Exception {
        loginMode("MANUAL");
        TestApp.grantPermissions();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.fl_login) instanceof ManualLoginFragment);
    }

    @Test
    public void templateThatCannotBeReadIsReportedAndKeepsNoCredentials() throws Exception {
        loginMode("TEMPLATE");
        TestApp.grantPermissions();
        AppPreferences.setLoginRememberMe(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // no template is shipped (none can be read): the form's login is run as its button would
        ((EditText) login.findViewById(R.id.et_login_username)).setText("+15550100123");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("open-sesame");
        ((TemplateLoginFragment) login.getSupportFragmentManager().findFragmentById(R.id.fl_login)).login();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.login_unable_to_authenticate), ShadowToast.getTextOfLatestToast());
        assertNull(AppPreferences.getLoginUsername());
    }

    /** Login.login_mode, in the module configuration the app has read from modules.xml */
    private static void loginMode(String mode) {
        for (AppModule module : AppModuleManager.getInstance().getModules()) {
            if ("Login".equals(module.getName())) {
                ReflectionHelpers.<Map<String, String>>callInstanceMethod(module, "getArguments").put("login_mode", mode);
            }
        }
    }

    private static void logIn(Activity login, String name, String password) {
        ((EditText) login.findViewById(R.id.et_login_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        TestApp.idle();
    }
}
