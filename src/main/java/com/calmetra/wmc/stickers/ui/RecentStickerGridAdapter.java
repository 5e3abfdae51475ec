/*
 * Shows a grid of sticker thumbnails. setItems swaps in a new list and notifies the grid. getView
 * reuses or inflates an ImageView for each cell and passes it to loadSticker. loadSticker picks
 * one of three bitmap loaders based on the sticker kind and where its preview lives. Every loader
 * decodes at the square cell size that the constructor reads once.
 */
package com.calmetra.wmc.stickers.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.calmetra.wmc.store.StoreUtils;
import com.calmetra.wmc.store.ui.StoreAssetBitmapWorkerTask;
import com.calmetra.wmc.store.ui.StoreBitmapWorkerTask;

import java.util.List;

import obfuscated.SelfieStickerItem;
import obfuscated.Sticker;

public class RecentStickerGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int cellSize;
    /**
     * The caller's list is held by reference, not copied. The wildcard type lets callers pass a
     * list of any Sticker subtype.
     */
    private List<? extends Sticker> items;

    public RecentStickerGridAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
        cellSize = activity.getResources().getDimensionPixelSize(R.dimen.chat_sticker_grid_cell_size);
    }

    public synchronized void setItems(List<? extends Sticker> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells until setItems is first called.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getStickerAt(position);
    }

    public Sticker getStickerAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same sticker gets a different id when it moves or the
        // list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get a Sticker for this position
        Sticker sticker = getStickerAt(position);
        if (sticker == null) {
            ReportManagerAPI
                .warn("SimpleStickerAdapter", "invalid sticker");
        }

        // Create the view
        ImageView imageView = null;
        if (convertView == null) {
            imageView = (ImageView) inflater.inflate(R.layout.recent_sticker_view, parent, false);
        } else {
            // The recycled view is cast straight to ImageView. This relies on every cell coming
            // from recent_sticker_view inflated above.
            imageView = (ImageView) convertView;
        }

        // Load the Sticker
        loadSticker(imageView, sticker);

        return imageView;
    }

    private void loadSticker(ImageView imageView, Sticker sticker) {
        if (sticker instanceof SelfieStickerItem) {
            StoreBitmapWorkerTask.loadBitmap(imageView,
                    ((SelfieStickerItem) sticker).getPath(), cellSize, cellSize, false);
        } else if (StoreUtils.isAssetPath(sticker.getPreviewUrl())) {
            StoreAssetBitmapWorkerTask.loadBitmap(imageView, sticker.getPreviewUrl().getPath().replace("asset://", ""), cellSize, cellSize, false);
        } else {
            StoreBitmapWorkerTask.loadBitmap(imageView,
                    FileStore.fullpath(StoreUtils.resolvePath(sticker.getStickerId(), sticker.getPreviewUrl(), false)), cellSize, cellSize, false);
        }
    }
}
