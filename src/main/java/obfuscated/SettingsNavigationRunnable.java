/*
 * Pops everything above the joyn_settings entry, leaving the entry itself in place, then runs
 * pending transactions at once.
 */
package obfuscated;

class SettingsNavigationRunnable implements Runnable {
    final SettingsNavigationCallback callback;

    SettingsNavigationRunnable(SettingsNavigationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.getFragmentManager().popBackStack("joyn_settings", 0);
        callback.fragment.getFragmentManager().executePendingTransactions();
    }

}
