package com.calmetra.wmc;

import android.view.View;

class TabNavFirstClickListener implements View.OnClickListener {
    final TabNavActivity activity;

    TabNavFirstClickListener(TabNavActivity activity) {
        this.activity = activity;
    }

    /**
     * Each click refreshes the activity's call UI.
     */
    @Override
    public void onClick(View view) {
        activity.refreshCallUi();
    }

}
