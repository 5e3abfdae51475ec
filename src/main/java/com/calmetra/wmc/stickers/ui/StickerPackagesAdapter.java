/*
 * Backs the installed packages ListView: setPackages swaps in a list on the main thread, and
 * getView renders each entry with a localized name, a type label and a thumbnail. Only sticker and
 * selfie sticker packages can be rendered; any other type makes getView throw. Callers must
 * therefore filter by type before handing a list in, as the list fragment does.
 */
package com.calmetra.wmc.stickers.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.store.StoreUtils;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.ArrayList;
import java.util.List;

import obfuscated.BasePackage;

/**
 * Adapter for the sticker packages
 * Display sticker thumbnail and name for each allowed {@link BasePackage}
 */
public class StickerPackagesAdapter extends BaseAdapter {

    // Packages list
    private List<BasePackage> packages = new ArrayList<>();
    // Inflater to create views
    private final LayoutInflater inflater;

    /**
     * Constructor
     *
     * @param context  context
     */
    public StickerPackagesAdapter(final Context context) {
        super();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Starts at zero because the list is initialised empty rather than null.
        return packages.size();
    }

    @Override
    public Object getItem(final int position) {
        return getPackage(position);
    }

    /**
     * Get package from position
     *
     * @param position position
     * @return package
     */
    public BasePackage getPackage(final int position) {
        // Returns null instead of throwing when position is past the end; for example, position 3
        // with 3 packages gives null.
        return packages.size() > position ? packages.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Unlike getPackage, an out-of-range position here throws from the list itself.
        BasePackage pkg = packages.get(position);

        if (pkg.getType() == BasePackage.PackageType.STICKERS
                || pkg.getType() == BasePackage.PackageType.SELFIE_STICKERS) {

            // Inflate only when no recycled row is given; the child views are then looked up
            // through the view cache helper.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.stickers_list_entry_item, parent, false);
            }

            // 1 - Name
            TextView name = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_stickers_package_name);
            // The name and label views are null-checked so a layout without them still renders;
            // the preview image view is not checked.
            if (name != null) {
                name.setText(StoreUtils.getLocalizedDescription(pkg));
            }

            // 2 - Items label
            TextView itemsCount = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_items_count);
            if (itemsCount != null) {
                // The label is derived from the package type alone, not from the number of
                // stickers the package holds.
                itemsCount.setText(StoreUtils.getTypeTitleRes(pkg.getType()));
            }

            // 3 - Sticker preview
            Bitmap preview = StoreUtils.getThumbnail(pkg);
            ((ImageView) ViewCacheUtils.findViewCached(convertView, R.id.iv_stickers_package_preview))
                    .setImageBitmap(preview);

        } else {

            // Any package type other than the two above aborts rendering with an exception naming
            // the type.
            throw new IllegalArgumentException("Invalid sticker type: " + pkg.getType());
        }

        return convertView;
    }

    /**
     * Set packages list
     *
     * @param packages packages list
     */
    public synchronized void setPackages(final List<BasePackage> packages) {
        // may only be called from the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Any thread other than the main looper's throws here, before the list is touched.
            throw new NetworkOnMainThreadException();
        }
        // Stores the caller's list itself, not a copy, then notifies observers so the ListView
        // redraws.
        this.packages = packages;
        notifyDataSetChanged();
    }

}
