/*
 * Feeds a grid of sticker thumbnails: the caller supplies a list through setStickers, getView
 * reuses or inflates an ImageView per cell, and loadPreview starts a bitmap load into it. Previews
 * whose URL is an asset path are loaded from bundled assets; others are loaded from the file store
 * path resolved for the sticker. Both kinds are requested at cellSize by cellSize pixels.
 */
package com.calmetra.wmc.stickers.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.calmetra.wmc.store.StoreUtils;
import com.calmetra.wmc.store.ui.StoreAssetBitmapWorkerTask;
import com.calmetra.wmc.store.ui.StoreBitmapWorkerTask;

import java.util.List;

import obfuscated.Sticker;

/**
 * A simple adapter for stickers grid view
 */
public class StickerGridAdapter extends BaseAdapter {

    // List of stickers to be displayed
    private List<? extends Sticker> stickers;
    // Inflater to create views
    private LayoutInflater inflater;
    // Layout for the adapter views
    private int layoutResId;
    /**
     * Used as both the width and the height of each requested preview bitmap.
     */
    private int cellSize;

    /**
     * Constructor
     *
     * @param context  context
     * @param layoutResId layout
     * @param cellSize cell size in pixels
     */
    public StickerGridAdapter(final Activity context, final int layoutResId, final int cellSize) {
        super();

        inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
        this.cellSize = cellSize;
    }

    @Override
    public int getCount() {
        // Reports zero until setStickers has been called, so the grid can be attached before any
        // data exists.
        return stickers != null ? stickers.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        return getSticker(position);
    }

    /**
     * Get sticker from position
     *
     * @param position position
     * @return sticker
     */
    public Sticker getSticker(final int position) {
        // Precondition: setStickers has supplied a list and position is below getCount.
        return stickers.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The row position doubles as the id, so ids are not stable across setStickers calls.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ImageView view;

        Sticker sticker = getSticker(position);

        if (sticker == null) {
            ReportManagerAPI.warn("SimpleStickerAdapter", "invalid sticker");
        }

        // Reuse the recycled cell when the grid offers one; the layout's root must be an ImageView
        // for either cast to hold.
        if (convertView == null) {
            view = (ImageView) inflater.inflate(layoutResId, parent, false);
        } else {
            view = (ImageView) convertView;
        }

        loadPreview(view, sticker);

        return view;
    }

    private void loadPreview(final ImageView view, final Sticker sticker) {

        if (StoreUtils.isAssetPath(sticker.getPreviewUrl())) {
            StoreAssetBitmapWorkerTask.loadBitmap(
               view,
               sticker.getPreviewUrl().getPath().replace("asset://", ""),
               cellSize,
               cellSize,
               false);
        } else {
            // Non-asset previews come from the file store: the sticker id and preview URL are
            // resolved to a relative path, which is then expanded to a full path.
            StoreBitmapWorkerTask.loadBitmap(
                view,
                FileStore.fullpath(StoreUtils.resolvePath(sticker.getStickerId(),
                        sticker.getPreviewUrl(), false)),
                cellSize,
                cellSize,
                false);
        }
    }

    /**
     * Set stickers list
     *
     * @param stickers stickers list
     */
    public synchronized void setStickers(final List<? extends Sticker> stickers) {
        // Keeps the caller's list itself, not a copy, then notifies observers so the grid redraws.
        this.stickers = stickers;
        notifyDataSetChanged();
    }
}
