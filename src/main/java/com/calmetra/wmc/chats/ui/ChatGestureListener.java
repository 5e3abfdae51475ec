/*
 * Turns gestures on the chat screen into fragment actions. A single tap collapses the input form,
 * and a long press gives haptic feedback on the message list and opens the background picker.
 * Other gestures do nothing and report the event as not consumed.
 */
package com.calmetra.wmc.chats.ui;

import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;

class ChatGestureListener implements GestureDetector.OnGestureListener {

    final ChatFragment fragment;

    ChatGestureListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false reports the down event as not consumed.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        /* no-op */
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        fragment.collapseInputForm();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // The feedback is fired on the message list view before the picker opens.
        fragment.messageList.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        fragment.openBackgroundPicker();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
