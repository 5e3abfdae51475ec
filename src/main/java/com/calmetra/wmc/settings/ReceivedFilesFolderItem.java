/*
 * Opens a folder picker in single-directory mode when this item's custom bind runs. The chosen
 * folder comes back through the fragment's activity result handling.
 */
package com.calmetra.wmc.settings;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.filebrowser.FileBrowserActivity;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.CustomItem;

class ReceivedFilesFolderItem extends CustomItem.CustomItemBehavior
{
    final ReceivedFilesFolderFactory item;

    ReceivedFilesFolderItem(ReceivedFilesFolderFactory item) {
        this.item = item;
    }

    @Override
    public void onCustomBind(Fragment fragment, BaseAdapter adapter, CustomItem item) {
        Intent intent = IntentCreator.FileBrowserIntents.createFileBrowserIntent(fragment.getActivity(),
                FileBrowserActivity.ChoiceMode.SINGLE_DIR,
                false,
                false,
                true);
        // Here item is the CustomItem parameter, which hides the factory field. The request code
        // is therefore looked up by this setting's own id.
        fragment.startActivityForResult(intent, SettingsManager.getInstance().getRequestCode(item.getId()));
    }
}
