/*
 * Row behavior that launches a log sender task with device info and a progress display. It stores
 * the started task in the fragment so onPause can cancel that task's progress dialog.
 */
package com.calmetra.wmc.debugtools.ui;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import obfuscated.CustomItem;
import obfuscated.LogSenderTask;

class EmailLogsAction extends CustomItem.CustomItemBehavior
{
    final DebugServicesFragment fragment;

    EmailLogsAction(DebugServicesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onCustomBind(Fragment fragment, BaseAdapter adapter, CustomItem item)
    {
        // The task is built, configured and executed in one chain. Each tap replaces the
        // previously stored task reference.
        this.fragment.runningTask = new LogSenderTask(this.fragment.getActivity()).setIncludeDeviceInfo(true)
                .setShowProgress(true)
                .execute();
    }
}
