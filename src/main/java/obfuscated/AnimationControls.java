/*
 * Declares how to set up an animation's duration, target view, listener and update callback, and
 * how to start it, cancel it and read its progress.
 */
package obfuscated;

import android.view.View;

public interface AnimationControls {
    void start();

    void setDuration(long duration);

    void attachView(View view);

    void setListener(AnimationListener listener);

    void setCallback(AnimationUpdateCallback callback);

    void cancel();

    float getProgress();
}
