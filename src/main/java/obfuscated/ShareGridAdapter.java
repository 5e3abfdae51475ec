/*
 * Adapter that binds a list of DialogRow entries to share-grid item views, reusing convertView
 * when one is given. Each row shows its icon and title. Rows without an action are still drawn but
 * appear disabled. A null entries list gives an empty grid.
 */
package obfuscated;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.List;

public class ShareGridAdapter extends BaseAdapter {
    private List<DialogRow> entries;
    private LayoutInflater inflater;

    public ShareGridAdapter(List<DialogRow> entries, LayoutInflater inflater) {
        this.entries = entries;
        this.inflater = inflater;
    }

    public int getCount() {
        // A null list reports zero items, so the grid asks for no views.
        return this.entries != null ? this.entries.size() : 0;
    }

    public Object getItem(int position) {
        return this.getEntry(position);
    }

    public DialogRow getEntry(int position) {
        // A null list gives null; a position outside a non-null list throws from List.get.
        return this.entries != null ? this.entries.get(position) : null;
    }

    public long getItemId(int position) {
        // The position is used as the id, so an id follows the slot, not the row, when the list
        // changes.
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        DialogRow row = this.getEntry(position);
        View view;
        if (convertView == null) {
            // attachToRoot is false so the grid adds the view itself while the parent's layout
            // params still apply.
            view = this.inflater.inflate(R.layout.custom_dialog_share_grid_item, parent, false);
        } else {
            view = convertView;
        }

        ImageView icon = (ImageView) ViewCacheUtils.findViewCached(view, R.id.share_grid_item_icon);
        TextView name = (TextView) ViewCacheUtils.findViewCached(view, R.id.share_grid_item_name);
        // Each view is null-checked, so a layout missing one id still binds the other.
        if (icon != null) {
            icon.setImageResource(row.getIconRes());
            icon.setEnabled(row.getAction() != null);
        }

        if (name != null) {
            name.setText(row.getTitle());
            name.setEnabled(row.getAction() != null);
        }

        return view;
    }
}
