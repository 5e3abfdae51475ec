/*
 * Row behavior that, when its custom bind fires, asks the debug library for a core dump and then
 * shows a short confirmation toast.
 */
package com.calmetra.wmc.debugtools.ui;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.dortatra.wcl.Debug;

import obfuscated.CustomItem;

class CoreDumpAction extends CustomItem.CustomItemBehavior
{
    final DebugServicesFragment fragment;

    CoreDumpAction(DebugServicesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onCustomBind(Fragment fragment, BaseAdapter adapter, CustomItem item)
    {
        Debug.coredump();
        // The toast takes its context from the stored fragment's activity, not from the Fragment
        // passed to the bind call.
        Toast.makeText(this.fragment.getActivity(), "Core dumped created with success!", Toast.LENGTH_SHORT).show();
    }
}
