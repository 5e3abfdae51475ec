/*
 * Runnable that carries one quality reading from showQuality to the UI thread and applies it as
 * the signal view's icon, text and color. The checks skip readings that arrive after the view is
 * gone or when the layout has no signal view.
 */
package com.calmetra.wmc.calls.ui;

import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;

class SignalStrengthUiRunnable implements Runnable {
    final OngoingCallActionsFragment fragment;
    final int signalStrength;
    final String signalText;
    final int textColor;

    SignalStrengthUiRunnable(OngoingCallActionsFragment fragment, int strength, String text, int color) {
        this.fragment = fragment;
        signalStrength = strength;
        signalText = text;
        textColor = color;
    }

    @Override
    public void run() {
        if (fragment.getView() != null) {
            TextView signalStrengthView = (TextView) fragment.getView().findViewById(R.id.tv_call_signal_strength);
            if (signalStrengthView != null) {
                // The strength value is resolved as a theme attribute, and the result is used as
                // the left drawable.
                signalStrengthView.setCompoundDrawablesWithIntrinsicBounds(
                        BaseActivity.getThemeAttributeResourceId(signalStrength), 0, 0, 0);
                signalStrengthView.setText(signalText);
                signalStrengthView.setTextColor(textColor);
            }
        }
    }
}
