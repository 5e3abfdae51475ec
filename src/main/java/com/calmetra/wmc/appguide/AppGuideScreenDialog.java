/*
 * Full-screen, dimmed dialog fragment that shows a list of guide items over the current screen.
 * The list travels in the fragment arguments. onCreateView inflates the screen, registers an
 * AppGuideLayoutListener that adds one view per item after layout, and posts a DismissRunnable.
 * For the first 2000 ms the dialog cannot be cancelled; after that, a touch on the container or a
 * cancel marks every item's labels as seen in preferences and closes it. updateGuides swaps in a
 * new list and rebuilds the views, and the listener calls the three apply methods for each item.
 */
package com.calmetra.wmc.appguide;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AppGuideScreenDialog extends DialogFragment {
    private View mDialogView;
    /**
     * Package-visible so AppGuideLayoutListener can iterate it; also the source of the keys
     * markAllGuidesSeen writes.
     */
    List<AppGuideItem> mGuideItems;

    public static AppGuideScreenDialog newInstance(ArrayList<AppGuideItem> guideItems) {
        ReportManagerAPI.debug("AppGuideScreenDialog", "newInstance. instantiate new AppGuideScreenDialog");

        AppGuideScreenDialog dialog = new AppGuideScreenDialog();

        Bundle args = new Bundle();
        // Keeping the list in the arguments lets onCreate read it back when the system recreates
        // the fragment.
        args.putParcelableArrayList("com.singtel.wavee.release.intent.extra.EXTRA_APP_GUIDES_LIST", guideItems);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGuideItems = getArguments().getParcelableArrayList("com.singtel.wavee.release.intent.extra.EXTRA_APP_GUIDES_LIST");
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        // With no dialog the fragment is shown as an embedded view, so showsDialog is turned off
        // before the base class would try to put the view into a dialog.
        if (getDialog() == null) super.setShowsDialog(false);
        super.onActivityCreated(arg0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        mDialogView = inflater.inflate(R.layout.app_guide_screen, container, false);
        applyScreenSize();

        if (getDialog() != null) {
            // Has to run before the dialog's content is set, which the base class does after
            // onCreateView returns.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            //Transparent background
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            //No blur behind the dialog, only the dim layer
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            getDialog().getWindow().setDimAmount(0.6f);
            getDialog().setCanceledOnTouchOutside(false);
        }

        // Starts non-cancellable, so back presses and touches outside do nothing until
        // allowDismissOnTouch runs.
        setCancelable(false);

        addLayoutListener((RelativeLayout) mDialogView.findViewById(R.id.ll_dialog_container));

        //Allow dismissing app guide screen after timer runs out
        new Handler().postDelayed(new DismissRunnable(this), 2000);

        return mDialogView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //Apply again the same screen size in configuration changes, to keep the size match_parent
        if (mDialogView != null) {
            applyScreenSize();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only reachable once allowDismissOnTouch has made the dialog cancellable, for example by
        // a back press.
        markAllGuidesSeen();
        super.onCancel(dialog);
    }

    private void applyScreenSize() {
        if (getActivity() != null && mDialogView != null) {
            //Make the dialog view at least as big as the screen
            Point screenSize = AppUtils.getScreenSize((Context) getActivity());
            // Minimums rather than exact sizes, so the view fills at least the size
            // AppUtils.getScreenSize reports.
            mDialogView.setMinimumWidth(screenSize.x);
            mDialogView.setMinimumHeight(screenSize.y);
        }
    }

    final void allowDismissOnTouch() {
        // Called from DismissRunnable; from then on any touch on the container marks the guides
        // seen and dismisses.
        setCancelable(true);
        ((RelativeLayout) mDialogView.findViewById(R.id.ll_dialog_container))
                .setOnTouchListener(new DismissOnTouchListener(this));
    }

    final void markAllGuidesSeen() {
        for (AppGuideItem guideItem : mGuideItems) {
            for (String key : guideItem.getLabels()) {
                // Each label string is used directly as a preference key and set to true.
                AppPreferences.putBoolean(getActivity(), key, true);
            }
        }
    }

    public void updateGuides(ArrayList<AppGuideItem> guideItems) {
        ReportManagerAPI.debug("AppGuideScreenDialog", "updateAppGuide. mDialogView=" + mDialogView);
        // Before onCreateView the view is null, the call does nothing and the new list is not
        // kept.
        if (mDialogView != null) {
            RelativeLayout container = (RelativeLayout) mDialogView.findViewById(R.id.ll_dialog_container);

            // Clean previous views to add the new ones
            container.removeAllViews();

            // Replacing the list also changes which labels markAllGuidesSeen will mark.
            mGuideItems = guideItems;
            addLayoutListener(container);
        }
    }

    private void addLayoutListener(ViewGroup container) {
        // With no container or no items there is nothing to show, so the dialog closes itself.
        if (container == null || mGuideItems == null) {
            dismiss();
        } else {
            ViewTreeObserver observer = container.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new AppGuideLayoutListener(this, container));
        }
    }

    void applyImageLayout(ImageView imageView, AppGuideItem guideItem) {
        // The cast requires the image to sit inside a LinearLayout in both inflated layouts.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Indices 0 to 3 are read as left, top, right, bottom; vertical values become margins and
        // horizontal ones padding, all in pixels. For example, {8,4,8,0} gives 8 px side padding,
        // a 4 px top margin and no bottom margin.
        int[] margins = guideItem.getMargins();
        params.topMargin = margins[1];
        params.bottomMargin = margins[3];
        imageView.setPadding(margins[0], 0, margins[2], 0);
        // -1 keeps the gravity set in the layout.
        if (guideItem.getMarginTop() != -1) {
            params.gravity = guideItem.getMarginTop();
        }
        // The value is used as a drawable resource id.
        imageView.setImageResource(guideItem.getHeight());

        imageView.setLayoutParams(params);
    }

    void applyTextLayout(TextView textView, AppGuideItem guideItem) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // Read as left, top, right, bottom margins in that order, so the array needs at least four
        // entries.
        int[] offsets = guideItem.getOffsets();
        params.leftMargin = offsets[0];
        params.topMargin = offsets[1];
        params.rightMargin = offsets[2];
        params.bottomMargin = offsets[3];
        if (guideItem.getTextSize() != -1) {
            params.gravity = guideItem.getTextSize();
        }
        textView.setText(guideItem.getText());
        // -1f keeps the layout's text size; any other value is taken in pixels, not scaled units.
        if (guideItem.getScale() != -1f) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, guideItem.getScale());
        }

        textView.setLayoutParams(params);
    }

    void applyContainerLayout(View viewAppGuide, AppGuideItem guideItem) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewAppGuide.getLayoutParams();
        // These values become the item view's outer margins within the container.
        int[] padding = guideItem.getPaddings();
        params.leftMargin = padding[0];
        params.topMargin = padding[1];
        params.rightMargin = padding[2];
        params.bottomMargin = padding[3];

        // Each corner adds one vertical and one horizontal parent-alignment rule; a value matching
        // no case adds none, leaving the view at the container's top left.
        switch (guideItem.getPosition()) {
            case TOP_LEFT:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case TOP_RIGHT:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case BOTTOM_LEFT:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case BOTTOM_RIGHT:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }

        // -1 stretches the view to the container's width; the height stays as inflated.
        if (guideItem.getWidth() != -1) {
            params.width = guideItem.getWidth();
        } else {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        viewAppGuide.setLayoutParams(params);
    }
}
