package com.calmetra.wmc.calls.composer;

import android.view.View;

/**
 * Click listener that toggles the urgent status of the call composer.
 */
class ToggleClickListener implements View.OnClickListener {

  final CallComposerFragment fragment;

    ToggleClickListener(CallComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Urgency flips from the button's selected state, not from fragment.isUrgent, and the
        // button is updated before the field and action bar follow.
        boolean isUrgent = !v.isSelected();
        fragment.updateUrgentButton(isUrgent);
        fragment.isUrgent = isUrgent;

        // Toggle urgency on actionbar.
        fragment.setupActionBar();
    }
}
