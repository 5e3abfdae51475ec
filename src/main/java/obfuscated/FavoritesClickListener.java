/*
 * Sends a click on the favorites row to the host's onFavoritesClick instead of onItemClick,
 * passing the position captured when the row was bound.
 */
package obfuscated;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click listener for the favorites entry
 */
class FavoritesClickListener implements OnClickListener {

    final int position;
    final FavoritesEntry entry;

    FavoritesClickListener(FavoritesEntry entry, int position) {
        this.entry = entry;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        entry.host.onFavoritesClick(position);
    }

}
