/*
 * Defines the behaviour of the image cache clear item: each bind of the item starts a new
 * ImageCacheClearTask for the fragment's activity.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import obfuscated.CustomItem;
import obfuscated.ImageCacheClearTask;

class ImageCacheClearListener extends CustomItem.CustomItemBehavior
{
	final ImageCacheClearSetting setting;

	ImageCacheClearListener(ImageCacheClearSetting setting)
	{
		super();
		this.setting = setting;
	}

	@Override
	public void onCustomBind(Fragment fragment, BaseAdapter adapter,
			CustomItem item)
	{
		new ImageCacheClearTask(fragment.getActivity()).execute();
	}
}
