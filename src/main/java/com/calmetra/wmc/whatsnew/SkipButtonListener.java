/*
 * Skip-button click handler; it hands the click to the owning fragment's onNextClicked, which
 * moves to the next mandatory page or finishes.
 */
package com.calmetra.wmc.whatsnew;

import android.view.View;

class SkipButtonListener implements View.OnClickListener {

    final WhatsNewFragment owner;

    SkipButtonListener(WhatsNewFragment wizard) {
        this.owner = wizard;
    }

    @Override
    public void onClick(View view) {
        owner.onNextClicked();
    }
}
