/*
 * Closes the numpad panel on any scroll state change of the contact list while the panel is open;
 * onScroll does nothing.
 */
package obfuscated;

import android.widget.AbsListView;

class ContactsScrollListener implements AbsListView.OnScrollListener {
    final CallsDialerFragment dialer;

    ContactsScrollListener(CallsDialerFragment dialer) {
        this.dialer = dialer;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (dialer.dialerPanel.isOpen()) {
            dialer.dialerPanel.toggle();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // empty
    }
}
