/*
 * Hosts the services list and its action bar for one or more phone numbers. The numbers travel in
 * the fragment arguments, are read back in onActivityCreated, and feed a BlockedServicesAdapter.
 * Tapping a service row toggles that service for its number through BlackListManager, with this
 * fragment as the callback. Blacklist callbacks post runnables to the UI thread that redraw the
 * rows and, after an operation, re-check whether every service is blocked so the 'Block services'
 * action can show its title. The action bar shows the first number's contact name or value and an
 * avatar.
 */
package com.calmetra.wmc.blacklist.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.BlacklistAPI;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.utils.ContactUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Block services fragment.
 */
public class BlockedServicesFragment extends BaseFragment implements AdapterView.OnItemClickListener, BlacklistAPI.BlacklistChangedEventCallback, BlacklistAPI.BlacklistOperationCallback {

    /**
     * Null until loadServiceList succeeds; the refresh runnables and onItemClick dereference it.
     */
    BlockedServicesAdapter adapter;
    /**
     * Numbers whose services are shown; shared with ToggleAllListener and read by areAllBlocked.
     */
    List<PhoneNumber>      phoneNumbers;


    public BlockedServicesFragment() {
        TAG = "BlockedServicesFragment";
    }

    public static BlockedServicesFragment newInstance(ArrayList<PhoneNumber> phoneNumbers) {
        BlockedServicesFragment f = new BlockedServicesFragment();

        Bundle args = new Bundle();
        // Stored in the arguments bundle so the list is available again when the fragment is
        // recreated.
        args.putParcelableArrayList("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS", phoneNumbers);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "onCreateView");
        return inflater.inflate(R.layout.blacklist_blocked_services, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        phoneNumbers = getArguments().getParcelableArrayList("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS");

        // load services list
        loadServiceList();
    }

    private void loadServiceList() {
        // With no activity, no view or no numbers, nothing is set up, leaving adapter and the
        // action bar untouched.
        if (getActivity() != null && getView() != null && phoneNumbers != null && !phoneNumbers.isEmpty()) {
            adapter = new BlockedServicesAdapter(getActivity(), phoneNumbers);

            ListView listView = (ListView) getView().findViewById(R.id.lv_services);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

            // Only the first number titles the action bar, even when several numbers are listed.
            setupActionBar(!phoneNumbers.isEmpty() ? phoneNumbers.get(0).getValue() : null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BlockedServicesAdapter.ListItem listItem = adapter.getEntry(position);
        // Number header rows ignore clicks; only service rows toggle.
        if (listItem.type == BlockedServicesAdapter.ListItem.ItemType.SERVICE) {
            ServiceFeature serviceFeature = (ServiceFeature) listItem.value;
            URI uri = new URI(adapter.getNumberAt(position).getValue());
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Toggle service: " + serviceFeature + "; number: " + uri.getUsername());
            // toggle service
            BlackListManager.getInstance().toggleService(uri, serviceFeature, this);
        }
    }

    @Override
    public void onBlacklistOperation(URI uri, boolean success, long operationID, long operationResult) {
        // Posted to the UI thread because adapter notifications and action bar changes must run
        // there; skipped once the fragment has no activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new RefreshListRunnable(this));
        }
    }

    @Override
    public void onBlacklistChangedEvent(URI uri, long totalEntries, long NOT_USED) {
        if (getActivity() != null) {
            // Unlike an operation result, a change event only redraws rows and leaves the block
            // action as it is.
            getActivity().runOnUiThread(new NotifyDataRunnable(this));
        }
    }

    private void setupActionBar(String number) {
        ActionBar actionBar = getActionBar();

        // Title falls back from the contact's display name, to the raw number, to a generic
        // block/unblock string.
        Contact contact = ContactUtils.getContactByAddress(PhoneNumberUtils.toInternationalFormat(number));
        String title;
        if (contact != null) {
            title = contact.getDisplayName();
        } else if (number != null) {
            title = number;
        } else {
            title = getString(R.string.blacklist_block_unblock);
        }

        // add back button and title
        actionBar.setBackAction(new ActionItem("Back").setTitle(title).setListener(new BackActionListener(this)));

        // A different display option value is used when a number is present, together with the
        // avatar shown in the title icon view.
        int displayOptions = 35;
        if (number != null) {
            displayOptions = 39;
            // show avatar icon
            AvatarGridBuilder2.showInView(new AvatarGridBuilder2.AvatarParams()
                            .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.contact_avatar_style))
                            .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.contact_avatar_style))
                            .addUri(new URI(number)),
                    actionBar.getTitleIconView()
            );
        }
        actionBar.setDisplayOptions(displayOptions);

        actionBar.newRightActionsBuilder()
                .addAction(createBlockAction())
                .dispatch();
    }

    private ActionBar getActionBar() {
        return (ActionBar) getView().findViewById(R.id.ab_actionbar);
    }

    private ActionItem createBlockAction() {
        ActionBar actionBar = getActionBar();
        // Reuses an action already in the bar under this id, so repeated setup does not build a
        // second one.
        ActionItem action = actionBar.findAction("Block services");
        if (action == null) {
            action = new ActionItem("Block services")
                    .setShowPolicy(ActionItem.ShowPolicy.ALWAYS)
                    .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.blockUnblockServices))
                    .setShowTitle(areAllBlocked())
                    .setListener(new ToggleAllListener(this));
        }
        return action;
    }

    /**
     * Re-evaluates areAllBlocked after an operation and dispatches the existing action again; does
     * nothing if the action bar is not found.
     */
    final void refreshBlockAction() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            ActionItem action = actionBar.findAction("Block services");
            action.setShowTitle(areAllBlocked());
            actionBar.newRightActionsBuilder().addAction(action).dispatch();
        }
    }

    /**
     * True only when every listed number has every blockable service blocked; returns false at the
     * first unblocked service found. Example: two numbers and three services, all blocked, give
     * two complete numbers, matching the list size. With no numbers, or no blockable services, it
     * returns true.
     */
    final boolean areAllBlocked() {
        int completelyBlockedNumbers = 0;
        Collection<ServiceFeature> services = BlackListManager.getInstance().getBlockableServices();
        for (PhoneNumber phoneNumber : phoneNumbers) {
            URI uri = phoneNumber.getUri();

            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "(Un)locking all services for number: " + phoneNumber);

            // verify whether service is blocked for specific number
            int servicesBlocked = 0;
            for (ServiceFeature service : services) {
                if (BlackListManager.getInstance().isBlockedForService(uri, service)) {
                    servicesBlocked++;
                } else {
                    return false;
                }
            }

            if (servicesBlocked == services.size()) {
                completelyBlockedNumbers++;
            }
        }

        return (phoneNumbers.size() == completelyBlockedNumbers);
    }
}
