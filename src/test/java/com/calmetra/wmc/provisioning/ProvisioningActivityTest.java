package com.calmetra.wmc.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.UserInputHandler;
import com.calmetra.wmc.control.ControlManager;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.dortatra.wcl.UserInputInterface.MSISDNRequestType;
import com.singtel.wavee.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Core;
import standin.UserInput;

/** The core asks for the own number, then for the password, through ProvisioningActivity; provisioned, it closes. */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Core.reset();
        app = TestApp.grantPermissions();
    }

    @Test
    public void numberAndPasswordEnteredReachTheCore() {
        // the core starts, then asks for the number: a notification leads to the provisioning screen
        ControlManager.getInstance().initialize();
        idle();
        UserInput.requestMsisdn(MSISDNRequestType.DEFAULT);
        idle();
        Intent intent = registerNotificationIntent();
        assertEquals(ProvisioningActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ProvisioningActivity> controller = Robolectric.buildActivity(ProvisioningActivity.class, intent).setup();
        ProvisioningActivity activity = controller.get();

        ((TextView) activity.findViewById(R.id.et_number)).setText("5550123456");
        activity.findViewById(R.id.bt_send_msisdn).performClick();
        idle();
        clickDialogButton(activity, "Verifying provisioning", R.id.inc_custom_dialog_button_positive);
        idle();
        assertEquals("+15550123456", UserInput.msisdn());
        assertNull(UserInputHandler.getMsisdnCallback());

        // the core asks for the password sent to that number: the same screen shows the password form
        intent = registerNotificationIntent();
        controller.newIntent(intent);
        idle();
        TextView password = activity.findViewById(R.id.et_number);
        assertEquals(activity.getString(R.string.provisioning_password_hint), password.getHint().toString());
        password.setText("482913");
        activity.findViewById(R.id.bt_send_msisdn).performClick();
        idle();
        assertEquals("482913", UserInput.otp());
        assertEquals(Session.SessionState.REG_STATE_REGISTERED, SessionAPI.getSessionState());
        // provisioned: the screen closes to the home screen
        assertTrue(activity.isFinishing());
        assertEquals(app.getPackageName() + ".intent.action.GO_APP_HOME", shadowOf(app).getNextStartedActivity().getAction());
    }

    private Intent registerNotificationIntent() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static void clickDialogButton(ProvisioningActivity activity, String id, int button) {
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
