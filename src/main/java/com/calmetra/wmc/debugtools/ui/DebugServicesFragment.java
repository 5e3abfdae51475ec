/*
 * Builds the debug services list: five settings rows, each with a behavior object that calls back
 * into this fragment. The pcap row and the deletion dialog share startPcapCapture, stopPcapCapture
 * and confirmDeletePcaps, and each of these refreshes the adapter it is given. The email logs and
 * app info rows store their started AsyncTask in runningTask. onPause reads runningTask to cancel
 * a showing progress dialog and then drops the reference. The adapter is created in
 * onActivityCreated, and onResume and onPause iterate over it, so those callbacks rely on it
 * existing by then.
 */
package com.calmetra.wmc.debugtools.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.settings.ui.SettingsListAdapter;
import com.calmetra.wmc.utils.CompatUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import obfuscated.CustomItem;
import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.ListItem;
import obfuscated.ProgressDialogProvider;
import obfuscated.DebugToolsManagerProvider;
import obfuscated.SettingsItem;

public class DebugServicesFragment extends BaseFragment
{
    /**
     * Created in setupList; onResume and onPause iterate over it, so it must be set before either
     * runs.
     */
    private SettingsListAdapter serviceAdapter;
    /**
     * Written by EmailLogsAction and ExtractAppInfoAction with the task each one started; each new
     * tap overwrites it, so only the latest task is seen in onPause.
     */
    AsyncTask                   runningTask;

    public static DebugServicesFragment newInstance()
    {
        return new DebugServicesFragment();
    }

    public DebugServicesFragment()
    {
        // TAG is inherited from BaseFragment.
        TAG = "DebugServicesFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.manual_service_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // setupList needs getView(), which is only non-null after onCreateView, so the list is
        // built here.
        setupList();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Every item's behavior is bound to this fragment and adapter again on each resume, and
        // detached in onPause, so binds and detaches stay paired.
        for (int i = 0; i < serviceAdapter.getCount(); ++i)
        {
            serviceAdapter.getItemAt(i).getBehavior().onBind(this, serviceAdapter);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        for (int i = 0; i < serviceAdapter.getCount(); ++i)
        {
            serviceAdapter.getItemAt(i).getBehavior().onDetach();
        }
        // Only a task that implements ProgressDialogProvider has its dialog cancelled, and only
        // while it is showing. The task itself is not cancelled here.
        if (runningTask != null)
        {
            if (runningTask instanceof ProgressDialogProvider)
            {
                ProgressDialog progressDialog = ((ProgressDialogProvider) runningTask).getProgressDialog();
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.cancel();
                }
            }
        }
        // Cleared whether or not a dialog was cancelled, so a later pause does not act on an old
        // task.
        runningTask = null;
    }

    private void setupList()
    {
        ListView list = (ListView) getView().findViewById(R.id.lv_manual_services_base_list);
        serviceAdapter = new SettingsListAdapter(this);
        list.setAdapter(serviceAdapter);
        buildItems();
    }

    private void buildItems()
    {
        // The insertion order becomes the row order: email logs, pcap, app info, dump, primary
        // device.
        List<SettingsItem> items = new LinkedList<SettingsItem>();

        items.add(createEmailLogsItem());
        items.add(createPcapItem());
        items.add(createExtractAppInfoItem());
        items.add(createExtractDumpItem());
        items.add(createPrimaryDeviceItem());

        serviceAdapter.setItems(items);

        // Rows get a high-priority dialog callback. The deletion prompt built in
        // confirmDeletePcaps uses its own low priority.
        serviceAdapter.setDialogCallback(DialogOptions.Priority.PRIORITY_HIGH);
        // Makes the ListView draw the rows that were just set.
        serviceAdapter.notifyDataSetChanged();
    }

    private SettingsItem createEmailLogsItem()
    {
        return new CustomItem().setId("email_logs")
		        .setTitleResId(R.string.setting_email_logs_title)
		        .setSortOrder(CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.settingsExternalTextColor)))
		        .setBehavior(new EmailLogsAction(this));
    }

    private SettingsItem createPcapItem()
    {
        // No title resource is set here. PcapCaptureAction.resolveTitle returns the start or stop
        // text from the current capture state.
        return new CustomItem().setId("start_pcap_capture")
		        .setSortOrder(CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.settingsExternalTextColor)))
		        .setBehavior(new PcapCaptureAction(this));
    }

    /**
     * Called by PcapCaptureAction and by both buttons of the deletion dialog. The adapter is
     * notified so the list redraws after the capture state changes.
     */
    final void startPcapCapture(BaseAdapter adapter)
    {
        DebugToolsManagerProvider.getInstance().startPcapCapture();
        adapter.notifyDataSetChanged();
    }

    final void stopPcapCapture(BaseAdapter adapter)
    {
        DebugToolsManagerProvider.getInstance().stopPcapCapture();
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a full-screen dialog with two buttons. Yes goes to DeletePcapsListener, which deletes
     * the .pcap files and then starts capture. No goes to CancelDialogListener, which starts
     * capture without deleting. Either answer starts a capture.
     */
    final void confirmDeletePcaps(BaseAdapter adapter)
    {
        DialogOptions dialogOptions = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Delete pcaps")
                .setSubtitle(getActivity().getString(R.string.dialog_title_delete_pcap))
                .setPositiveButton(getActivity().getString(R.string.dialog_title_body_pcap))
                .setMode(DialogOptions.DialogMode.GENERIC)
                .setFullscreen(true)
                .addButton(
                        getString(R.string.dialog_yes), 
                        DialogButton.ButtonType.BUTTON_POSITIVE, 
                        new DeletePcapsListener(this, adapter))
                .addButton(
                        getString(R.string.dialog_no),
                        DialogButton.ButtonType.BUTTON_NEGATIVE,
                        new CancelDialogListener(this, adapter))
                .build();
        // Shown through the host activity's support fragment manager.
        DialogManager.showDialog(getActivity().getSupportFragmentManager(), dialogOptions);
    }

    private SettingsItem createExtractAppInfoItem()
    {
        return new CustomItem().setId("extract_app_info")
		        .setTitleResId(R.string.setting_external_extract_application_info)
		        .setSortOrder(CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.settingsExternalTextColor)))
		        .setBehavior(new ExtractAppInfoAction(this));
    }

    private SettingsItem createExtractDumpItem()
    {
        return new CustomItem().setId("extract_dump_file")
		        .setTitleResId(R.string.setting_external_extract_dump_file)
		        .setSortOrder(CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.settingsExternalTextColor)))
		        .setBehavior(new CoreDumpAction(this));
    }

    private SettingsItem createPrimaryDeviceItem()
    {
        // Create the content
        List<Integer> values = new ArrayList<Integer>();
        List<String> entries = new ArrayList<String>();

        values.add(0);
        entries.add(getString(R.string.primary_device_mode_auto));

        values.add(1);
        entries.add(getString(R.string.primary_device_mode_on));

        values.add(2);
        entries.add(getString(R.string.primary_device_mode_off));

        // The ListItem receives only the labels. The integer values go to the behavior, which maps
        // between positions and stored modes in both directions.
        return new ListItem().setId("primary_device")
                .setTitleResId(R.string.setting_primary_device)
                .setSortOrder(CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.settingsExternalTextColor)))
                .setOptions(entries)
                .setBehavior(new PrimaryDeviceAction(this, values));
    }
}
