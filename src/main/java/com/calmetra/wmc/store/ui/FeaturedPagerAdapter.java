/*
 * Pager adapter that shows one page per package, each page showing an image decoded from the
 * package's stored file, and passes page taps to a registered listener. setItems and setListener
 * both run only on the main thread and both call notifyDataSetChanged. Because getItemPosition
 * reports every page as gone, the pager then rebuilds all pages, so new items and a newly set
 * listener reach every page.
 */
package com.calmetra.wmc.store.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.calmetra.wmc.store.StoreUtils;

import java.util.ArrayList;
import java.util.List;

import obfuscated.BasePackage;

public class FeaturedPagerAdapter extends PagerAdapter {
    /**
     * Package-private so FeaturedItemClickListener can read it when a page is tapped.
     */
    OnFeaturedClickListener listener;
    private LayoutInflater inflater;
    private List<BasePackage> items = new ArrayList<>();

    public FeaturedPagerAdapter(final Activity activity) {
        this.inflater = LayoutInflater.from(activity);
    }

    public void setItems(final List<BasePackage> items) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new NetworkOnMainThreadException();
        }
        // The caller's list itself is kept, not a copy, so later changes to it show up in
        // getCount.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(final OnFeaturedClickListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new NetworkOnMainThreadException();
        }
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == (View) object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int i) {
        final BasePackage asset = items.get(i);
        final View view = inflater.inflate(R.layout.store_featured_page, container, false);
        // Pages built while no listener is set get no click handler until they are created again.
        if (listener != null) {
            view.setOnClickListener(new FeaturedItemClickListener(this, asset));
        }
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_pic);
        // The image is decoded synchronously on the calling thread, and if decoding fails the
        // bitmap is null and the page shows no image.
        final Bitmap drawable = BitmapFactory.decodeFile(FileStore.fullpath(
            StoreUtils.resolvePath(asset.getId(), asset.getManifestPath(), false)));
        iv.setImageBitmap(drawable);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(final Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so after each data change every existing page is
        // destroyed and instantiated again.
        return -2;
    }

    public interface OnFeaturedClickListener {
        void onFeaturedClick(BasePackage item);
    }
}
