/*
 * Builds the video resize list setting, with one option per ThumbnailSize value including
 * ALWAYS_ASK. It is enabled only when file transfer is available, and it uses the same label array
 * as the image resize setting.
 */
package com.calmetra.wmc.settings;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.filetransfer.FileTransferConfig.ThumbnailSize;

import java.util.ArrayList;
import java.util.List;

import obfuscated.ListItem;
import obfuscated.SettingsItem;

final class VideoResizeSizeSetting implements SettingsManagerImpl.SettingFactory
{
	@SuppressWarnings("ConstantConditions")
	@Override
	public SettingsItem createSetting()
	{
		String[] arraySizes = WmcApplication.getContext().getResources()
				.getStringArray(R.array.chat_resize_image_sizes);

		List<ThumbnailSize> listSizeItems = new ArrayList<>();
		List<String> listStringSizeItems = new ArrayList<>();
		ThumbnailSize thumbnailSizes[] = ThumbnailSize.values();
		for (ThumbnailSize mSize : thumbnailSizes)
		{
			listSizeItems.add(mSize);
			// Labels are taken by ordinal, so the array must list sizes in enum order and hold
			// enough entries. The same enum list goes to the listener, so row positions match
			// labels.
			listStringSizeItems.add(arraySizes[mSize.ordinal()]);
		}

		return new ListItem()
				.setId("setting_video_resize_size")
				.setEnabled(CapabilityFlags.isFileTransferEnabled())
				.setOptions(listStringSizeItems)
				.setBehavior(new VideoResizeSizeListener(this, listSizeItems));
	}
}
