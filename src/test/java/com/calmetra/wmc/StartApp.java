package com.calmetra.wmc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app under Robolectric and prints each screen it shows: `mvn -q test -Pstart`.
 * Options: -Dintent=ACTION (with -Ddata=URI) or -Dcomponent=CLASS start another entry point;
 * -Dclick=ID_NAME clicks a view of the last screen. Not a unit test: `mvn test` doesn't pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int serviceStarts;

    @Test
    public void start() throws Exception {
        standin.Phone.setUp();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + " (package " + app.getPackageName() + ")");
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            // as a user accepting the system's permission dialog
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        Intent intent = firstIntent(app);
        Activity activity = null;
        for (int screen = 0; intent != null && screen < 8; screen++) {
            activity = show(intent);
            intent = shadowOf(app).getNextStartedActivity();
        }
        String click = System.getProperty("click");
        if (activity != null && click != null && !click.isEmpty()) {
            int id = app.getResources().getIdentifier(click, "id", app.getPackageName());
            View view = activity.findViewById(id);
            System.out.println("Clicking @id/" + click + (view == null ? ": not on the screen" : ""));
            if (view != null) {
                view.performClick();
                idle();
                print(activity);
                for (int screen = 0; screen < 8 && (intent = shadowOf(app).getNextStartedActivity()) != null; screen++) {
                    show(intent);
                }
            }
        }
    }

    private static Intent firstIntent(Application app) throws ClassNotFoundException {
        String action = System.getProperty("intent");
        String component = System.getProperty("component");
        String data = System.getProperty("data");
        Intent intent;
        if (component != null && !component.isEmpty()) {
            intent = new Intent().setComponent(new ComponentName(app, component));
        } else if (action != null && !action.isEmpty()) {
            intent = new Intent(action).setPackage(app.getPackageName());
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        if (intent != null && data != null && !data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        return intent;
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null) {
            android.content.pm.ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0);
            if (resolved == null) {
                System.out.println("No activity for " + intent);
                return null;
            }
            component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        System.out.println();
        System.out.println("Starting " + cls.getName() + (intent.getAction() != null ? " (" + intent.getAction() + ")" : ""));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        print(controller.get());
        return controller.get();
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            runStartedServices();
        }
    }

    /** Runs the services that the app started, as the system would: Robolectric only records them. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                System.out.println("No service for " + intent);
                continue;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            try {
                if (controller == null) {
                    System.out.println("Starting service " + name);
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, controller);
                }
                controller.withIntent(intent).startCommand(0, ++serviceStarts);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : "") + ", title: " + activity.getTitle());
        printViews(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printViews(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void printViews(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " @" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + id + ": " + ((TextView) view).getText());
        } else if (view.isClickable() && !id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + " (clickable)");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent);
            }
        }
    }
}
