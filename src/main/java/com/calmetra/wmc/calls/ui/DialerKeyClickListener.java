/*
 * Click listener for one dialer key that forwards the key's label resource id and label text to
 * the fragment's pressKey.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

class DialerKeyClickListener implements View.OnClickListener {
  final CallsBaseDialerFragment fragment;
  final int keyResId;
  final String keyDigit;

  DialerKeyClickListener(CallsBaseDialerFragment fragment, int keyResId, String keyDigit) {
    this.fragment = fragment;
    this.keyResId = keyResId;
    this.keyDigit = keyDigit;
  }

  @Override
  public void onClick(View v) {
    fragment.pressKey(keyResId, keyDigit);
  }
}
