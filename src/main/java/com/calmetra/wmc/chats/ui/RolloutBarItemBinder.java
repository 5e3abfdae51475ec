/*
 * Styles the rollout bar view once it is inflated: the stored text, black text colour and the
 * given background colour. The inflated view must be a TextView, because it is cast to one.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.CompatUtils;

class RolloutBarItemBinder implements com.calmetra.wmc.components.rolloutbar.RolloutBarInfo.ViewCallback {
    final String text;

    final int backgroundColor;

    final MessageComposerFragment fragment;

    RolloutBarItemBinder(MessageComposerFragment fragment, String text, int backgroundColor) {
        this.fragment = fragment;
        this.text = text;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void onLayoutInflated(View view) {
        // Skips styling when the fragment has no activity, its activity is finishing, or it is not
        // added. This way a late callback leaves a detached view alone.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing() || !fragment.isAdded()) {
            return;
        } else {
            ((TextView) view).setText(text);
            ((TextView) view).setTextColor(CompatUtils.getColorCompat(R.color.black));
            view.setBackgroundColor(backgroundColor);
            return;
        }
    }
}
