/*
 * Styles the rollout bar view with a text, text color and background color fixed at construction;
 * the inflated layout is cast to TextView.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;
import android.widget.TextView;

import com.calmetra.wmc.components.rolloutbar.RolloutBarInfo;

class RolloutBarStyler implements RolloutBarInfo.ViewCallback {

    final SingleChatFragment owner;

    final String text;
    final int textColor;
    final int backgroundColor;

    RolloutBarStyler(SingleChatFragment owner, String text, int textColor, int backgroundColor) {
        this.owner = owner;
        this.text = text;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void onLayoutInflated(View layout) {
        // Nothing is applied when the activity is gone or finishing, or when the fragment is not
        // added.
        if (owner.getActivity() == null || owner.getActivity().isFinishing() || !owner.isAdded()) {
            return;
        }
        ((TextView) layout).setText(text);
        ((TextView) layout).setTextColor(textColor);
        layout.setBackgroundColor(backgroundColor);
    }
}
