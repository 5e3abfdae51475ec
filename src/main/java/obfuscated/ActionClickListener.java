/*
 * Click listener that ignores the tapped view and always calls the owning dialer fragment's
 * sendDeleteKey.
 */
package obfuscated;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final CallsDialerFragment owner;

    ActionClickListener(CallsDialerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.sendDeleteKey();
    }
}
