/*
 * Defers a preview placement: two sets of edge coordinates are captured when the runnable is
 * built, and when it runs they are reduced to sizes that the fragment turns into a position and
 * applies.
 */
package com.calmetra.wmc.calls.ui;

import android.graphics.Rect;

/**
 * Class responsible for positioning the preview view
 */
class DialerBoundsRunnable implements Runnable {
    final CallOngoingFragment.PreviewLayoutListener listener;
    final int rightA;
    final int leftA;
    final int bottomA;
    final int topA;
    final int rightB;
    final int leftB;
    final int bottomB;
    final int topB;
    final CallOngoingFragment fragment;
    /**
     * Passed through unchanged to computePreviewBox together with the computed sizes.
     */
    final Rect previewBox;

    DialerBoundsRunnable(final CallOngoingFragment.PreviewLayoutListener listener,
                         final int rightA,
                         final int leftA,
                         final int bottomA,
                         final int topA,
                         final int rightB,
                         final int leftB,
                         final int bottomB,
                         final int topB,
                         final CallOngoingFragment fragment,
                         final Rect previewBox) {
        this.listener = listener;
        this.rightA = rightA;
        this.leftA = leftA;
        this.bottomA = bottomA;
        this.topA = topA;
        this.rightB = rightB;
        this.leftB = leftB;
        this.bottomB = bottomB;
        this.topB = topB;
        this.fragment = fragment;
        this.previewBox = previewBox;
    }

    @Override
    public void run() {
        // Each size is the far edge minus the near edge, for example leftA 100 and rightA 300 give
        // widthA 200, and topA 200 and bottomA 500 give heightA 300.
        int widthA = rightA - leftA;
        int heightA = bottomA - topA;

        // The B sizes are derived the same way; computePreviewBox takes them interleaved as
        // widthA, widthB, heightA, heightB, not grouped by set.
        int widthB = rightB - leftB;
        int heightB = bottomB - topB;

        // Retrieve the position where the preview must be located
        int[] newPosition = fragment.computePreviewBox(widthA, widthB, heightA, heightB, previewBox);
        // Apply computed position to the UI
        fragment.applyPreviewPosition(newPosition);
    }
}
