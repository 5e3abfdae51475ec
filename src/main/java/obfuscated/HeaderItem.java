package obfuscated;

import android.text.TextUtils;

/**
 * Represents a special {@link SettingsItem} that acts as a separator
 * for a group of {@link SettingsItem}s.
 */
public class HeaderItem extends ContainerItem
{

	/**
	 * HEADER is an expandable type; its children live in ContainerItem.
	 */
	public HeaderItem()
	{
		super(ItemType.HEADER);
	}

	private HeaderItem(HeaderItem source)
	{
		super(source);
	}

	@Override
	public SettingsItem copy()
	{
		return duplicate();
	}

	public boolean hasId()
	{
		// false for both a null and an empty id.
		return !TextUtils.isEmpty(id);
	}

	public HeaderItem duplicate()
	{
		return new HeaderItem(this);
	}

	@Override
	public Object clone()
	{
		return duplicate();
	}
}
