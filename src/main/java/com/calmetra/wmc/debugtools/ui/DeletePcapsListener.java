/*
 * Positive-button action of the pcap deletion prompt. It closes the dialog, deletes each file
 * ending in .pcap in the capture folder, and then starts a new capture.
 */
package com.calmetra.wmc.debugtools.ui;

import android.support.v4.app.DialogFragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppUtils;

import java.io.File;
import java.util.List;

import obfuscated.DialogAction;
import obfuscated.DebugToolsManagerProvider;

class DeletePcapsListener implements DialogAction
{
    final DebugServicesFragment fragment;
    final BaseAdapter           adapter;

    DeletePcapsListener(DebugServicesFragment fragment, BaseAdapter adapter)
    {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onAction(DialogFragment dialog)
    {
        dialog.dismissAllowingStateLoss();

        // Delete
        String pcapPath = DebugToolsManagerProvider.getInstance().getPcapFolder();
        // listFilesWithSuffix returns file names, not paths. Each name is joined to the folder
        // with File.separator, so a.pcap in folder /x becomes /x/a.pcap.
        String[] files = AppUtils.listFilesWithSuffix(pcapPath, ".pcap");
        for (String file : files)
        {
            String filePath = pcapPath + File.separator + file;
            // The boolean returned by delete is ignored. A file that cannot be deleted stays, and
            // capture still starts afterwards.
            new File(filePath).delete();
        }

        this.fragment.startPcapCapture(adapter);
    }
}
