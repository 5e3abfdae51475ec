package obfuscated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.sketch.entities.SketchCategory;
import com.calmetra.wmc.sketch.entities.SketchImage;
import com.dortatra.wcl.ReportManagerAPI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter showing the sticker categories
 *
 */
public class CategoryListAdapter extends BaseAdapter {

    private List<SketchCategory> categories;
    /**
     * Matched to categories by index. It needs at least as many entries as there are categories,
     * or getView throws ArrayIndexOutOfBoundsException.
     */
    private String[] categoryNames;
    private Context context;

    /**
     * CategoryListAdapter constructor
     * @param context Activity context
     */
    public CategoryListAdapter(Context context) {
        this.context = context;

        // Load category names
        categories = new AssetSketchSource().getStickerCategories();
        // Names come from a resource array, not from the category objects, so the array order must
        // follow the category order.
        categoryNames = this.context.getResources().getStringArray(R.array.sketch_categories_names);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    /**
     * Get Category instance
     * @param position Item index
     * @return Category class instance
     */
    public SketchCategory getCategory(int position){
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position works as the id. The categories are read once in the constructor.
        return position;
    }

    /**
     * Get list of items of given category
     * @param position Item index
     * @return Items of the category
     */
    public ArrayList<SketchImage> getCategoryItems(int position){
        return categories.get(position).getImages();
    }

    /**
     * Shows the category thumbnail from the stickers directory and the category name
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get current view
        View rowView = convertView;
        ViewHolder holder;

        // If current view doesn't exist, create it
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.sketch_toolbox_object, parent, false);

            holder = new ViewHolder();
            holder.thumbnail = (ImageView) rowView.findViewById(R.id.iv_toolbox_image);
            holder.label = (TextView) rowView.findViewById(R.id.tv_toolbox_text);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // build the thumbnail path inside the stickers directory
        String fileName = SketchResourcePaths.STICKERS_DIR+File.separator+categories.get(position).getFileName();
        // Logs the built asset path on every bind.
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "CategoryListAdapter", "Filename:" + fileName);

        // load image on an async task
        CategoryThumbnailTask task = new CategoryThumbnailTask(holder.thumbnail, context);
        // Every bind starts a new decode. Thumbnails are neither cached nor cancelled here.
        task.execute(fileName);

        // add description
        holder.label.setText(categoryNames[position]);

        return rowView;
    }

    /**
     * Asynchronous Task
     */
    private static class CategoryThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Both references are weak, so a pending task does not keep the row or the Activity alive.
         */
        private final WeakReference<ImageView> imageViewReference;
        private final WeakReference<Context> contextReference;
        private String path;

        /**
         * CategoryThumbnailTask constructor
         * @param imageView Reference to image view where the image will be loaded
         * @param context Context used to access the assets
         */
        public CategoryThumbnailTask(ImageView imageView, Context context){
            imageViewReference = new WeakReference<ImageView>(imageView);
            contextReference = new WeakReference<Context>(context);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadAssetBitmap(params);
        }

        /**
         * Load bitmap from asset
         * @param params Asset path
         * @return Bitmap instance
         */
        protected Bitmap loadAssetBitmap(String... params){
            // get asset path from parameter
            path = params[0];
            Bitmap bitmap = null;
            InputStream inputStream = null;

            // If the context has been collected, nothing is decoded and null is returned.
            if (contextReference.get() != null) {
                try {
                    inputStream = contextReference.get().getAssets().open(path);
                    // decode bitmap
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } catch ( IOException e) {
                    // On a read error the bitmap stays null and the thumbnail is left as it was.
                    e.printStackTrace();
                } finally {
                    // The stream is closed whether or not opening and decoding succeeded.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            displayBitmap(result);
        }

        /**
         * Display bitmap
         * @param bitmap Bitmap to load
         */
        protected void displayBitmap(Bitmap bitmap){
            // A null bitmap or a collected view means nothing is shown.
            if (bitmap != null) {
                final ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Cached in the row's tag so recycled rows reuse their lookups.
     */
    private static class ViewHolder {
        private ImageView thumbnail;
        private TextView label;
    }
}
