/*
 * Shows a body fragment inside a dialog window that sits to the right of an anchor view, with an
 * arrow pointing at the anchor. The factory stores the anchor's screen rectangle, moved up by the
 * status bar height, and a title resource in the arguments, and keeps the body fragment on the
 * instance. onCreateView styles the window, installs a DialogKeyListener that forwards key-up
 * events to the body, and adds the body into fl_body. It also registers a one-shot
 * DialogPositioner that runs after layout. A configuration change registers a fresh positioner,
 * and tearing down the view notifies the optional DialogAction listener.
 */
package com.calmetra.wmc.calls.ui.tablet;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.utils.AppUtils;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Tablet dialog fragment
 *
 * Displays a body fragment in a dialog placed next to an anchor view
 *
 */
public class CallsDialogFragment extends BaseFragment {

    /**
     * Held in a field rather than in the arguments, so an instance built through the public
     * constructor keeps it null and onCreateView adds no child.
     */
    private BaseFragment bodyFragment;

    private DialogAction listener;

    public static CallsDialogFragment newInstance(Activity activity,
                                                  View anchorView,
                                                  BaseFragment bodyFragment,
                                                  int[] location) {
        // A title id of -1 makes bindTitle hide the title view, since only ids above 0 are shown.
        return newInstanceWithTitle(activity, anchorView, -1, bodyFragment, location);
    }

    public static CallsDialogFragment newInstanceWithTitle(Activity activity,
                                                           View anchorView,
                                                           int titleId,
                                                           BaseFragment bodyFragment,
                                                           int[] location) {
        CallsDialogFragment fragment = new CallsDialogFragment();
        Bundle args = new Bundle();
        // The anchor rect is stored only when an anchor view is given, and location must then hold
        // at least x and y. For example, location [100, 300], a status bar of 50 and an 80x40
        // anchor give Rect(100, 250, 180, 290).
        if (null != anchorView) {
            int statusBarHeight = AppUtils.getStatusBarHeight(activity);
            args.putParcelable("com.singtel.wavee.release.intent.extra.VIEW_ANCHOR", new Rect(location[0], location[1] - statusBarHeight, location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight() - statusBarHeight));
        }

        args.putInt("com.singtel.wavee.release.intent.extra.TITLE", titleId);
        fragment.setArguments(args);
        fragment.setBodyFragment(bodyFragment);
        return fragment;
    }

    public CallsDialogFragment() {
        super();
        TAG = "CallsDialog";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DialogManager.cancelDialog("Action bar actions");
        // Each positioner removes itself after one pass, so a new one is needed to place the
        // window and arrow again after the next layout.
        attachPositionListener(getView(), getDialog());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_dialog, containerGroup, false /* attachToRoot */);
        Dialog dialog = getDialog();
        // This runs here, before the dialog's content is set, because Android only accepts window
        // features at that point.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        dialog.getWindow().setDimAmount(0.5f);
        dialog.setOnKeyListener(createKeyListener());
        // getArguments must be non-null here, so the fragment has to come from the factory
        // methods.
        bindTitle(view, getArguments().getInt("com.singtel.wavee.release.intent.extra.TITLE"));

        if (null != bodyFragment) {
            getChildFragmentManager().beginTransaction().replace(R.id.fl_body, bodyFragment).commit();
        }

        // The positioner needs measured sizes, so placement waits for the next global layout
        // instead of happening now.
        attachPositionListener(view, dialog);

        return view;
    }

    @Override
    public void onDestroyView() {
        if (listener != null && this != null) {
            // The listener is told before super tears down the view.
            listener.onAction(this);
        }
        super.onDestroyView();
    }

    /**
     * getView may be null during a configuration change, and nothing is attached then.
     */
    private void attachPositionListener(View view, Dialog dialog) {
        if (null != view && null != dialog) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new DialogPositioner(this, view, dialog));
        }
    }

    private DialogInterface.OnKeyListener createKeyListener() {
        return new DialogKeyListener(this);
    }

    /**
     * Get the vertical offset between the dummy top view and the left container
     *
     * @param view View
     * @return Vertical offset in pixels
     */
    int getArrowOffset(View view) {
        // The result is the vertical distance on screen from the left container down to the dummy
        // top view, for example 420 - 400 = 20. DialogPositioner subtracts it when it places the
        // arrow.
        View leftContainer = view.findViewById(R.id.fl_left_container);
        int[] leftLocation = new int[2];
        leftContainer.getLocationOnScreen(leftLocation);

        View dummyTop = view.findViewById(R.id.v_dummy_top);
        int[] dummyLocation = new int[2];
        dummyTop.getLocationOnScreen(dummyLocation);

        return dummyLocation[1] - leftLocation[1];
    }

    private void setBodyFragment(BaseFragment fragment) {
        bodyFragment = fragment;
    }

    /**
     * DialogKeyListener reads the body through this on every key event.
     */
    final BaseFragment getBodyFragment() {
        return bodyFragment;
    }

    private void bindTitle(View view, int resource) {
        if (view == null)
            return;
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        if (resource > 0) {
            tvTitle.setText(resource);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    public void setListener(DialogAction listener) {
        this.listener = listener;
    }
}
