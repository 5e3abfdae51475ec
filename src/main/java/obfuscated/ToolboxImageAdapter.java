/*
 * Lists toolbox images from a resource array, showing each drawable in a recycled image view
 * scaled to fit. getItem and getImageResId both return the entry's resource id, or 0 when the
 * entry is not a resource. The row id is simply the position.
 */
package obfuscated;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.singtel.wavee.release.R;

public class ToolboxImageAdapter extends BaseAdapter {

    private Context        context;
    private TypedArray images;

    public ToolboxImageAdapter(final Context context) {
        this.context = context;

        // The array is read once, so the item count stays fixed for the adapter's lifetime.
        images = context.getResources().obtainTypedArray(R.array.sketch_balloon_listv2);
    }

    @Override
    public int getCount() {
        return images.length();
    }

    @Override
    public Object getItem(final int position) {
        return images.getResourceId(position, 0);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    public int getImageResId(final int position) {
        return images.getResourceId(position, 0);
    }

    @Override
    public View getView(final int position, final View input, final ViewGroup parent) {

        View view = input;
        ViewHolder holder;

        // A row is inflated only when none is offered for reuse. Its ViewHolder is stored in the
        // tag so later binds skip the view lookup.
        if (view == null) {
            final LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.sketch_toolbox_image, parent, false);

            holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.iv_toolbox_image);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The scale type is set on every bind, so a reused row always shows its image fitted and
        // centered.
        holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.image.setImageResource(images.getResourceId(position, 0));

        return view;
    }

    /**
     * View holder for the toolbox image list.
     */
    private static class ViewHolder {
        private ImageView image;
    }
}
