package com.calmetra.wmc;

import android.view.View;

class TabNavSecondClickListener implements View.OnClickListener {
    final TabNavActivity activity;

    TabNavSecondClickListener(TabNavActivity activity) {
        this.activity = activity;
    }

    /**
     * Each click refreshes the activity's ongoing-call UI.
     */
    @Override
    public void onClick(View view) {
        activity.refreshOngoingCallUi();
    }
}
