/*
 * Refreshes the dialer buttons after a call attempt, and clears all digits only when the flag,
 * which carries the call success result, is true.
 */
package obfuscated;

class DialerRefreshTask implements Runnable {
    final CallsDialerFragment dialer;
    final boolean             show;

    DialerRefreshTask(CallsDialerFragment callsDialerFragment, boolean show) {
        dialer     = callsDialerFragment;
        this.show = show;
    }

    @Override
    public void run() {
        dialer.updateButtonStates();

        if (show) {
            dialer.eraseDigits(true);
        }
    }
}
