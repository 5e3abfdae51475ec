package com.calmetra.wmc.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Configuration;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.settings.SettingsManager;
import com.calmetra.wmc.social.SocialInviteUtils;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import obfuscated.HeaderItem;
import obfuscated.RingtoneManagerProvider;
import obfuscated.SettingsCacheHolder;
import obfuscated.SettingsItem;

/**
 * Fragment that shows the settings of a category
 *
 */
public class SettingsListFragment extends BaseFragment implements ConfigurationCache.ConfigurationListener {
    /**
     * Null until onActivityCreated reads the arguments, so getParentId reads the arguments
     * directly while no view exists.
     */
    private String parentId;
    /**
     * Created in loadSettings. onResume, onPause and refreshSettings use it without a check, so
     * they must only run after onActivityCreated.
     */
    private SettingsListAdapter adapter;

    /**
     * Get a new instance of the fragment.
     *
     * @param intent Intent containing the settings parent id
     * @return The SettingsListFragment instance
     */
    public static SettingsListFragment newInstance(Intent intent) {
        SettingsListFragment fragment = new SettingsListFragment();
        fragment.setArguments(intent);
        return fragment;
    }

    /**
     * Get a new instance of the fragment.
     *
     * @param parentId The parent/root category Id
     * @return The SettingsListFragment instance
     */
    public static SettingsListFragment newInstance(String parentId) {
        SettingsListFragment fragment = new SettingsListFragment();
        // Set Arguments
        Bundle bundle = new Bundle();
        // This key must match the one in readParentIdArgument, or the fragment loads with a null
        // parent id.
        bundle.putString("com.singtel.wavee.release.intent.extra.EXTRA_SETTINGS_PARENT_ID", parentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Constructor of the class.
     */
    public SettingsListFragment() {
        super();
        TAG = "SettingsListFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_list, container, false);
    }

    /**
     * The arguments are read before loadSettings because the child lookup is keyed by parentId.
     * loadSettings also needs getView(), which exists by this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read parameters
        parentId = readParentIdArgument();
        // Load settings items
        loadSettings();
    }

    /**
     * Each item gets onAttach and then onBind, and the list is redrawn once afterwards. The
     * listener is registered only while resumed and removed in onPause, so configuration updates
     * are not handled while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Call onAttach() and onBind() methods for all items
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItemAt(i).getBehavior().onAttach(this, adapter);
            adapter.getItemAt(i).getBehavior().onBind(this, adapter);
        }
        // Refresh the settings list
        adapter.notifyDataSetChanged();
        // Add configuration manager listener
        ConfigurationCache.INSTANCE.addListener(this);
    }

    /**
     * This mirrors onResume: items are paused first, then the cache holder is saved, then the
     * listener is removed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Call onDetach() method for all items
        for (int i = 0; i < adapter.getCount(); i++)
            adapter.getItemAt(i).getBehavior().onDetach();
        // Save all changes in the cache holder
        SettingsCacheHolder.getInstance().refreshSettings();
        // Remove configuration manager listener
        ConfigurationCache.INSTANCE.removeListener(this);
    }

    /**
     * Load the settings from the cache and populate the list.
     */
    private void loadSettings() {
        // Headers without an id are dropped from the shown list, but their children are kept.
        List<SettingsItem> settings = SettingsManager.getInstance().getChildSettings(parentId);
        List<SettingsItem> finalSettings = new LinkedList<>();
        // Flat the list/tree of settings
        flattenSettings(settings, finalSettings);
        // Instantiate the adapter containing all the settings
        adapter = new SettingsListAdapter(this, finalSettings);
        // Update the list view
        ListView mListView = (ListView) getView().findViewById(R.id.lv_settings);
        // getView() is non-null here only because this runs from onActivityCreated.
        mListView.setAdapter(adapter);
    }

    /**
     * Read the new settings and update the list.
     */
    final void refreshSettings() {
        // Load the new settings
        List<SettingsItem> settings = SettingsManager.getInstance().getChildSettings(parentId);
        // Flat the list/tree of settings
        List<SettingsItem> finalSettings = new LinkedList<>();
        // The items are swapped on the existing adapter, so the ListView keeps the same adapter
        // instance. This runs on the UI thread through ListRefreshTask.
        flattenSettings(settings, finalSettings);
        // Update the list and the adapter
        adapter.setItems(finalSettings);
        adapter.notifyDataSetChanged();
    }

    /**
     * Flatten the tree structure of settings items.
     *
     * @param source      the source settings list
     * @param destination the destination settings list
     */
    private void flattenSettings(List<SettingsItem> source, List<SettingsItem> destination) {
        // The tree is walked depth first, with each header placed before its children. Example:
        // header A (with id) holding x and y, then header B (no id) holding z, gives A, x, y, z.
        // An empty source adds nothing.
        for (SettingsItem it : source) {
            // Only add the headers that have an id
            if (it.getType() != SettingsItem.ItemType.HEADER || ((HeaderItem) it).hasId())
                destination.add(it);
            // Handle the children items
            if (it.getType() == SettingsItem.ItemType.HEADER)
                flattenSettings(((HeaderItem) it).getChildren(), destination);
        }
    }

    /**
     * @return the parent Id of the current displayed settings
     */
    public String getParentId() {
        // Before the view exists, parentId may not have been read yet, so the arguments are
        // consulted instead.
        return getView() != null ? parentId : readParentIdArgument();
    }

    /**
     * Read the Parent Id argument from the Bundle.
     */
    private String readParentIdArgument() {
        // Null when no arguments were set or the key is absent.
        return getArguments() != null ? getArguments().getString("com.singtel.wavee.release.intent.extra.EXTRA_SETTINGS_PARENT_ID") : null;
    }

    @Override
    public void onConfigurationUpdated(Configuration configuration, boolean hasChanged) {
        // Updates are ignored once the activity is gone or finishing. The refresh is posted to the
        // UI thread because it changes adapter data, and it runs whether or not hasChanged is set.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        getActivity().runOnUiThread(new ListRefreshTask(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "onActivityResult");
        // Results other than RESULT_OK are ignored. The handler is picked by the id of the setting
        // registered for this request code.
        if (resultCode == Activity.RESULT_OK) {
            // Get the settings item through the request code
            SettingsItem item = SettingsManager.getInstance().getSettingByRequestCode(requestCode);
            if (item != null) {
                if ("setting_received_sent_files_folder".equals(item.getId()))
                    handleFolderResult(resultData);
                else if ("setting_notification_ringtone".equals(item.getId()))
                    handleRingtoneResult(resultData, RingtoneManager.TYPE_NOTIFICATION);
                else if ("setting_notification_ringtone_calls".equals(item.getId()))
                    handleRingtoneResult(resultData, RingtoneManager.TYPE_RINGTONE);
                else if ("setting_invite_friends".equals(item.getId()))
                    handleInviteResult(resultData);
                else if (46 == requestCode)
                    handleInviteResult(resultData);
            }
        }
    }

    /**
     * resultData is passed in unchecked, so it must be non-null here. Phone numbers go to SMS and
     * emails go to an email intent; if neither extra is present, nothing happens.
     */
    private void handleInviteResult(Intent data) {
        String message;
        if (data.hasExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS")) {
            @SuppressWarnings("unchecked")
            HashSet<URI> contacts = (HashSet<URI>) data.getExtras().get("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS");
            message = getString(R.string.social_invite_contact_sms);
            SocialInviteUtils.shareWithContacts(getActivity(), contacts, message);
        } else if (data.hasExtra("com.singtel.wavee.release.intent.extra.EMAILS")) {
            ArrayList<Email> emails = data.getParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.EMAILS");
            // Addresses are copied in list order into an array of the same size.
            String[] emailAddresses = new String[emails.size()];
            int count = 0;
            for (Email e : emails) {
                emailAddresses[count] = e.getValue();
                count++;
            }

            Intent i = IntentCreator.MessageIntents.createEmailIntent(getActivity(), false, getString(R.string.social_invite_contact_email_subject), getString(R.string.social_invite_contact_email), null, emailAddresses);

            // Show a toast when no activity can take the intent, since startActivity would
            // otherwise throw ActivityNotFoundException.
            if (AppUtils.hasActivityFor(getActivity(), i)) {
                startActivity(i);
            } else {
                Toast.makeText(getActivity(), getString(R.string.contacts_action_cannot_be_started), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handle the result of the folder location choice.
     */
    private void handleFolderResult(Intent intent) {
        // Read the stored folder location
        String folder = intent.getStringExtra("com.calmetra.wmc.intent.extra.FILE_BROWSER_LOCATION");
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Selected folder: " + folder);
        // A missing or empty folder leaves the preferences unchanged. No separator is inserted
        // when the folder name is appended, so any separator needed must already be in the folder
        // or the folder name.
        if (!TextUtils.isEmpty(folder)) {
            // Set the new storage folders
            String newReceivedFilesFolder = folder + StorageManager.getInstance().getMediaPath();
            String newSentFilesFolder = folder + StorageManager.getInstance().getBackupPath();
            // Both preferences are written before resetFolders, so the reset sees both new paths.
            AppPreferences.setReceivedFilesFolder(newReceivedFilesFolder);
            AppPreferences.setSentFilesFolder(newSentFilesFolder);
            // Reset storage manager to use the new folders
            StorageManager.getInstance().refresh();
        }
    }

    private void handleRingtoneResult(Intent intent, int type) {
        // A null intent or a missing picked URI changes nothing. Any type other than the two
        // handled below stores nothing but still redraws the list.
        if (null != intent) {
            Uri pickedUri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

            if (null != pickedUri) {
                switch (type) {
                    case RingtoneManager.TYPE_NOTIFICATION:
                        RingtoneManagerProvider.getInstance().setDefaultNotificationUri(pickedUri);
                        break;
                    case RingtoneManager.TYPE_RINGTONE:
                        RingtoneManagerProvider.getInstance().setDefaultRingtoneUri(pickedUri);
                        break;
                }
                // Redraw the list so it reflects the newly stored ringtone.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
