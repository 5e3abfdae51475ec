package com.calmetra.wmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import com.calmetra.wmc.provisioning.ProvisioningActivity;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault;
import com.singtel.wavee.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import obfuscated.DialogManager;
import standin.Core;
import standin.UserInput;

/** The core's terms and roaming requests, answered in the app's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class UserInputHandlerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Core.reset();
        ((List<?>) ReflectionHelpers.getStaticField(DialogManager.class, "dialogQueue")).clear();
        app = TestApp.grantPermissions();
    }

    @Test
    public void termsRejectedCloseTheAppAndAcceptedGoHome() {
        ActivityController<ProvisioningActivity> controller = provisioningScreen();
        BaseActivity activity = controller.get();
        UserInput.showTerms("Terms 2.0", "The terms of the service.");
        idle();
        clickDialogButton(activity, "Accept Terms and Conditions", R.id.inc_custom_dialog_button_negative);
        idle();
        assertEquals(Boolean.FALSE, UserInput.termsAccepted());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        activity = provisioningScreen().get();
        UserInput.showTerms("Terms 2.0", "The terms of the service.");
        idle();
        clickDialogButton(activity, "Accept Terms and Conditions", R.id.inc_custom_dialog_button_positive);
        idle();
        assertEquals(Boolean.TRUE, UserInput.termsAccepted());
        assertTrue(activity.isFinishing());
        assertEquals(IntentCreator.HomeIntents.createGoAppHomeIntent(activity).getAction(),
                shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void roamingDeniedOnceThenAllowedForGood() {
        BaseActivity activity = provisioningScreen().get();
        UserInput.requestRoamingAccess();
        idle();
        clickDialogButton(activity, "Roaming confirmation", R.id.inc_custom_dialog_button_negative);
        idle();
        assertEquals(Boolean.FALSE, UserInput.roamingAllowed());

        UserInput.requestRoamingAccess();
        idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("Roaming confirmation");
        ((CheckBox) dialog.getView().findViewById(R.id.cb_selection)).setChecked(true);
        clickDialogButton(activity, "Roaming confirmation", R.id.inc_custom_dialog_button_positive);
        idle();
        assertEquals(Boolean.TRUE, UserInput.roamingAllowed());
        assertEquals(AppSettingsDefault.RoamingAccess.ROAMING_ACCESS_ALLOW, AppPreferences.getRoamingAccess());
    }

    @Test
    public void twoRequestsShowOneDialogAfterTheScreenComesBack() {
        ActivityController<ProvisioningActivity> controller = provisioningScreen();
        BaseActivity activity = controller.get();
        UserInput.requestRoamingAccess();
        UserInput.showTerms("Terms 2.0", "The terms of the service.");
        idle();
        // the terms wait behind the roaming question while the screen leaves and comes back
        controller.pause();
        idle();
        controller.resume();
        idle();
        int shown = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    private ActivityController<ProvisioningActivity> provisioningScreen() {
        Intent intent = IntentCreator.LoginIntents.createProvisioningIntent(app, false);
        ActivityController<ProvisioningActivity> activity = Robolectric.buildActivity(ProvisioningActivity.class, intent).setup();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier screens' starts are not of this case
        }
        return activity;
    }

    private static void clickDialogButton(BaseActivity activity, String id, int button) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(id);
        assertNotNull(id + " shown", dialog);
        dialog.getView().findViewById(button).performClick();
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
