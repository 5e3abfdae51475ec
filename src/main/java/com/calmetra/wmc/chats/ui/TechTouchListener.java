/*
 * Touch listener that acts only while the composer has an input form and no tech has been selected
 * yet. Then it appends a separator to the recipients and moves focus to the message input. It
 * never consumes the event, so the touched view still handles it.
 */
package com.calmetra.wmc.chats.ui;

import android.view.MotionEvent;
import android.view.View;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ReportManagerAPI;

class TechTouchListener implements View.OnTouchListener {

    final MessageComposerFragment fragment;

    TechTouchListener(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (null != fragment.getInputForm()) {
            ChatInputFormFragment f = fragment.getInputForm();
            // There is no action filter, so this logs on every touch event, moves included.
            ReportManagerAPI.debug(fragment.TAG, "setSpecificUIComponents() current tech: " + fragment.techSwitcher.getTech());
            if (fragment.techSwitcher.getTech() == ChatMessage.Tech.TECH_NONE) {
                fragment.appendSeparator();
                f.focusInput();
            }
        }
        return false;
    }
}
