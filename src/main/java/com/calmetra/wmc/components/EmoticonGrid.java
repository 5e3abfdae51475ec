package com.calmetra.wmc.components;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.EmoticonManager;
import com.dortatra.wcl.ReportManagerAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import obfuscated.GenericLruCache;

/**
 * View that contains the emoticons grid
 */
public class EmoticonGrid extends LinearLayout implements ViewPager.OnPageChangeListener, EmoticonManager.ReloadListener
{

    private List<List<Emoticon>> emoticonPages;
    private EmoticonSelectionListener selectedListener;
    private ViewPager pager;
    private GenericLruCache<String, Emoticon> emoticonsByName;
    /**
     * The size of this list is the adapter's page count, and each element is read as that page's
     * item size in getItemSize.
     */
    private List<Integer> pageCounts;

    private boolean touchEnabled = true;

    ContainerStateListener deleteListener;

    public EmoticonGrid(Context context)
    {
        super(context);
    }

    public EmoticonGrid(Context context, AttributeSet atts)
    {
        super(context, atts);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        createGrid();
    }

    private void createGrid()
    {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "EmoticonGrid", "Creating emoticons grid");

        emoticonPages = EmoticonManager.getInstance().getEmoticonGroups();
        emoticonsByName = EmoticonManager.getInstance().getCache();
        pageCounts = EmoticonManager.getInstance().getRecentEmoticonIds();

        // Inflate the grid view
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the layout's views are added to this LinearLayout and
        // findViewById below finds them.
        inflater.inflate(R.layout.emoticons_grid, this, true);

        // Create adapter and assign to the ViewPager
        final EmoticonPagerAdapter adapter = new EmoticonPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.emoticons_view_pager);
        pager.setAdapter(adapter);

        if (DeviceUtils.isTabletDevice())
        {
            // On tablets the pager does not save its own state.
            pager.setSaveEnabled(false);
        }

        EmoticonHorizontalContainer bullets = (EmoticonHorizontalContainer) findViewById(R.id.emoticons_scrollview_bullets);
        bullets.setViewPager(pager);

        // Set up the delete button
        LinearLayout deleteButton = (LinearLayout) findViewById(R.id.emoticons_delete_wrapper);
        deleteButton.setOnClickListener(new EmoticonGridClickListener(this));
        deleteButton.setOnLongClickListener(new EmoticonGridLongClickListener(this));
    }

    /**
     * Set an emoticon selection listener to the emoticon grd
     * 
     * @param listener The {@link EmoticonSelectionListener} to be notified when an emoticon is selected
     */
    public void setOnEmoticonSelectedListener(EmoticonSelectionListener listener)
    {
        this.selectedListener = listener;

        if (listener != null && pager != null)
        {
            // The position is read before setAdapter, which starts the pager over.
            final int currentPosition = pager.getCurrentItem();

            // Create adapter and assign to the ViewPager
            final EmoticonPagerAdapter adapter = new EmoticonPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager());
            pager = (ViewPager) findViewById(R.id.emoticons_view_pager);
            // A fresh adapter makes pages come from getItem again, so they receive the new
            // selectedListener.
            pager.setAdapter(adapter);

            if (DeviceUtils.isTabletDevice())
                pager.setSaveEnabled(false);

            //keep the current position in the previous ViewPager
            pager.setCurrentItem(currentPosition);
        }
    }

    /**
     * Set an delete button listener to the emoticon grd
     * 
     * @param contHighListener The {@link ContainerStateListener} to be notified when a delete is selected
     */
    public void setOnEmoticonGridDeleteListener(ContainerStateListener contHighListener)
    {
        this.deleteListener = contHighListener;
    }

    @Override
    public void onPageSelected(int position)
    {
        // Empty
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Empty

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Empty
    }

    /**
     * The pager adapter, which provides the pages for the emoticons view pager.
     */
    public class EmoticonPagerAdapter extends FragmentPagerAdapter implements ItemSizeProvider
    {
        private int pageCount;

        public EmoticonPagerAdapter(FragmentManager fm)
        {
            super(fm);

            // pageCounts must be loaded before the adapter is created, and createGrid and onLoaded
            // load it first.
            pageCount = pageCounts.size();
        }

        public void setPageCount(int layoutCount)
        {
            pageCount = layoutCount;
        }

        @Override
        public Fragment getItem(int position)
        {
            // The position given to the fragment is the one getItemPosition reads back.
            return EmoticonsFragment.newInstance(position, getEmoticonPage(position), this, selectedListener);
        }

        @Override
        public Object instantiateItem(android.view.ViewGroup container, int position)
        {
            // The pager keeps each page's fragment and attaches it again: the page shows its emoticons as they are now
            // (the recents page, rebuilt by getItemPosition, those used since it was made) and tells this adapter and
            // the selection listener set last
            EmoticonsFragment page = (EmoticonsFragment) super.instantiateItem(container, position);
            page.setEmoticons(getEmoticonPage(position));
            page.setListener(this);
            page.setCallback(selectedListener);
            return page;
        }

        @Override
        public int getItemSize(int position)
        {
            return pageCounts.get(position);
        }

        @Override
        public int getCount()
        {
            return pageCount;
        }

        @Override
        public int getItemPosition(Object object)
        {
            final int pagePosition = ((EmoticonsFragment) object).getPosition();

            // Page 0 and any page at or beyond the current count report POSITION_NONE, so they are
            // rebuilt on a data change. The other pages keep their place.
            return (pagePosition != 0 && pagePosition < pageCount) ? pagePosition : POSITION_NONE;
        }
    }

    /**
     * Gets the emoticon page with the given position
     * 
     * @param position The index of the page to get
     * @return The emoticon page
     */
    private List<Emoticon> getEmoticonPage(int position)
    {
        List<Emoticon> page = new ArrayList<Emoticon>();

        // Position 0 is the cache page, and position n maps to group n - 1. With 5 groups,
        // positions 1 to 5 map to groups 0 to 4, and position 6 or higher falls back to group 0.
        if (position > emoticonPages.size())
        {
            page = emoticonPages.get(0);
        }
        else if (position == 0)
        {
            // First page holds the cached emoticons, in reverse order of the cache
            page.addAll(emoticonsByName.snapshot().values());
            // This reverses a new list, so the cache's own order is not changed.
            Collections.reverse(page);
        }
        else
        {
            page = emoticonPages.get(position - 1);
        }

        return page;
    }

    /**
     * Sets if touch events are enabled
     * 
     * @param enabled <code>true</code> if touch events are enabled; <code>false</code> otherwise
     */
    public void setTouchEnable(boolean enabled)
    {
        touchEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // When touch is disabled, the event is reported as consumed and never reaches the
        // children.
        return !touchEnabled || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onLoaded()
    {
        // Get the emoticons data from the emoticon manager
        emoticonPages = EmoticonManager.getInstance().getEmoticonGroups();
        emoticonsByName = EmoticonManager.getInstance().getCache();
        // pageCounts drives both the adapter's page count and getItemSize, so it is refreshed
        // together with the pages.
        pageCounts = EmoticonManager.getInstance().getRecentEmoticonIds();

        ((EmoticonPagerAdapter) pager.getAdapter()).setPageCount(pageCounts.size());
        pager.getAdapter().notifyDataSetChanged();

        // Invalidate the grid - required to update the view
        postInvalidate();
    }
}
