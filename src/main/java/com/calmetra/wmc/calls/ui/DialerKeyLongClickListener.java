/*
 * Long-click listener for the zero key. It presses call_key_zero_text, which the fragment maps to
 * KEYCODE_PLUS, and reports the stored letters string.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.singtel.wavee.release.R;

class DialerKeyLongClickListener implements View.OnLongClickListener {
  final CallsBaseDialerFragment fragment;
  final String letters;

  DialerKeyLongClickListener(CallsBaseDialerFragment fragment, String letters) {
    this.fragment = fragment;
    this.letters = letters;
  }

  @Override
  public boolean onLongClick(View v) {
    fragment.pressKey(R.string.call_key_zero_text, letters);
    // Consuming the long press keeps the ordinary click from also firing.
    return true;
  }
}
