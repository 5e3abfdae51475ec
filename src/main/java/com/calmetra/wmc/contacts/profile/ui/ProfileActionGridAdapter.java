package com.calmetra.wmc.contacts.profile.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.capabilities.CapabilitiesController;
import com.calmetra.wmc.components.HorizontalListView;

import obfuscated.CapabilityEntry;

/**
 * This class represents a {@link HorizontalListView} adapter for presenting the grid of actions on the
 * contact profile view
 */
public class ProfileActionGridAdapter extends ActionsAdapter
{
    /**
     * Actions, the inflater and itemWidth come from ActionsAdapter; this subclass supplies the
     * grid cell layout and the column width.
     */
    public ProfileActionGridAdapter(final ContactProfileBase profileFragment, final CapabilitiesController capabilitiesController)
    {
        super(profileFragment, capabilitiesController);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        ActionViewHolder actionViewHolder;
        if (view == null)
        {
            // Inflating against the parent with attachToRoot false gives the cell the parent's
            // layout params without adding it, so getLayoutParams below is not null.
            view = inflater.inflate(R.layout.quick_contact_profile_grid_item, viewGroup, false);
            actionViewHolder = new ActionViewHolder();
            actionViewHolder.actionsContainer = view.findViewById(R.id.contact_profile_grid_actions);
            actionViewHolder.icon = (ImageView) view.findViewById(R.id.contact_profile_grid_action_image);
            actionViewHolder.name = (TextView) view.findViewById(R.id.contact_profile_grid_action_name);
            actionViewHolder.notification = (TextView) view.findViewById(R.id.contact_profile_grid_notification);
            // Adjust the width for this cell
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Only freshly inflated cells take itemWidth here, so the width must be computed
            // before cells are first created.
            params.width = itemWidth;
            view.setLayoutParams(params);
            // The holder is stored under a keyed tag, and the recycle branch must read it back
            // with the same key.
            view.setTag(R.id.tag_key_list_row_holder, actionViewHolder);
        }
        else
        {
            actionViewHolder = (ActionViewHolder) view.getTag(R.id.tag_key_list_row_holder);
        }

        CapabilityEntry e = getAction(position);

        // Do not set images that are not defined
        if (e.getCapability().getIconResId(e.getActionState().isReachable()) != -1)
        {
            actionViewHolder.icon.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(e.getCapability().getIconResId(e.getActionState().isReachable())));
        }

        // Set texts
        actionViewHolder.name.setText(e.getDescription());

        // Set enabled state
        final boolean enabled = e.getActionState().isReachable();
        // setEnabled does not cascade to child views, so the container, icon and name are each
        // set.
        actionViewHolder.actionsContainer.setEnabled(enabled);
        actionViewHolder.icon.setEnabled(enabled);
        actionViewHolder.name.setEnabled(enabled);

        // Set notification count
        long totalNewCalls = e.getTotalWeight();
        // A recycled cell must hide the badge explicitly, or the count from an earlier position
        // would stay visible.
        if (totalNewCalls > 0)
        {
            actionViewHolder.notification.setVisibility(View.VISIBLE);
            actionViewHolder.notification.setText(String.valueOf(totalNewCalls));
        }
        else
        {
            actionViewHolder.notification.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Re-computes the available space for each column and notifies data set change
     *
     * @param availableWidth Total available width for the view
     */
    public void refreshColumns(int availableWidth)
    {
        // Items are refreshed first so getCount in computeColumnWidth sees them, and
        // notifyDataSetChanged runs last so getView uses the new width.
        refreshItems();
        computeColumnWidth(availableWidth);
        notifyDataSetChanged();
    }

    /**
     * Computes the width of all the columns contained in the grid view
     *
     * @param availableWidth Available total width
     */
    private void computeColumnWidth(int availableWidth)
    {
        // Without an activity or a positive width, the previous itemWidth is kept unchanged.
        if (profileFragment.getActivity() == null || availableWidth <= 0)
        {
            return;
        }

        HorizontalListView horizontalListView = (HorizontalListView) profileFragment.getActivity().findViewById(R.id.hlv_contact_actions);
        int dividerWidth = (horizontalListView != null) ? horizontalListView.getDividerWidth() : 0;
        // Display a maximum of 4 items at a time
        int totalItems = Math.min(4, getCount());
        // With no actions the width is zero rather than a division by zero.
        if (totalItems == 0)
        {
            itemWidth = 0;
        }
        else
        {
            // Need to take into account the dividers, so remove 1 divider width for each item
            int totalWidth = availableWidth / totalItems - dividerWidth;
            // Example: 1000 px, 6 actions and a 10 px divider give min(4, 6) = 4 and 1000 / 4 - 10
            // = 240. Integer division drops any remainder.
            itemWidth = totalWidth;
        }
    }
}
