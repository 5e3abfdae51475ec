package com.calmetra.wmc.components.actionbar;

import com.singtel.wavee.release.R;

class ActionBarHeightRunnable implements Runnable {

    final ActionBar bar;

    ActionBarHeightRunnable(ActionBar actionBar) {
        bar = actionBar;
    }

    @Override
    public void run() {
        //Readjust the action bar and internal elements with the default height value
        bar.getLayoutParams().height = (int) bar.getResources().getDimension(R.dimen.action_bar_default_height);
        // A child at index 0 must exist; the float dimension is truncated to whole pixels, e.g.
        // 56.7 becomes 56.
        bar.getChildAt(0).getLayoutParams().height = (int) bar.getResources().getDimension(R.dimen.action_bar_default_height);
    }
}
