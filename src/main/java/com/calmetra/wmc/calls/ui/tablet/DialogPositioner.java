/*
 * This is a global-layout listener that runs once and then removes itself. It pins the dialog
 * window to the top-left, sets its x to the anchor's right edge and centres it vertically on the
 * anchor. It keeps the window inside the screen height, then shifts the arrow so it points at the
 * anchor's centre.
 */
package com.calmetra.wmc.calls.ui.tablet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;

/**
 * Dialog arrow positioner
 *
 */
class DialogPositioner implements ViewTreeObserver.OnGlobalLayoutListener {

    final CallsDialogFragment owner;

    /**
     * This holds the dialog's inflated content view from CallsDialogFragment, not the anchor. Its
     * height and child views drive the placement.
     */
    final View anchorView;

    final Dialog dialog;

    DialogPositioner(CallsDialogFragment frag, View view, Dialog dial) {
        owner = frag;
        anchorView = view;
        dialog = dial;
    }

    @Override
    public void onGlobalLayout() {
        // If the activity is gone, the listener unregisters without moving anything.
        if ((owner.getActivity() == null) ||
                owner.getActivity().isFinishing()) {
            CompatUtils.removeLayoutListener(anchorView.getViewTreeObserver(), this);
            return;
        }

        final int screenHeight = AppUtils.getScreenSize((Context) owner.getActivity()).y - AppUtils.getStatusBarHeight(owner.getActivity());
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        // Calculate the dialog position
        Rect anchor = owner.getArguments().getParcelable("com.singtel.wavee.release.intent.extra.VIEW_ANCHOR");
        // With anchor top 250 and bottom 290, the centre is 270. A content height of 400 then
        // gives y = 270 - 200 = 70.
        int anchorVerticalCenter = (anchor.top + anchor.bottom) / 2;

        // Place the dialog right of the anchor, vertically centered on it
        params.x = anchor.right;
        params.y = anchorVerticalCenter - anchorView.getHeight() / 2;

        // Check if the dialog is placed outside the bounds and if so relocate it vertically
        if (params.y + anchorView.getHeight() > screenHeight) {
            // With a usable screen height of 1150 and y = 800, the bottom edge would reach 1200,
            // so y is clamped to 750.
            params.y = screenHeight - anchorView.getHeight();
        }
        dialog.getWindow().setAttributes(params);

        // Set top margin of the right container
        ViewGroup.MarginLayoutParams rightContainerParams = (ViewGroup.MarginLayoutParams) anchorView.findViewById(
                R.id.rl_right_container).getLayoutParams();
        rightContainerParams.topMargin = 1;

        // Align the arrow with the anchor's vertical center
        View arrow = anchorView.findViewById(R.id.iv_arrow);
        ViewGroup.MarginLayoutParams arrowParams = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
        // A negative y counts as 0 here. With y = 70, an arrow offset of 20 and a 24px arrow, the
        // margin is 270 - 70 - 20 - 12 = 168.
        arrowParams.topMargin = anchorVerticalCenter - (params.y > 0 ? params.y : 0)
                - owner.getArrowOffset(anchorView) - (arrow.getHeight() / 2);
        anchorView.requestLayout();
        // Removing the listener makes it run once, so later layouts, including the one requested
        // just above, do not reposition the window again.
        CompatUtils.removeLayoutListener(anchorView.getViewTreeObserver(), this);
    }
}
