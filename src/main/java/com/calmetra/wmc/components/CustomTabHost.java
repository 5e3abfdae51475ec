package com.calmetra.wmc.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.FragmentCallbacks;
import com.calmetra.wmc.utils.AppUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Customized TabHost View, that may have any type of views (not necessarily
 * tabs), as long as they implement FragmentCallbacks which will be called when
 * each of them is shown/hidden, released, or refreshed
 */
public class CustomTabHost extends LinearLayout implements View.OnClickListener
{
    /**
     * Listeners can add or remove themselves inside onTabChanged without a
     * ConcurrentModificationException, because each loop walks a snapshot of this list.
     */
    private static String logTag = "CustomTabHost";
    private List<OnTabChangeListener> tabChangeListeners = new CopyOnWriteArrayList<CustomTabHost.OnTabChangeListener>();

    /**
     * Reference to the current activated tab
     */
    private String currentTabTag;

    /**
     * Interface callback when tab selection has changed
     */
    public interface OnTabChangeListener
    {

        /**
         * Called when a tab widget was selected
         */
        public abstract void onTabChanged(String newTabTag);
    }

    public CustomTabHost(Context context)
    {
        super(context);
    }

    public CustomTabHost(Context context, AttributeSet atts)
    {
        super(context, atts);
    }

    /**
     * Adds a new tab.
     * 
     * @param layoutId The tab layout id
     * @param tag The unique tab identifier
     */
    public void addTab(int layoutId, String tag)
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is false, so this returns the tab view itself with this host's layout
        // params; it is only attached by the addView call below.
        View addedView = inflater.inflate(layoutId, this, false);
        // setCurrentTab matches children by this tag, and onClick reads it back through
        // toString().
        addedView.setTag(tag);
        ((FragmentCallbacks) addedView).onShown();
        addedView.setOnClickListener(this);
        // Every child must implement FragmentCallbacks, because the cast above and the loops below
        // would otherwise throw ClassCastException.
        addView(addedView);

        // Show this tab host if 2 or more children
        setVisibility(getChildCount() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * @return The number of tabs in this host
     */
    public int getTabsCount()
    {
        return getChildCount();
    }

    /**
     * Sets the current active tab. Only one tab can be active at a time.
     * 
     * @param tag The unique tab identifier
     */
    public void setCurrentTab(String tag)
    {
        // Null or empty tags are ignored
        if (!TextUtils.isEmpty(tag))
        {
            // Set the current view
            int idxCurrentView = -1;
            // Every child whose tag equals the given tag becomes selected. All other children are
            // deselected and re-enabled. idxCurrentView keeps the last match.
            for (int i = 0; i < getChildCount(); i++)
            {
                View tabChild = getChildAt(i);
                // Calling equals on the non-empty argument means a child with a null tag just
                // compares false.
                boolean selected = tag.equals(tabChild.getTag());

                // Set the current view as selected (and therefore, disables
                // it)
                tabChild.setSelected(selected);
                // A disabled view does not perform clicks, so tapping the active tab again does
                // not call onClick.
                tabChild.setEnabled(!selected);

                if (selected)
                {
                    ((FragmentCallbacks) tabChild).onHidden();
                    idxCurrentView = i;
                }
            }

            // An unknown tag still clears the selection on every child, but currentTabTag and the
            // listeners are left as they were.
            if (idxCurrentView != -1)
            {
                // Save current tag
                currentTabTag = tag;

                // Listeners are notified even when the tag equals the previous current tag.
                for (OnTabChangeListener listener : tabChangeListeners)
                {
                    listener.onTabChanged(tag);
                }
            }

        }

    }

    /**
     * @return The current active tab tag
     */
    public String getCurrentTabTag()
    {
        // Null until setCurrentTab first matches a child.
        return currentTabTag;
    }

    /**
     * Forces all the tabs to refresh
     */
    public void refreshAllTabs()
    {
        // onCancelled is delivered in child order, so every child must implement
        // FragmentCallbacks.
        for (int i = 0; i < getChildCount(); i++)
        {
            ((FragmentCallbacks) getChildAt(i)).onCancelled();
        }
    }

    /**
     * Releases all tabs in memory
     */
    public void releaseAllTabs()
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            ((FragmentCallbacks) getChildAt(i)).onFinished();
        }
    }

    /**
     * Adds a new {@link OnTabChangeListener} to get notified of tab selection changed
     * 
     * @param listener The {@link OnTabChangeListener} to add
     */
    public void addTabChangeListener(OnTabChangeListener listener)
    {
        // The check stops the same listener from being added twice and then notified twice.
        if (!tabChangeListeners.contains(listener))
        {
            tabChangeListeners.add(listener);
        }
    }

    /**
     * Removes a {@link OnTabChangeListener} from being notified of tab selection changes
     * 
     * @param listener The {@link OnTabChangeListener} to remove
     */
    public void removeTabChangeListener(OnTabChangeListener listener)
    {
        if (tabChangeListeners.contains(listener))
        {
            tabChangeListeners.remove(listener);
        }
    }

    @Override
    public void onClick(View view)
    {
        // The keyboard is hidden before the switch, so the new tab does not open under it.
        AppUtils.hideKeyboardForActivity(BaseActivity.getCurrentActivity());
        // The tag is the one set in addTab, since only tabs added there get this listener.
        setCurrentTab(view.getTag().toString());
    }

}
