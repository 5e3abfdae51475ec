package com.calmetra.wmc.components;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;

/**
 * Detector for the soft keyboard display state.
 */
public class SoftKeyboardDetector implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnPreDrawListener {

    /**
     * Callback for keyboard state changes.
     */
    private KeyboardCallback callback;

    /**
     * Keyboard visible state.
     */
    private boolean keyboardVisible = false;

    /**
     * Skip state for the next layout change notification.
     */
    private boolean skipNextLayout;

    /**
     * Root view reference.
     */
    private View rootView;

    /**
     * Drawing rectangle of the visible screen.
     */
    private Rect visibleFrame;

    /**
     * Layout blocker status.
     */
    private boolean blockPreDraw = false;

    /**
     * Attaches this detector to a certain root view.
     *
     * @param mRootView Root view.
     * @param callback Callback for keyboard state changes.
     */
    public void attach(View mRootView, KeyboardCallback callback) {
        this.callback = callback;
        // Listens on the root view so that layout changes anywhere in the window are reported.
        rootView = mRootView.getRootView();
        visibleFrame = new Rect();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        rootView.getViewTreeObserver().addOnPreDrawListener(this);
    }

    /**
     * Detaches this detector from the root view.
     */
    public void detach() {
        if (rootView != null) {
            CompatUtils.removeLayoutListener(rootView.getViewTreeObserver(), this);
            rootView.getViewTreeObserver().removeOnPreDrawListener(this);
            rootView = null;
            callback = null;
            visibleFrame = null;
        }
    }

    @Override
    public void onGlobalLayout() {
        // Needs attach() first, because rootView, visibleFrame and callback are used without null
        // checks.
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        Point screenSize = AppUtils.getScreenSize(rootView.getContext());
        int realHeight = screenSize.y;

        // calculate screen height difference
        // if > 200, then keyboard is showing.
        int diff = realHeight - visibleFrame.bottom;
        // A difference of 200 or less counts as no keyboard. Example: screen height 1920 and
        // visible bottom 1100 give a diff of 820, reported as shown with 820.
        boolean hasVisibleKeyboard = diff > 200;

        // While the panel is visible, drawing stays blocked until the visible frame reaches the
        // bottom of the screen. Without the panel it is never blocked.
        if (callback.isPanelVisible()) {
            // block drawing while the bottom view edge is not at the screen limit
            if (visibleFrame.bottom == realHeight) {
                blockPreDraw = false;
            } else {
                blockPreDraw = true;
            }
        } else {
            blockPreDraw = false;
        }

        callback.setLayoutBlocked(blockPreDraw);

        // A pending skip swallows exactly one state change. keyboardVisible is left unchanged, so
        // the next layout reports that change.
        if (skipNextLayout && hasVisibleKeyboard != keyboardVisible) {
            skipNextLayout = false;
            return;
        }

        // A layout with no state change also uses up the skip.
        if (skipNextLayout) {
            skipNextLayout = false;
        }

        if (hasVisibleKeyboard != keyboardVisible) {
            keyboardVisible = hasVisibleKeyboard;
            if (keyboardVisible) {
                callback.onKeyboardShown(diff);
            } else {
                callback.onKeyboardHidden();
            }
        }
    }

    /**
     * Suppresses the next notification onLayout() notification.
     */
    public void suppressNextLayout() {
        skipNextLayout = true;
    }

    /**
     * Returning false cancels the current draw pass.
     */
    @Override
    public boolean onPreDraw() {
        // skip drawing while the layout is blocked
        return !blockPreDraw;
    }

    /**
     * Handler for keyboard visibility state changes.
     */
    public interface KeyboardCallback {

        /**
         * Called when the keyboard becomes visible.
         *
         * @param heightDiff Difference in heights.
         */
        void onKeyboardShown(int heightDiff);

        /**
         * Verifies if the panel is currently being displayed.
         *
         * @return True if panel is visible, false otherwise.
         */
        boolean isPanelVisible();

        /**
         * Blocks the current layout to prevent it from flickering while the keyboard is being toggled.
         *
         * @param block Blocking state.
         */
        void setLayoutBlocked(boolean block);

        /**
         * Called when the keyboard becomes hidden.
         */
        void onKeyboardHidden();
    }
}
