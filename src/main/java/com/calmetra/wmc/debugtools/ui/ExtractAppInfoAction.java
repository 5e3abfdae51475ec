/*
 * Row behavior that runs an app info extraction task and records it in the owning fragment's
 * runningTask.
 */
package com.calmetra.wmc.debugtools.ui;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import obfuscated.CustomItem;
import obfuscated.ExtractAppInfoTask;

class ExtractAppInfoAction extends CustomItem.CustomItemBehavior
{
    final DebugServicesFragment fragment;

    ExtractAppInfoAction(DebugServicesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onCustomBind(Fragment fragment, BaseAdapter adapter, CustomItem item)
    {
        // The task's context comes from the Fragment passed to the bind call, while the result is
        // stored on the constructor's fragment.
        this.fragment.runningTask = new ExtractAppInfoTask(fragment.getActivity()).execute();
    }

}
