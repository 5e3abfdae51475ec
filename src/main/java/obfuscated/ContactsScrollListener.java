package obfuscated;

import android.widget.AbsListView;

class ContactsScrollListener implements AbsListView.OnScrollListener {
    final CallsDialerFragment dialer;

    ContactsScrollListener(CallsDialerFragment dialer) {
        this.dialer = dialer;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Any scroll state change, including a return to idle, closes the keypad panel if it is
        // open.
        if (dialer.dialerPanel.isOpen()) {
            dialer.dialerPanel.toggle();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // empty
    }
}
