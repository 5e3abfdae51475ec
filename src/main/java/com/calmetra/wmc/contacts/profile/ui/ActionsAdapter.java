package com.calmetra.wmc.contacts.profile.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatra.wcl.URI;
import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.capabilities.CapabilitiesController;
import com.calmetra.wmc.capabilities.CapabilityStates.CapabilityState;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.IContactPoint;
import com.calmetra.wmc.contacts.entities.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

import obfuscated.CapabilityEntry;

/**
 * Adapter of the actions offered on the contact profile (chat, calls, file transfer, native call,
 * SMS, email). Each action lists the contact points it can be started on; an RCS action is
 * available when the capabilities controller reports at least one of the contact's numbers for it.
 */
public class ActionsAdapter extends BaseAdapter {

    /**
     * The actions in the order they are shown.
     */
    private static final ServiceFeature[] FEATURES = {
            ServiceFeature.IM, ServiceFeature.IP_VOICE_CALL, ServiceFeature.IP_VIDEO_CALL,
            ServiceFeature.FILE_TRANSFER, ServiceFeature.CS_CALL, ServiceFeature.SMS, ServiceFeature.EMAIL};

    protected final ContactProfileBase profileFragment;
    protected final CapabilitiesController capabilitiesController;
    protected final LayoutInflater inflater;
    /**
     * Width of a cell; 0 leaves the width of the layout.
     */
    protected int itemWidth = 0;

    private final List<CapabilityEntry> actions = new ArrayList<>();

    public ActionsAdapter(ContactProfileBase profileFragment, CapabilitiesController capabilitiesController) {
        this.profileFragment = profileFragment;
        this.capabilitiesController = capabilitiesController;
        this.inflater = LayoutInflater.from(profileFragment.getActivity());
        refreshItems();
    }

    /**
     * Gets the action at the position, or null.
     */
    public CapabilityEntry getAction(int position) {
        return position >= 0 && position < actions.size() ? actions.get(position) : null;
    }

    /**
     * Rebuilds the actions from the current contact and capabilities and redraws the list.
     */
    public void refresh() {
        refreshItems();
        notifyDataSetChanged();
    }

    /**
     * Same as refresh; called when the profile is shown again.
     */
    public void reload() {
        refresh();
    }

    /**
     * Rebuilds the actions from the current contact and capabilities.
     */
    protected void refreshItems() {
        actions.clear();
        Contact contact = profileFragment.mContact;
        if (contact == null) {
            return;
        }
        int priority = 0;
        for (ServiceFeature feature : FEATURES) {
            List<IContactPoint> points = new ArrayList<>();
            CapabilityState state;
            if (feature == ServiceFeature.EMAIL) {
                points.addAll(contact.getEmails());
                state = points.isEmpty() ? CapabilityState.UNAVAILABLE : CapabilityState.AVAILABLE;
            } else if (feature == ServiceFeature.CS_CALL || feature == ServiceFeature.SMS) {
                points.addAll(contact.getPhoneNumbers());
                state = points.isEmpty() ? CapabilityState.UNAVAILABLE : CapabilityState.AVAILABLE;
            } else {
                List<URI> peers = capabilitiesController.getPeersFor(feature);
                for (PhoneNumber number : contact.getPhoneNumbers()) {
                    if (peers != null && peers.contains(number.getUri())) {
                        points.add(number);
                    }
                }
                state = points.isEmpty() ? CapabilityState.UNAVAILABLE : CapabilityState.AVAILABLE;
            }
            // Email has nothing to offer without an address; the other actions stay listed, greyed
            // out when not available
            if (feature != ServiceFeature.EMAIL || !points.isEmpty()) {
                actions.add(new CapabilityEntry(feature, priority++, feature.getLabel(true), state, points));
            }
        }
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int position) {
        return getAction(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ActionViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.quick_contact_profile_grid_item, viewGroup, false);
            holder = new ActionViewHolder();
            holder.actionsContainer = view.findViewById(R.id.contact_profile_grid_actions);
            holder.icon = (ImageView) view.findViewById(R.id.contact_profile_grid_action_image);
            holder.name = (TextView) view.findViewById(R.id.contact_profile_grid_action_name);
            holder.notification = (TextView) view.findViewById(R.id.contact_profile_grid_notification);
            view.setTag(R.id.tag_key_list_row_holder, holder);
        } else {
            holder = (ActionViewHolder) view.getTag(R.id.tag_key_list_row_holder);
        }

        CapabilityEntry entry = getAction(position);
        boolean enabled = entry.getActionState().isReachable();
        holder.icon.setBackgroundResource(
                BaseActivity.getThemeAttributeResourceId(entry.getCapability().getIconResId(enabled)));
        holder.name.setText(entry.getDescription());
        holder.actionsContainer.setEnabled(enabled);
        holder.icon.setEnabled(enabled);
        holder.name.setEnabled(enabled);
        holder.notification.setVisibility(View.GONE);
        return view;
    }
}
