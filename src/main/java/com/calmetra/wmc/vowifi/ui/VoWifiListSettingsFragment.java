/*
 * Shows the saved VoWiFi whitelist as a sorted list and lets the user toggle, select and delete
 * entries. In normal mode a tap flips a network's flag through NetworkToggleClickListener. The
 * Done action enters edit mode, where taps select rows and the bottom bar deletes them after
 * confirmation; exitEditMode returns to normal mode. The package's listener classes hold this
 * fragment and read and change networkItems, selectedNetworks and adapter directly, and a
 * VoWifiCallbackProxy registered between onResume and onPause rebuilds the screen on known-network
 * updates.
 */
package com.calmetra.wmc.vowifi.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.vowifi.VoWifiCallbackProxy;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.VoWifiConnectionListener;
import obfuscated.VoWifiNetworkItem;

/**
 * Allows the user to configure the VoWiFi preferences for known networks
 */
public class VoWifiListSettingsFragment extends BaseFragment implements VoWifiConnectionListener {
    /**
     * Titles of rows chosen in edit mode; cleared by exitEditMode and read by the adapter through
     * isSelected.
     */
    List<String> selectedNetworks;

    public VoWifiListSettingsFragment() {
        TAG = "VoWifiListSettingsFragment";
    }

    public static VoWifiListSettingsFragment newInstance() {
        return new VoWifiListSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_vowifi_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup is skipped unless the activity is live and the view exists; the lists, adapter and
        // controller are created only here, and onResume uses controller.
        if (getActivity() != null &&
                !getActivity().isFinishing() &&
                getView() != null) {

            networkItems = new LinkedList<>();
            selectedNetworks = new LinkedList<>();

            setupActionBar();
            loadNetworks();
            // The proxy wraps this fragment but starts receiving callbacks only when onResume
            // registers it.
            controller = new VoWifiCallbackProxy(this);
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_actionbar);
        actionBar.setDisplayOptions(35);

        actionBar.setBackAction(
                createBackAction(getActivity().getString(R.string.setting_vowifi_manage_networks_title)));

        // Adds the Done action, whose listener switches the screen to edit mode.
        actionBar.newRightActionsBuilder().addAction(createDoneAction()).dispatch();
    }

    /**
     * Backing list for the adapter; the listeners read titles from it by row position.
     */
    List<VoWifiNetworkItem> networkItems;
    VoWifiSettingsAdapter adapter;
    private VoWifiCallbackProxy controller;

    private void loadNetworks() {
        // TreeMap copies the whitelist sorted by key, so rows appear in string order; e.g. keys
        // Office and Cafe give Cafe, then Office.
        Map<String, Boolean> sortedMap = new TreeMap<>(AppPreferences.getVowifiWhitelist());
        networkItems.clear();
        // An empty whitelist shows a single unchecked OFFLINE placeholder row with a no-networks
        // message instead.
        if (sortedMap.size() == 0) {
            networkItems.add(new VoWifiNetworkItem(VoWifiNetworkItem.ItemType.OFFLINE, getActivity().getString(R.string.settings_vowifi_nowifi), false));
        } else {
            for (Map.Entry<String, Boolean> entry : sortedMap.entrySet()) {
                networkItems.add(new VoWifiNetworkItem(VoWifiNetworkItem.ItemType.NETWORK, entry.getKey(), entry.getValue()));
            }
        }
        // A new adapter is made on every load, over the same networkItems list.
        adapter = new VoWifiSettingsAdapter(this, networkItems);
        ListView lv = (ListView) getView().findViewById(R.id.lv_settings);
        lv.setAdapter(adapter);
        // Always installs the toggle listener, so reloading also ends edit-mode selection taps.
        lv.setOnItemClickListener(createItemClickListener());
    }

    final ActionItem createBackAction(String text) {
        return new ActionItem("Back")
                .setTitle(text)
                .setListener(new BackActionListener(this));
    }

    /**
     * Uses the same id as the back action but ends edit mode instead of closing the activity.
     */
    final ActionItem createCancelEditAction(String text) {
        return new ActionItem("Back")
                .setTitle(text)
                .setListener(new CancelEditActionListener(this));
    }

    private ActionItem createDoneAction() {
        return new ActionItem("Done")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarEditContactIcon))
                .setListener(new DoneActionListener(this));
    }

    private AdapterView.OnItemClickListener createItemClickListener() {
        return new NetworkToggleClickListener(this);
    }

    final AdapterView.OnItemClickListener createSelectClickListener() {
        return new NetworkSelectClickListener(this);
    }

    final View.OnClickListener createDeleteClickListener() {
        return new DeleteButtonClickListener(this);
    }

    /**
     * Called by the adapter for each row to set its activated state.
     */
    public boolean isSelected(String title) {
        return selectedNetworks.contains(title);
    }

    final void showDeleteConfirmation() {
        // Confirm removes the selection through DeleteConfirmListener; cancel only closes the
        // dialog.
        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS,
                DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Delete confirmation")
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogChatListIcon))
                .setSubtitle(getString(R.string.chat_dialog_delete))
                .setPositiveButton(getString(R.string.network_dialog_delete_confirmation))
                .addButton(getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new DeleteCancelListener(this))
                .addButton(getString(R.string.dialog_delete), DialogButton.ButtonType.BUTTON_POSITIVE, new DeleteConfirmListener(this));
        DialogManager.enqueue(builder.build());
    }

    final void exitEditMode() {
        ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_actionbar);
        actionBar.setBackAction(createBackAction(getActivity().getString(R.string.setting_vowifi_manage_networks_title)));

        actionBar.newRightActionsBuilder().addAction(createDoneAction()).dispatch();

        ActionBar bottomActionBar = (ActionBar) getActivity().findViewById(R.id.ab_bottom_actionbar);
        bottomActionBar.setDisplayOptions(0);
        // Hides the delete bar that DoneActionListener showed.
        bottomActionBar.setVisibility(View.GONE);

        // The selection is cleared before reloading so no row is drawn as activated.
        selectedNetworks.clear();
        loadNetworks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Callbacks are received only while the screen is resumed; onPause unregisters before
        // calling super.
        controller.register();
    }

    @Override
    public void onPause() {
        controller.unregister();
        super.onPause();
    }

    @Override
    public void onConnectionChanged() {

    }

    @Override
    public void onConnectionStateChanged() {

    }

    @Override
    public void onKnownWifiStateUpdate() {
        // Runs after an accept or decline prompt or a refresh request updates the whitelist, and
        // rebuilds the action bar as well as the rows.
        setupActionBar();
        loadNetworks();
    }
}
