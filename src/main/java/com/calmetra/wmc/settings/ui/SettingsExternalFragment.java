package com.calmetra.wmc.settings.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.utils.MultipleClients;

import java.util.LinkedList;
import java.util.List;

import obfuscated.DialogManager;
import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * Fragment that shows the external settings.
 *
 */
public class SettingsExternalFragment extends BaseFragment {
    /**
     * Set in setupList from onActivityCreated, and used without a check in onResume and onPause.
     */
    private SettingsListAdapter adapter;

    /**
     * Constructor of the class.
     */
    public SettingsExternalFragment() {
        super();
        TAG = "SettingsExternalFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup list of items
        setupList();
    }

    /**
     * Unlike SettingsListFragment, items only get onAttach here, with no onBind call, and nothing
     * is saved on pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Call onAttach() method for all items
        for (int i = 0; i < adapter.getCount(); i++)
            adapter.getItemAt(i).getBehavior().onAttach(this, adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Call onDetach() method for all items
        for (int i = 0; i < adapter.getCount(); i++)
            adapter.getItemAt(i).getBehavior().onDetach();
    }

    /**
     * Populate the settings list with toggles.
     */
    private void setupList() {
        // The list holds a single toggle, the RCS enabler.
        List<SettingsItem> settings = new LinkedList<>();
        settings.add(createRcseSetting());
        // Update the list view
        ListView mListView = (ListView) getView().findViewById(R.id.lv_settings);
        adapter = new SettingsListAdapter(this, settings);
        mListView.setAdapter(adapter);
    }

    /**
     * Create the RCS enabler toggle item.
     *
     * @return the RCSE toggle item
     */
    private ToggleItem createRcseSetting() {
        // The toggle's checked state and its changes are handled by ExternalMasterSwitchListener.
        return new ToggleItem().setTitleResId(R.string.setting_rcse_title).setSummaryResId(R.string.setting_rcse_hint).setBehavior(new ExternalMasterSwitchListener(this));
    }

    /**
     * Returns true only when multiple clients are found and their dialog has been queued. It
     * changes no setting itself.
     */
    final boolean enableRcseIfAvailable(Activity activity) {
        boolean dialogIsBeingShown = false;

        if (MultipleClients.hasMultipleClients()) {
            // Show the multiple clients dialog to the user
            DialogManager.enqueue(MultipleClients.createMultipleClientsDialog(activity, false));
            dialogIsBeingShown = true;
        }

        return dialogIsBeingShown;
    }
}
