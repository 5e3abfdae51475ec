package com.calmetra.wmc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.debugtools.ui.ManualConfigurationActivity;
import com.singtel.wavee.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.ShadowServiceManagerAPI;

/** As a user reaches it: the core fails its first init; the error offers the debug tools or a new try. */
@RunWith(RobolectricTestRunner.class)
public class InitErrorTest {

    @Test
    public void initErrorOpensManualConfigurationOrTriesAgain() throws Exception {
        Application app = TestApp.grantPermissions();
        ShadowServiceManagerAPI.failNextInit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Robolectric.buildService(JoynService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Dialog error = ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("COMLib initialization error")).getDialog();
        assertEquals(app.getString(R.string.error_code_initialization), TestApp.text(error.getWindow().getDecorView(), R.id.tv_custom_dialog_message));

        error.findViewById(R.id.inc_custom_dialog_button_negative).performClick();
        assertEquals(ManualConfigurationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        error.findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(TabNavActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
