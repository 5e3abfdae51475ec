/*
 * Backs a list of seventeen camera filter entries, each a localized name paired with an icon
 * resource. The entries are built once in the constructor in a fixed order. Positions are the only
 * identity an item has: getItemId returns the position and getItem returns the name. The host
 * calls setSelectedPosition, which stores the index and triggers a redraw, and getView then marks
 * only the row at that index as selected. Rows reuse a holder that is kept in the view tag.
 */
package obfuscated;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.sketch.entities.SketchFilter;

import java.util.LinkedList;
import java.util.List;

public class SketchFilterAdapter extends BaseAdapter {

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;

    /**
     * Only filled in the constructor, so its order fixes each filter's position, name and id.
     */
    private List<SketchFilter> filters;

    /**
     * A value of -1 matches no position, so no row starts out selected.
     */
    private int selectedPosition = -1;

    /**
     * All names are resolved from resources here, so they follow the locale in effect at
     * construction.
     */
    public SketchFilterAdapter(Context context) {
        inflater = LayoutInflater.from(context);

        filters = new LinkedList<SketchFilter>();

        // Position 0 is the no-filter entry, and the rest follow in the order they are added.
        filters.add(new SketchFilter(context.getResources().getString(R.string.camera_default_filter_title_none),
                R.drawable.camera_effect_normal));
        filters.add(new SketchFilter(context.getResources().getString(R.string.camera_effect_grayscale),
                R.drawable.camera_effect_bw));
        filters.add(new SketchFilter(context.getResources().getString(R.string.camera_effect_sepia),
                R.drawable.camera_effect_sepia));
        filters.add(new SketchFilter(context.getResources().getString(R.string.camera_default_filter_title_pixellate),
                R.drawable.camera_effect_pixels));
        filters.add(new SketchFilter(context.getResources().getString(R.string.camera_effect_toon),
                R.drawable.camera_effect_toon));
        filters.add(new SketchFilter(context.getResources().getString(R.string.camera_effect_distortion),
                R.drawable.camera_effect_distortion));
        filters.add(new SketchFilter(context.getResources().getString(R.string.camera_effect_hue),
                R.drawable.camera_effect_hue));
        filters.add(new SketchFilter(context.getResources().getString(R.string.camera_effect_monochrome),
                R.drawable.camera_effect_monochrome));
        filters.add(new SketchFilter(context.getResources().getString(R.string.camera_effect_false_color),
                R.drawable.camera_effect_false_color));
        filters.add(new SketchFilter(context.getResources().getString(R.string.camera_effect_invert),
                R.drawable.camera_effect_invert));
        filters.add(new SketchFilter(context.getResources().getString(R.string.camera_effect_hatch),
                R.drawable.camera_effect_hatch));
        filters.add(new SketchFilter(context.getResources().getString(R.string.camera_effect_emboss),
                R.drawable.camera_effect_emboss));
        filters.add(new SketchFilter(context.getResources().getString(R.string.camera_effect_posterize),
                R.drawable.camera_effect_posterize));
        filters.add(new SketchFilter(context.getResources().getString(R.string.camera_effect_swirl),
                R.drawable.camera_effect_swirl));
        filters.add(new SketchFilter(context.getResources().getString(R.string.camera_effect_refraction),
                R.drawable.camera_effect_refraction));
        filters.add(new SketchFilter(context.getResources().getString(R.string.camera_effect_kuwahara),
                R.drawable.camera_effect_kuwahara));
        filters.add(new SketchFilter(context.getResources().getString(R.string.camera_effect_vignette),
                R.drawable.camera_effect_vignette));
    }

    @Override
    public int getCount() {
        // Always seventeen, because entries are only added in the constructor.
        return filters.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the filter's name string, not the SketchFilter object.
        return getFilterName(position);
    }

    /**
     * LinkedList.get throws IndexOutOfBoundsException for any position outside 0 to 16.
     */
    public String getFilterName(int position){
        return filters.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, which stay stable because the list never changes after
        // construction.
        return position;
    }

    /**
     * Set current selected item position
     *
     * @param position current item position
     */
    public void setSelectedPosition(int position) {
        // No range check is done, so an out-of-range value such as -1 simply leaves every row
        // unselected.
        selectedPosition = position;

        // Makes the attached views rebind so that getView reapplies the selection state.
        notifyDataSetChanged();
    }

    /**
     * Binds the icon, name and selection flag for a position. The flag is set to true or false on
     * every bind, so a recycled row cannot keep a stale selected state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A new row gets a holder stored as its tag, and a recycled row reuses it, which skips the
        // findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();

            // The parent is passed with attachToRoot false, so layout params come from the parent
            // while the list itself attaches the row.
            convertView = inflater.inflate(R.layout.sketch_toolbox_object, parent, false);

            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_toolbox_image);
            holder.label = (TextView) convertView.findViewById(R.id.tv_toolbox_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Load filter thumbnail
        holder.thumbnail.setImageResource(filters.get(position).getIconResId());

        // Load filter name
        holder.label.setText(filters.get(position).getName());

        // Set selection state
        convertView.setSelected(selectedPosition == position);

        return convertView;
    }

    /**
     * Caches a row's image and text views between binds.
     */
    private static class ViewHolder {
        private ImageView thumbnail;
        private TextView label;
    }

}
