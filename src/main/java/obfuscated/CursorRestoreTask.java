/*
 * Saves the number field's selection, sends it the synthetic tap from createTapEvent, then
 * reapplies the saved selection so the tap leaves the cursor where it was.
 */
package obfuscated;

class CursorRestoreTask implements Runnable {
    final CallsDialerFragment dialer;

    CursorRestoreTask(CallsDialerFragment dialerFragment) {
        dialer = dialerFragment;
    }

    @Override
    public void run() {
        int end = dialer.phoneNumberField.getSelectionEnd();
        int start = dialer.phoneNumberField.getSelectionStart();
        dialer.phoneNumberField.onTouchEvent(dialer.createTapEvent());
        dialer.phoneNumberField.setSelection(start, end);
    }
}
