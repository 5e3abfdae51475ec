/*
 * Click listener that, on any click, asks the owning call activity to finish or move itself to the
 * back.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

class CallBaseClickListener implements View.OnClickListener {
  final CallsBaseCallActivity activity;

  CallBaseClickListener(CallsBaseCallActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finishOrMoveToBack();
  }
}
