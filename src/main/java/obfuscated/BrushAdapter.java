/*
 * Supplies a list with brush icons taken from a resource array, each drawn in the one tint color
 * and alpha given at construction. getView decodes the brush's drawable resource anew on every
 * call and passes it through tintBitmap. tintBitmap paints the icon's shape in the tint color and
 * recycles the decoded source. setSelectedPosition records one index and redraws the list, so only
 * that row is marked selected.
 */
package obfuscated;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.singtel.wavee.release.R;

public class BrushAdapter extends BaseAdapter {

    private Context        context;
    private int            color;
    private final int      alpha;
    private TypedArray     brushes;
    /**
     * -1 matches no position, so no brush shows as selected until setSelectedPosition is called.
     */
    private int            selectedIndex = -1;

    public BrushAdapter(final Context context, final int color, final int alpha) {
        this.context = context;
        this.color = color;
        this.alpha = alpha;

        this.brushes = context.getResources().obtainTypedArray(R.array.sketch_brushs_list);
    }

    @Override
    public int getCount() {
        return brushes.length();
    }

    @Override
    public Object getItem(final int position) {
        return getBrushId(position);
    }

    public Integer getBrushId(final int position) {
        // getResourceId returns the default 0 when the entry at this position is not a resource.
        return brushes.getResourceId(position, 0);
    }

    @Override
    public long getItemId(final int position) {
        // The row id is just the position, which stays stable because the brush array does not
        // change.
        return position;
    }

    public void setSelectedPosition(final int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {

        ViewHolder holder;
        View output = view;

        if (view == null) {
            holder = new ViewHolder();

            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            output = inflater.inflate(R.layout.sketch_brush, parent, false);
            holder.image = (ImageView) output.findViewById(R.id.iv_toolbox_image);

            output.setTag(holder);
        } else {
            holder = (ViewHolder) output.getTag();
        }

        // The source is decoded on every bind and not cached. If decoding fails it is null,
        // tintBitmap returns null, and the row shows no image.
        Bitmap source = BitmapFactory.decodeResource(context.getResources(),
                getBrushId(position));

        Bitmap tintedBitmap = this.tintBitmap(color, alpha, source);

        holder.image.setImageBitmap(tintedBitmap);

        // Only the row whose position equals selectedIndex gets the selected state; every other
        // row is cleared, including recycled rows.
        output.setSelected(selectedIndex == position);

        return output;
    }

    /**
     * Uses a source bitmap to tint with a certain color and alpha.
     *
     * @param color
     *            Tint color
     * @param alpha
     *            Tint alpha
     * @param source
     *            Source bitmap
     * @return Tinted bitmap
     */
    private Bitmap tintBitmap(final int color, final int alpha, final Bitmap source) {

        Paint paint;
        Bitmap alphaMask;
        Bitmap result = null;

        if (source == null) {
            return null;
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // SRC_IN keeps the source's per-pixel alpha but replaces its color with the tint, so the
        // brush shape stays and only its color changes.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        // The paint alpha then scales the whole drawing; for example, 128 draws the tinted shape
        // at about half opacity.
        paint.setAlpha(alpha);

        // The copy is cleared first, so only the tint is drawn into it and no original colors
        // show through at any alpha.
        alphaMask = source.copy(Bitmap.Config.ARGB_8888, true);
        alphaMask.eraseColor(Color.TRANSPARENT);
        // The source is drawn onto the cleared mutable copy at the origin, so the result has the
        // source's size.
        new Canvas(alphaMask).drawBitmap(source, 0.0f, 0.0f, paint);


        result = alphaMask;

        // Only the copy is returned, so the decoded source is recycled here and must not be used
        // after this line.
        source.recycle();

        return result;
    }

    /**
     * View holder for the brush list.
     */
    static class ViewHolder {
        ImageView image;
    }
}
