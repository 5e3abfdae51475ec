/*
 * Long-click listener that calls the dialer fragment's eraseDigits with false, then returns true
 * so the long press counts as consumed.
 */
package obfuscated;

import android.view.View;

class ActionLongClickListener implements View.OnLongClickListener {
    final CallsDialerFragment owner;

    ActionLongClickListener(CallsDialerFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.eraseDigits(false);
        return true;
    }
}
