/*
 * Address callback that puts a resolved address into the given text view and makes the view
 * visible.
 */
package com.calmetra.wmc.calls.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import obfuscated.AddressCallback;

class TextViewUpdater implements AddressCallback {
  final CallCSOverlayView overlay;
  final TextView textView;

  TextViewUpdater(CallCSOverlayView overlay, TextView textView) {

    this.overlay = overlay;
    this.textView = textView;
  }

  @Override
  public void onAddressResolved(String address) {

    // A null view or an empty or null address leaves the view unchanged, including its visibility.
    if (textView != null && !TextUtils.isEmpty(address)) {
      textView.setVisibility(View.VISIBLE);
      textView.setText(address);
    }
  }
}
