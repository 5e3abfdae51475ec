/*
 * Long-click handler that asks the host to remove the favorite at the row's bound position.
 */
package obfuscated;

import android.view.View;
import android.view.View.OnLongClickListener;

class FavoriteLongClickListener implements OnLongClickListener {

    final int position;
    final FavoriteLocationEntry entry;

    FavoriteLongClickListener(FavoriteLocationEntry entry, final int position) {
        this.entry = entry;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        entry.host.removeFavorite(position);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
