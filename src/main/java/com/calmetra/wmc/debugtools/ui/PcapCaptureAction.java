/*
 * Tapping the pcap row chooses one of three paths from the current capture state and delegates
 * each one to DebugServicesFragment, which refreshes the adapter afterwards.
 */
package com.calmetra.wmc.debugtools.ui;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.singtel.wavee.release.R;

import obfuscated.CustomItem;
import obfuscated.DebugToolsManagerProvider;
import obfuscated.SettingsItem;

/**
 * A single row that toggles capture. Its title tracks DebugToolsManagerProvider state rather than a fixed
 * resource.
 */
class PcapCaptureAction extends CustomItem.CustomItemBehavior
{
    final DebugServicesFragment fragment;

    PcapCaptureAction(DebugServicesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public String resolveTitle(SettingsItem item)
    {
        // Uses the stored fragment field for getString, not the Fragment passed to onCustomBind.
        return fragment.getString(
                DebugToolsManagerProvider.getInstance().isCapturing()
                        ? R.string.setting_external_stop_pcap_traces
                        : R.string.setting_external_start_pcap_traces);
    }

    @Override
    public void onCustomBind(Fragment fragment, BaseAdapter adapter, CustomItem item)
    {
        // Capture state is checked first, so leftover files never trigger the prompt during a
        // capture. For example, when idle with saved files the deletion prompt appears, and either
        // answer then starts capture. When idle with no files, capture starts at once.
        if (DebugToolsManagerProvider.getInstance().isCapturing())
        {
            this.fragment.stopPcapCapture(adapter);
        }
        else if (DebugToolsManagerProvider.getInstance().hasPcapFiles())
        {
            this.fragment.confirmDeletePcaps(adapter);
        }
        else
        {
            this.fragment.startPcapCapture(adapter);
        }
    }
}
