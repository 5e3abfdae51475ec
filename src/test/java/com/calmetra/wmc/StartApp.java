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
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.EditText;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import android.view.KeyEvent;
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
 * Options: -Dintent=ACTION (with -Ddata=URI) or -Dcomponent=CLASS start another entry point; an ACTION no screen
 * takes (-Dintent=none) shows none: the app runs as the system started it, and the steps come before the user opens it;
 * -Dclick=ID_NAME clicks a view of the last screen. Not a unit test: `mvn test` doesn't pick it up.
 * -Dsteps="STEP; STEP..." (or -Dsteps=@FILE, a step a line) then goes on as a user would, printing the
 * top screen, its dialog and the shown notifications after each step:
 *   click @ID | click TEXT | longclick ...   taps the shown view (dialog first) with that id, or showing that text
 *                                             (an empty field: its hint);
 *   click TEXT @ID                            the view with that id in the row showing TEXT (a row's check box)
 *   click TEXT #N | click NAME                the N-th view showing TEXT; an action bar icon by its name
 *   click @ID #N                              the N-th item shown by that list or grid
 *   type @ID TEXT | type TEXT                 enters TEXT into that field, or the focused (else first) field; not a disabled one
 *   hold @ID SECONDS                          presses the view, holds it SECONDS, lifts the finger
 *   tap @ID | tap TEXT                        a finger taps where the view shows (the view on top there takes it)
 *   back | menu | home                        the back key; the menu key (a screen's overflow menu); the home key (the app goes to the background)
 *   wait SECONDS | screen                     lets SECONDS pass (any other step lets a second pass); prints again
 *   scroll [up]                               swipes the first list (or scroll view) shown a page down, or up
 *   swipe [back]                              swipes the first pager shown to its next page, or back to the one before
 *   pick TEXT                                 picks TEXT from the first drop-down list shown
 *   pull                                      pulls the first refreshable list down until it refreshes
 *   notification TEXT [| ACTION]              opens the notification showing TEXT, or taps its action
 *   start ACTION [URI] [KEY=VALUE...]         starts the app's screen for an intent, as another app would (a share)
 * and, playing the network or the system:
 *   peer METHOD ARGS | user METHOD ARGS       standin.Peer / standin.UserInput (the core's other side)
 *   run package.Class.method ARGS             any static method; ARGS are words, '_' for a space, file:///sdcard/PATH a file's path:
 *     run standin.Phone.inService false|true  the phone goes out of its network's service (its SMS fail) or back into it
 *     run standin.ShadowServiceManagerAPI.failNextInit   the core's next init can't load its configuration (with -Dintent=none: the first)
 *   broadcast ACTION [URI] [KEY=VALUE...]     a system broadcast
 *   service ACTION [URI] [KEY=VALUE...]       starts the app's service for an intent
 * where type=MIME sets the intent's type, data=URI its data, any other KEY an extra: a URI (with ://; file:///sdcard/
 * is the phone's storage) a Uri, URIs joined by ',' a list of them, else a text ('_' for a space). The windows the
 * app adds over every screen (an overlay) are printed and tapped as its dialog is.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int serviceStarts;
    /** The id of each running service's last start. */
    private static final Map<String, Integer> lastStarts = new HashMap<>();
    /** The screens shown, the top last, as the system's back stack. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The intent each screen was asked for by, before the screen named its class in it. */
    private static final Map<Activity, Intent> askedBy = new java.util.IdentityHashMap<>();
    /** The home screen is shown: the app's screens are all stopped. */
    private static boolean background;

    @Test
    public void start() throws Exception {
        standin.Servers.start();
        standin.Mmsc.start();
        Application app = RuntimeEnvironment.getApplication();
        // the window manager gives the screen on top the focus
        app.registerActivityLifecycleCallbacks(new standin.WindowFocus());
        // the app's crash handler ends the process; here a crash is printed and the phone goes on
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("CRASH on " + thread.getName() + ":");
            e.printStackTrace(System.out);
        });
        System.out.println("Application: " + app.getClass().getName() + " (package " + app.getPackageName() + ")");
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            // as a user accepting the system's permission dialog
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        Intent intent = firstIntent(app);
        for (int screen = 0; intent != null && screen < 8; screen++) {
            show(intent);
            intent = shadowOf(app).getNextStartedActivity();
        }
        String click = System.getProperty("click");
        String steps = System.getProperty("steps", "");
        if (click != null && !click.isEmpty()) {
            steps = "click @" + click + ";" + steps;
        }
        if (steps.startsWith("@")) {
            steps = new String(Files.readAllBytes(Paths.get(steps.substring(1))), StandardCharsets.UTF_8);
        }
        for (String step : steps.split("[;\n]")) {
            if (!step.trim().isEmpty() && !step.trim().startsWith("#")) {
                System.out.println();
                System.out.println("> " + step.trim());
                try {
                    step(step.trim());
                    settle();
                } catch (RuntimeException | ReflectiveOperationException e) {
                    System.out.println("Step failed: " + (e instanceof InvocationTargetException ? e.getCause() : e));
                    e.printStackTrace(System.out);
                }
            }
        }
    }

    /** One step of -Dsteps, as a user (or, for run/peer/user/broadcast, the network or the system) does it. */
    private static void step(String step) throws Exception {
        String[] words = step.split("\\s+", 2);
        String verb = words[0];
        String rest = words.length > 1 ? words[1] : "";
        Application app = RuntimeEnvironment.getApplication();
        switch (verb) {
            case "click":
            case "longclick":
                click(find(rest), verb.equals("longclick"));
                break;
            case "type": {
                // the field named, else the one with the window's focus (where the keyboard types), else the first shown
                Dialog shown = shownDialog();
                View focused = shown != null ? shown.getCurrentFocus() : top().getWindow().getCurrentFocus();
                View view = rest.startsWith("@") ? find(rest.split("\\s+", 2)[0]) : focused instanceof EditText ? focused : find(EditText.class);
                String text = rest.startsWith("@") ? (rest.contains(" ") ? rest.split("\\s+", 2)[1] : "") : rest;
                if (!view.isEnabled()) {
                    System.out.println("(disabled: nothing happens)");
                } else {
                    ((TextView) view).setText(text);
                }
                break;
            }
            case "back": {
                // the back key pressed and lifted, as the phone hands it to the dialog or screen on top
                Dialog dialog = shownDialog();
                android.view.Window.Callback target = dialog != null ? dialog : top();
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            }
            case "menu":
                top().onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
                break;
            case "tap": {
                // a finger tapping the screen where the view shows: the view on top there takes it, as on the phone;
                // the screen is looked at a moment later (what the tap shows may go again after a while)
                View view = find(rest);
                int[] at = new int[2];
                view.getLocationInWindow(at);
                float x = at[0] + view.getWidth() / 2f;
                float y = at[1] + view.getHeight() / 2f;
                long down = android.os.SystemClock.uptimeMillis();
                view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                break;
            }
            case "home":
                // the launcher comes up: the screen on top pauses and stops, the app's screens stay as they are
                screens.get(screens.size() - 1).pause().stop();
                background = true;
                break;
            case "hold": {
                // a finger pressed on the view, held SECONDS, then lifted
                View view = find(rest.substring(0, rest.lastIndexOf(' ')));
                int[] at = new int[2];
                view.getLocationInWindow(at);
                float x = at[0] + view.getWidth() / 2f;
                float y = at[1] + view.getHeight() / 2f;
                long down = android.os.SystemClock.uptimeMillis();
                // the press alone makes the long click once the system's long-press time has passed;
                // it goes where the view shows, through the views that hold it (a balloon's container)
                view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                pass(Double.parseDouble(rest.substring(rest.lastIndexOf(' ') + 1)));
                long up = android.os.SystemClock.uptimeMillis();
                view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, up, android.view.MotionEvent.ACTION_UP, x, y, 0));
                break;
            }
            case "wait":
                // time passes for the app's own clocks too; the step's last second passes as every step's does
                pass(Double.parseDouble(rest) - 1);
                break;
            case "peer":
                run("standin.Peer." + rest);
                break;
            case "user":
                run("standin.UserInput." + rest);
                break;
            case "run":
                run(rest);
                break;
            case "broadcast":
                app.sendBroadcast(intent(rest));
                break;
            case "start":
                show(intent(rest).setPackage(app.getPackageName()));
                break;
            case "service": {
                // as the system starts the service that takes the intent (another app's, or the phone's)
                Intent intent = intent(rest).setPackage(app.getPackageName());
                android.content.pm.ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
                if (resolved == null) {
                    throw new IllegalArgumentException("no service for " + intent);
                }
                app.startService(intent.setClassName(resolved.serviceInfo.packageName, resolved.serviceInfo.name));
                break;
            }
            case "notifications":
                break;
            case "notification": {
                // notification TEXT [ACTION TITLE]: opens the notification showing TEXT, or taps one of its actions
                String[] parts = rest.split("\\s+\\|\\s+", 2);
                Notification shown = notification(parts[0]);
                if (parts.length == 1) {
                    shown.contentIntent.send();
                } else {
                    for (Notification.Action action : shown.actions == null ? new Notification.Action[0] : shown.actions) {
                        if (parts[1].equalsIgnoreCase(String.valueOf(action.title))) {
                            action.actionIntent.send();
                            return;
                        }
                    }
                    throw new IllegalArgumentException("no action " + parts[1]);
                }
                break;
            }
            case "scroll": {
                // a swipe of a page on the first list or scroll view shown: down, or up
                View scrolled = find(android.widget.AbsListView.class, android.widget.ScrollView.class);
                boolean up = rest.equals("up");
                if (scrolled instanceof android.widget.AbsListView) {
                    android.widget.AbsListView list = (android.widget.AbsListView) scrolled;
                    int page = Math.max(1, list.getLastVisiblePosition() - list.getFirstVisiblePosition());
                    list.setSelection(Math.max(0, up ? list.getFirstVisiblePosition() - page : list.getLastVisiblePosition()));
                } else {
                    scrolled.scrollBy(0, up ? -scrolled.getHeight() : scrolled.getHeight());
                }
                break;
            }
            case "swipe": {
                // a finger drawn across the first pager shown, from one side to the other
                View pager = find(android.support.v4.view.ViewPager.class);
                float from = rest.equals("back") ? pager.getWidth() * 0.1f : pager.getWidth() * 0.9f;
                float to = pager.getWidth() - from;
                long down = android.os.SystemClock.uptimeMillis();
                for (int i = 0; i <= 4; i++) {
                    int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 4 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
                    pager.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 40, action, from + (to - from) * Math.min(i, 3) / 3, pager.getHeight() / 2f, 0));
                }
                break;
            }
            case "pick": {
                // the drop-down list opened and its item showing TEXT tapped
                android.widget.Spinner list = (android.widget.Spinner) find(android.widget.Spinner.class);
                for (int i = 0; i < list.getCount(); i++) {
                    if (first(list.getAdapter().getDropDownView(i, null, list), v -> v instanceof TextView
                            && ((TextView) v).getText().toString().equalsIgnoreCase(rest)) != null) {
                        list.setSelection(i);
                        return;
                    }
                }
                throw new IllegalArgumentException("no " + rest + " in the list");
            }
            case "pull": {
                // a pull down on the first refreshable list shown, as far as the layout asks for a refresh
                android.support.v4.widget.SwipeRefreshLayout layout = (android.support.v4.widget.SwipeRefreshLayout)
                        find(android.support.v4.widget.SwipeRefreshLayout.class);
                layout.setRefreshing(true);
                org.robolectric.util.ReflectionHelpers.<android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener>getField(
                        layout, "mListener").onRefresh();
                break;
            }
            case "screen":
                break;
            default:
                throw new IllegalArgumentException("unknown step " + verb);
        }
    }

    /** Runs a static method "package.Class.method arg arg...", each word converted to the parameter's type. */
    private static void run(String call) throws Exception {
        String[] words = call.split("\\s+");
        int dot = words[0].lastIndexOf('.');
        Class<?> cls = Class.forName(words[0].substring(0, dot));
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        for (Method method : cls.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            boolean varargs = method.isVarArgs();
            if (!method.getName().equals(words[0].substring(dot + 1))
                    || (varargs ? args.length < types.length - 1 : args.length != types.length)) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (varargs && i == types.length - 1) {
                    String[] tail = Arrays.copyOfRange(args, i, args.length);
                    Object array = Array.newInstance(types[i].getComponentType(), tail.length);
                    for (int j = 0; j < tail.length; j++) {
                        Array.set(array, j, value(types[i].getComponentType(), tail[j]));
                    }
                    values[i] = array;
                } else {
                    values[i] = value(types[i], args[i]);
                }
            }
            Object result = method.invoke(null, values);
            if (method.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
            return;
        }
        throw new NoSuchMethodException(call);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object value(Class<?> type, String word) {
        if (word.equals("null")) {
            return null;
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(word);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(word);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(word);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(word);
        } else if (type == URI.class) {
            return URI.create(word);
        } else if (type == com.dortatra.wcl.URI.class) {
            return new com.dortatra.wcl.URI(word);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<? extends Enum>) type, word);
        } else if (word.startsWith("file:///sdcard/")) {
            // a file of the phone's storage, by its path there
            return uri(word).getPath();
        }
        return word.replace('_', ' ');
    }

    /** An intent for "ACTION [URI] [KEY=VALUE...]" (see the class comment). */
    private static Intent intent(String words) {
        String[] parts = words.split("\\s+");
        Intent intent = new Intent(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            String[] extra = parts[i].matches("[\\w.]+=.*") ? parts[i].split("=", 2) : new String[] {"data", parts[i]};
            if (extra[0].equals("data")) {
                intent.setDataAndType(Uri.parse(extra[1]), intent.getType());
            } else if (extra[0].equals("type")) {
                intent.setDataAndType(intent.getData(), extra[1]);
            } else if (extra[1].contains("://") && extra[1].contains(",")) {
                ArrayList<Uri> uris = new ArrayList<>();
                for (String uri : extra[1].split(",")) {
                    uris.add(uri(uri));
                }
                intent.putParcelableArrayListExtra(extra[0], uris);
            } else if (extra[1].contains("://")) {
                intent.putExtra(extra[0], uri(extra[1]));
            } else {
                intent.putExtra(extra[0], extra[1].replace('_', ' '));
            }
        }
        return intent;
    }

    /** The URI; file:///sdcard/ is the phone's storage of public folders (DCIM, Download), as its /sdcard link is. */
    private static Uri uri(String uri) {
        return Uri.parse(uri.replace("file:///sdcard/", Uri.fromFile(android.os.Environment.getExternalStoragePublicDirectory("")) + "/"));
    }

    /** The view of the top screen (a shown dialog first) with id @NAME, or the one showing TEXT. */
    private static View find(String what) {
        Application app = RuntimeEnvironment.getApplication();
        if (what.contains(" @")) {
            // TEXT @ID: the view with that id in the row that shows TEXT, such as a row's check box
            int at = what.lastIndexOf(" @");
            int id = app.getResources().getIdentifier(what.substring(at + 2), "id", app.getPackageName());
            for (View v = find(what.substring(0, at)); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (first(v, held -> held.getId() == id) != null) {
                    return first(v, held -> held.getId() == id);
                }
            }
        }
        for (View root : roots()) {
            View found;
            if (what.matches("@\\S+ #\\d+")) {
                // @ID #N: the N-th item shown by that list or grid (the one shown: several panels may hold lists of one id)
                int list = app.getResources().getIdentifier(what.substring(1, what.indexOf(' ')), "id", app.getPackageName());
                View shown = first(root, v -> v.getId() == list);
                found = shown == null ? null : ((ViewGroup) shown).getChildAt(Integer.parseInt(what.substring(what.indexOf('#') + 1)) - 1);
            } else if (what.startsWith("@")) {
                // the one shown: a hidden panel may hold a view of the same id
                int id = app.getResources().getIdentifier(what.substring(1), "id", app.getPackageName());
                found = first(root, v -> v.getId() == id);
            } else {
                // TEXT #N: the N-th view showing TEXT (the first by default); an action icon by its name
                boolean nth = what.matches(".* #\\d+");
                String text = nth ? what.substring(0, what.lastIndexOf(" #")) : what;
                int n = nth ? Integer.parseInt(what.substring(what.lastIndexOf('#') + 1)) : 1;
                skip = n - 1;
                found = withText(root, text, true);
                if (found == null) {
                    skip = n - 1;
                    found = withTag(root, text);
                }
                if (found == null) {
                    skip = n - 1;
                    found = withText(root, text, false);
                }
                if (found == null) {
                    // an empty field by the hint it shows
                    skip = n - 1;
                    found = first(root, v -> v instanceof EditText && ((EditText) v).length() == 0
                            && text.equalsIgnoreCase(String.valueOf(((EditText) v).getHint())) && skip-- == 0);
                }
            }
            if (found != null) {
                return found;
            }
        }
        for (View root : roots()) {
            if (what.startsWith("@") && root.findViewById(app.getResources().getIdentifier(what.substring(1).split(" ")[0], "id", app.getPackageName())) != null) {
                throw new IllegalArgumentException("hidden from the user (it or a view holding it is not shown): " + what);
            }
        }
        throw new IllegalArgumentException("not on the screen: " + what);
    }

    /** Matches still to pass over before the one wanted (TEXT #N). */
    private static int skip;

    /** A clickable view named by its tag, as the action bar's icons are. */
    private static View withTag(View view, String name) {
        return first(view, v -> v.isClickable() && name.equals(v.getTag()) && skip-- == 0);
    }

    @SafeVarargs
    private static View find(Class<? extends View>... types) {
        for (View root : roots()) {
            for (Class<? extends View> type : types) {
                View found = first(root, type::isInstance);
                if (found != null) {
                    return found;
                }
            }
        }
        throw new IllegalArgumentException("no " + types[0].getSimpleName() + " on the screen");
    }

    private static List<View> roots() {
        // the windows over every screen, then (unless the home screen shows) the dialog on top and the screen
        List<View> roots = windows();
        Dialog dialog = shownDialog();
        if (dialog != null && !background) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (!background) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private static View withText(View view, String text, boolean exact) {
        // an action bar icon is known by its tag; a tab named so that shows its name counts once
        return first(view, v -> (v.isClickable() && text.equals(v.getTag()) || v instanceof TextView
                && !(v.getParent() instanceof View && text.equals(((View) v.getParent()).getTag()))
                && (exact ? ((TextView) v).getText().toString().equalsIgnoreCase(text)
                        : ((TextView) v).getText().toString().toLowerCase().contains(text.toLowerCase()))) && skip-- == 0);
    }

    /** The first view shown, depth first, that matches (a hidden view hides what it holds). */
    private static View first(View view, java.util.function.Predicate<View> match) {
        if (!shown(view)) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest clickable view or list row that holds it, as a finger would. */
    private static void click(View view, boolean longClick) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (longClick ? v.isLongClickable() : v.isClickable()) {
                if (!v.isEnabled()) {
                    System.out.println("(disabled: nothing happens)");
                } else if (longClick) {
                    v.performLongClick();
                } else {
                    v.performClick();
                }
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                // a list that takes no item taps: the tap lands on the clickable view the item holds
                View held = list.getOnItemClickListener() == null ? first(v, View::isClickable) : null;
                if (held != null && !longClick) {
                    held.performClick();
                } else if (!longClick) {
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                }
                return;
            }
        }
        throw new IllegalArgumentException("nothing to click at " + view);
    }


    private static Notification notification(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            if (describe(shown).toLowerCase().contains(text.toLowerCase())) {
                return shown;
            }
        }
        throw new IllegalArgumentException("no notification shows " + text);
    }

    private static String describe(Notification shown) {
        StringBuilder text = new StringBuilder().append(shown.extras.getCharSequence(Notification.EXTRA_TITLE))
                .append(": ").append(shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        for (Notification.Action action : shown.actions == null ? new Notification.Action[0] : shown.actions) {
            text.append(" [").append(action.title).append(']');
        }
        return text.toString();
    }

    /** The screen on top: the last started activity that hasn't finished. */
    private static Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /** Lets the app and its threads run, shows the screens it started, closes finished ones, prints the top. */
    private static void settle() throws ClassNotFoundException {
        idle();
        Intent intent;
        boolean shown = false;
        for (int screen = 0; screen < 8 && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; screen++) {
            shown = show(intent) != null;
        }
        Activity closed = null;
        while (screens.size() > 1 && top().isFinishing()) {
            ActivityController<? extends Activity> done = screens.remove(screens.size() - 1);
            close(done);
            closed = done.get();
        }
        if (closed != null) {
            screens.get(screens.size() - 1).restart().start();
            try {
                // the system hands what the closed screen set back to the one that started it for a result
                shadowOf(top()).receiveResult(askedBy.getOrDefault(closed, closed.getIntent()), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without asking for a result
            }
            screens.get(screens.size() - 1).resume();
            // what the uncovered screen does then (another screen, or its own end) shows in the same step
            settle();
            return;
        } else if (!shown) {
            print(background || screens.isEmpty() ? null : top());
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("Notification: " + describe(notification));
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
        // a single-task screen already running (or one asked for with CLEAR_TOP) takes the intent, and the screens
        // above it close; a single-top one (or one asked for with SINGLE_TOP) takes it when on top
        int launchMode;
        try {
            launchMode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            launchMode = android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        }
        boolean singleTop = launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean stopped = background;
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> running = screens.get(i);
            if (running.get().getClass() == cls && !running.get().isFinishing() && (clearTop || singleTop && i == screens.size() - 1)) {
                while (screens.size() > i + 1) {
                    close(screens.remove(screens.size() - 1));
                }
                if (!singleTop && launchMode == android.content.pm.ActivityInfo.LAUNCH_MULTIPLE) {
                    // CLEAR_TOP alone: the screen itself finishes too, and a new one takes the intent
                    close(screens.remove(i));
                    stopped = true;
                    break;
                }
                background = false;
                running.newIntent(intent);
                if (!running.get().getWindow().getDecorView().hasWindowFocus()) {
                    running.restart().start().resume();
                }
                idle();
                print(running.get());
                return running.get();
            }
        }
        // the screen below pauses and stops (unless the app was in the background), or, if it was finishing, goes
        if (!screens.isEmpty()) {
            ActivityController<? extends Activity> below = screens.get(screens.size() - 1);
            if (below.get().isFinishing()) {
                close(screens.remove(screens.size() - 1));
            } else if (!stopped) {
                below.pause().stop();
            }
        }
        background = false;
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, new Intent(intent)).setup();
        askedBy.put(controller.get(), intent);
        screens.add(controller);
        idle();
        print(controller.get());
        return controller.get();
    }

    /** Ends a screen that was shown, whatever state it reached. */
    private static void close(ActivityController<? extends Activity> screen) {
        try {
            screen.pause().stop().destroy();
        } catch (RuntimeException | Error e) {
            screen.destroy();
        }
    }

    /** Lets the second a user's step takes pass. */
    private static void idle() {
        pass(1);
    }

    /** Lets SECONDS pass on the app's clocks and for its own threads, a frame drawn every 50 ms. */
    private static void pass(double seconds) {
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runStartedServices();
            draw();
            try {
                Thread.sleep(50); // the app's own threads
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Draws the top screen, as the display does each frame: scrolls and slides run their animations there. */
    private static void draw() {
        if (!screens.isEmpty() && !top().isFinishing()) {
            View decor = top().getWindow().getDecorView();
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                        android.graphics.Bitmap.Config.ARGB_8888)));
            }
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
            destroyIfStopped(name);
            ServiceController<? extends Service> controller = services.get(name);
            try {
                if (controller == null) {
                    System.out.println("Starting service " + name);
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, controller);
                }
                lastStarts.put(name, ++serviceStarts);
                controller.withIntent(intent).startCommand(0, serviceStarts);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (String name : new ArrayList<>(services.keySet())) {
            destroyIfStopped(name);
        }
    }

    /**
     * Destroys the service if it stopped itself, as the system does: by stopSelf(), or by stopSelf(id) with the id of
     * its last start (an older id stops nothing). Its foreground notification goes with it; a new start creates it afresh.
     */
    private static void destroyIfStopped(String name) {
        ServiceController<? extends Service> controller = services.get(name);
        org.robolectric.shadows.ShadowService service = controller == null ? null : shadowOf(controller.get());
        if (service != null && service.isStoppedBySelf() && (service.getStopSelfId() == lastStarts.get(name)
                || service.getStopSelfResultId() == lastStarts.get(name) || service.getStopSelfId() == 0 && service.getStopSelfResultId() == 0)) {
            controller.destroy();
            services.remove(name);
        }
    }

    /** The dialog on top: the newest one still shown (one closed above another uncovers it). */
    private static Dialog shownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Prints the screen (null: the home screen), its dialog and the windows the app added over every screen. */
    private static void print(Activity activity) {
        Dialog dialog = shownDialog();
        if (activity == null) {
            System.out.println("Screen: home (the app in the background)");
        } else {
            System.out.println("Screen: " + activity.getClass().getName()
                    + (activity.isFinishing() ? " (finishing)" : "") + ", title: " + activity.getTitle());
            printViews(activity.getWindow().getDecorView(), "  ");
            if (dialog != null) {
                System.out.println("Dialog:");
                printViews(dialog.getWindow().getDecorView(), "  ");
            }
        }
        for (View window : windows()) {
            System.out.println("Window:");
            printViews(window, "  ");
        }
    }

    /** The windows the app added over every screen (an overlay), shown. */
    private static List<View> windows() {
        List<View> shown = new ArrayList<>();
        Object windows = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews()) {
            if (((android.view.WindowManager.LayoutParams) window.getLayoutParams()).type >= android.view.WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW
                    && window.getVisibility() == View.VISIBLE) {
                shown.add(window);
            }
        }
        return shown;
    }

    /** Whether the view shows where its parent does: visible, and no page of a pager scrolled off it. */
    private static boolean shown(View view) {
        View pager = view.getParent() instanceof android.support.v4.view.ViewPager ? (View) view.getParent() : null;
        return view.getVisibility() == View.VISIBLE && (pager == null
                || view.getRight() > pager.getScrollX() && view.getLeft() < pager.getScrollX() + pager.getWidth());
    }

    private static void printViews(View view, String indent) {
        if (!shown(view)) {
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
        } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
            // an empty field shows its hint
            System.out.println(indent + view.getClass().getSimpleName() + id + " (empty): " + ((EditText) view).getHint());
        } else if (view.isClickable() && view.getTag() instanceof String) {
            System.out.println(indent + view.getClass().getSimpleName() + id + " [" + view.getTag() + "] (clickable)");
        } else if ((view.isClickable() || view instanceof android.widget.Checkable) && !id.isEmpty()) {
            // a box the row takes the taps for still shows whether it is on
            System.out.println(indent + view.getClass().getSimpleName() + id + (view.isClickable() ? " (clickable" : " (not clickable")
                    + (view instanceof android.widget.Checkable ? ((android.widget.Checkable) view).isChecked() ? ", on" : ", off" : "")
                    + (view.isSelected() ? ", selected" : "") + (view.isEnabled() ? "" : ", disabled") + ")");
        } else if (view.isClickable() && view.getTag() instanceof String) {
            System.out.println(indent + view.getClass().getSimpleName() + " (clickable): " + view.getTag());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent);
            }
        }
    }
}
