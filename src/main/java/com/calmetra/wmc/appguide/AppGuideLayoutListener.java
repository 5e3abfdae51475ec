/*
 * Builds the guide views once the dialog's container has been laid out. On its first global-layout
 * callback it unregisters itself. Then, for each guide item held by the dialog, it inflates a
 * layout chosen by the item's alignment, lets the dialog style the image, the label and the item
 * view, and appends the view to the container. The dialog registers a new instance whenever it
 * sets up its item list.
 */
package com.calmetra.wmc.appguide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.CompatUtils;

class AppGuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AppGuideScreenDialog dialog;
    final ViewGroup container;

    AppGuideLayoutListener(AppGuideScreenDialog dialog, ViewGroup container) {
        this.dialog = dialog;
        this.container = container;
    }

    @Override
    public void onGlobalLayout() {
        // remove this listener so it doesn't keep being called
        CompatUtils.removeLayoutListener(container.getViewTreeObserver(), this);

        if (dialog.getActivity() != null) {
            final LayoutInflater inflater = dialog.getActivity().getLayoutInflater();

            // loop through items and add the views
            for (AppGuideItem guideItem : dialog.mGuideItems) {
                // Image-on-top stays the layout when the alignment matches neither case.
                int layoutResId = R.layout.app_guide_image_top;
                switch (guideItem.getAlignment()) {
                    case IMAGE_ON_TOP:
                        layoutResId = R.layout.app_guide_image_top;
                        break;
                    case IMAGE_ON_BOTTOM:
                        layoutResId = R.layout.app_guide_image_bottom;
                        break;
                }
                // Inflating with the container as parent, without attaching, gives the view
                // RelativeLayout params, which applyContainerLayout casts to.
                View viewAppGuide = inflater.inflate(layoutResId, container, false);

                ImageView imageView = (ImageView) viewAppGuide.findViewById(R.id.iv_app_guide_image);
                dialog.applyImageLayout(imageView, guideItem);

                TextView textView = (TextView) viewAppGuide.findViewById(R.id.tv_app_guide_label);
                dialog.applyTextLayout(textView, guideItem);

                dialog.applyContainerLayout(viewAppGuide, guideItem);

                container.addView(viewAppGuide);
            }

            //Force the layout to readjust all views again
            container.requestLayout();
        }
    }
}
