/*
 * Maps the primary device list row between a selected position and the stored integer mode, using
 * the values list built by DebugServicesFragment (0, 1, 2).
 */
package com.calmetra.wmc.debugtools.ui;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import java.util.List;

import obfuscated.ListItem;

class PrimaryDeviceAction extends ListItem.ListItemBehavior
{
    final DebugServicesFragment fragment;
    final List                  values;

    PrimaryDeviceAction(DebugServicesFragment fragment, List values)
    {
        this.fragment = fragment;
        this.values = values;
    }

    @Override
    public void onItemSelected(Fragment fragment, BaseAdapter adapter, int value)
    {
        // Store the new value
        AppPreferences.setPrimaryDeviceMode(((Integer) values.get(value)).intValue());
    }

    @Override
    public int getSelectedIndex()
    {
        // Retrieve the id that matches the selected value
        int selectedValue = AppPreferences.getPrimaryDeviceMode();
        // The int is autoboxed to Integer, so indexOf compares by equals. A stored mode that is
        // not in the list gives -1.
        return values.indexOf(selectedValue);
    }
}
