/*
 * Maps the video resize list to two stored preferences: a flag meaning ask each time, and a fixed
 * video resize dimension. Choosing ALWAYS_ASK sets only the flag, while any other size clears the
 * flag and stores that size. The selected row is worked out the same way in reverse.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.filetransfer.FileTransferConfig.ThumbnailSize;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.List;

import obfuscated.ListItem;

class VideoResizeSizeListener extends ListItem.ListItemBehavior
{
	final VideoResizeSizeSetting parent;
	final List items;

	VideoResizeSizeListener(VideoResizeSizeSetting parent, List items)
	{
		super();
		this.parent = parent;
		this.items = items;
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public void onItemSelected(Fragment fragment, BaseAdapter adapter, int position)
	{
		ThumbnailSize resizeImages = (ThumbnailSize) items.get(position);
		if (resizeImages == ThumbnailSize.ALWAYS_ASK)
		{
			// The previous fixed video dimension stays stored, so a later read with the flag off
			// still finds a size.
			AppPreferences.setDialogVideoResizeEnabled(true);
		}
		else
		{
			AppPreferences.setDialogVideoResizeEnabled(false);
			AppPreferences.setVideoResizeDimension(resizeImages);
		}
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public int getSelectedIndex()
	{
		int index = 0;

		// Check to see if resize check is enabled
		if (AppPreferences.isDialogVideoResizeEnabled())
		{
			// The flag takes priority: while it is on, the row shows ALWAYS_ASK whatever size is
			// stored.
			index = items.indexOf(ThumbnailSize.ALWAYS_ASK);
		}
		else
		{
			// Otherwise, get the value defined
			ThumbnailSize mSize = AppPreferences.getVideoResizeDimension();
			// indexOf gives -1 when the stored size is not in the list.
			index = items.indexOf(mSize);
		}

		return index;
	}
}
