/*
 * Start-now button click handler; it runs the same onNextClicked as skip, so on the last page the
 * click finishes the flow.
 */
package com.calmetra.wmc.whatsnew;

import android.view.View;

class StartButtonListener implements View.OnClickListener {

    final WhatsNewFragment owner;

    StartButtonListener(WhatsNewFragment wizard) {
        this.owner = wizard;
    }

    @Override
    public void onClick(View view) {
        owner.onNextClicked();
    }
}
