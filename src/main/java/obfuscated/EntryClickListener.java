/*
 * Forwards a click on a location row to the host's onItemClick, with the position captured when
 * the row was bound.
 */
package obfuscated;

import android.view.View;
import android.view.View.OnClickListener;

class EntryClickListener implements OnClickListener {

    final int position;
    final LocationEntry entry;

    EntryClickListener(LocationEntry entry, int position) {
        this.entry = entry;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        entry.host.onItemClick(position);
    }
}
