/*
 * Clears every dialed digit when run; buildDialerActions hands one instance to each overflow
 * action.
 */
package obfuscated;

class ClearDigitsTask implements Runnable {
    final CallsDialerFragment dialer;

    ClearDigitsTask(CallsDialerFragment dialerFragment) {
        dialer = dialerFragment;
    }

    @Override
    public void run() {
        dialer.eraseDigits(true);
    }
}
