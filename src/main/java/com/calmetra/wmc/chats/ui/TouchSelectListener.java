/*
 * Second half of the recipients field's combined touch listener. While the field or the input is
 * focused, a tap on a chip toggles its selection and pending-number state and consumes the event.
 * Otherwise a tap hides the emoticon grid.
 */
package com.calmetra.wmc.chats.ui;

import android.view.MotionEvent;
import android.view.View;

class TouchSelectListener implements View.OnTouchListener {

    final SetupCallback parent;

    TouchSelectListener(SetupCallback parent) {
        this.parent = parent;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // inputFocused records that a chip tap cleared the field's focus; the next touch restores
        // that focus and is handled as a focused touch.
        if (v.isFocused() || parent.fragment.inputFocused) {
            if (parent.fragment.inputFocused) {
                // restore it
                v.requestFocus();
            }
            parent.fragment.inputFocused = false;
            MessageComposerFragment.RecipientChip chip = parent.fragment.findChipAtPosition(parent.fragment.recipientsEditText, event.getX(), event.getY());
            // The chip whose name equals newMessageTitle is never toggled.
            if (chip != null && !chip.getName().equals(parent.fragment.newMessageTitle)) {
                // Only ACTION_UP toggles, but DOWN and MOVE on a chip also return true, so the
                // field's own touch handling never sees the gesture.
                if (action == MotionEvent.ACTION_UP) {
                    // The pending number is removed if the chip was selected and added if not,
                    // before the flag flips, so the two stay in step.
                    if (chip.isSelected()) {
                        parent.fragment.recipientWatcher.removePendingNumber(chip.getNumber());
                    } else {
                        parent.fragment.recipientWatcher.addPendingNumber(chip.getNumber());
                    }
                    chip.setSelected(!chip.isSelected());
                    parent.fragment.recipientWatcher.updateChipImageSpan(chip);
                    parent.fragment.toggleAddButtonRotation();
                    // Focus is cleared and the flag is set, so the next touch on the field
                    // restores focus.
                    v.clearFocus();
                    parent.fragment.inputFocused = true;
                }
                return true;
            }
        } else {
            // touching the recipients field
            // hide the emoticons
            if (action == MotionEvent.ACTION_UP) {
                parent.stateManager.showEmoticonGrid(false);
            }
        }
        return false;
    }
}
