/*
 * Click listener that hands every click to the tab activity's call screen opener.
 */
package com.calmetra.wmc;

import android.view.View;

class TabNavClickListener implements View.OnClickListener {
  final TabNavActivity activity;

  TabNavClickListener(TabNavActivity tabNavActivity) {
    activity = tabNavActivity;
  }

  public void onClick(View view) {
    activity.openCallScreen();
  }
}
