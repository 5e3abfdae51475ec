package standin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewRootImpl;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * Stands in for the phone's window manager giving the input focus: the window of the screen on top
 * gets the focus once it is shown after its resume, and loses it when the screen pauses (Robolectric
 * never tells a window of its focus). The start registers it for the app.
 */
public final class WindowFocus implements Application.ActivityLifecycleCallbacks {

    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void onActivityResumed(Activity activity) {
        // the window is shown after the resume; the window manager tells it afterwards
        main.post(() -> focus(activity, true, 10));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        focus(activity, false, 0);
    }

    /** Tells the screen's window of its focus; a window not yet shown is told once it is (a few tries). */
    private void focus(Activity activity, boolean focus, int tries) {
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        if (root == null && focus && tries > 0 && !activity.isFinishing()) {
            main.post(() -> focus(activity, true, tries - 1));
        } else if (root != null && activity.hasWindowFocus() != focus && (!focus || activity.getWindow().getDecorView().isShown())) {
            ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(focus);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
