/*
 * Posted by postTabState, this applies a tab state and sets the indicator to visible or invisible,
 * then makes the whole tab container visible.
 */
package com.calmetra.wmc.calls.ui.tablet;

import android.view.View;

import obfuscated.CallUtils;

class TabShowRunnable implements Runnable {

    final CallsTabView owner;

    final int iconRes;

    final String text;

    final int textColor;

    final CallUtils.CallButtonState state;

    final boolean visible;

    TabShowRunnable(CallsTabView owner, int iconRes, String text, int textColor,
            CallUtils.CallButtonState state, boolean visible) {
        this.owner = owner;
        this.iconRes = iconRes;
        this.text = text;
        this.textColor = textColor;
        this.state = state;
        this.visible = visible;
    }

    @Override
    public void run() {
        // updateCallState posts a separate TabTextRunnable, so the label and icon change after
        // this run ends. For any state except ONGOING, it replaces the text with the state's
        // label, which is why an empty string from showTab still shows a label.
        owner.updateCallState(iconRes, text, textColor, state);

        if (visible) {
            owner.indicator.setVisibility(View.VISIBLE);
        } else {
            owner.indicator.setVisibility(View.INVISIBLE);
        }

        owner.container.setVisibility(View.VISIBLE);
    }

}
