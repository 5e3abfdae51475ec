/*
 * Dialog action for the negative button of the pcap deletion prompt. It closes the dialog, leaves
 * the existing pcap files in place and starts a new capture anyway.
 */
package com.calmetra.wmc.debugtools.ui;

import android.support.v4.app.DialogFragment;
import android.widget.BaseAdapter;

import obfuscated.DialogAction;

class CancelDialogListener implements DialogAction
{
    final DebugServicesFragment fragment;
    final BaseAdapter           adapter;

    CancelDialogListener(DebugServicesFragment fragment, BaseAdapter adapter)
    {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onAction(DialogFragment dialog)
    {
        // dismissAllowingStateLoss does not throw if the activity state has already been saved.
        dialog.dismissAllowingStateLoss();
        this.fragment.startPcapCapture(adapter);
    }
}
