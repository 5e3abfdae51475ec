/*
 * Settings item whose view is bound by a CustomItemBehavior. The host sets the behavior with
 * setBehavior, and bindCustom passes the fragment, adapter and item on to the subclass's
 * onCustomBind. Fluent setters return this for chaining, and copy, duplicate and clone all build a
 * new item through the private copy constructor.
 */
package obfuscated;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

/**
 * Represents a special {@link SettingsItem} whose view is bound by a
 * {@link CustomItemBehavior}.
 */
public class CustomItem extends SettingsItem
{

	public CustomItem()
	{
		super(ItemType.CUSTOM);
	}

	/**
	 * The new item shares the source's behavior object and listener set; they are not copied.
	 */
	private CustomItem(CustomItem source)
	{
		super(source);
	}

	/**
	 * The base fields are merged first. The argument must be a CustomItem, or the cast throws
	 * ClassCastException. Its behavior replaces this item's only when it is non-null.
	 */
	@Override
	public void mergeFrom(SettingsItem item)
	{
		super.mergeFrom(item);

		CustomItem customItem = (CustomItem) item;
		if (customItem.getCustomBehavior() != null)
			this.behavior = customItem.behavior;
	}

	@Override
	public SettingsItem.ItemBehavior getBehavior()
	{
		return getCustomBehavior();
	}

	/**
	 * Casts the stored behavior, so this throws ClassCastException while the behavior is still the
	 * default ItemBehaviorImpl assigned by SettingsItem. setBehavior must have been called with a
	 * CustomItemBehavior first.
	 */
	public CustomItemBehavior getCustomBehavior()
	{
		return (CustomItemBehavior) behavior;
	}

	public CustomItem setId(String id)
	{
		this.id = id;
		return this;
	}

	public CustomItem setTitleResId(int titleResId)
	{
		this.titleResId = titleResId;
		return this;
	}

	public CustomItem setSummaryResId(int summaryResId)
	{
		this.summaryResId = summaryResId;
		return this;
	}

	public CustomItem setIconAttr(int iconAttr)
	{
		this.iconAttr = iconAttr;
		return this;
	}

	public CustomItem setSecondaryIconAttr(int secondaryIconAttr)
	{
		this.secondaryIconAttr = secondaryIconAttr;
		return this;
	}

	public CustomItem setChecked(boolean checked)
	{
		this.checked = checked;
		return this;
	}

	public CustomItem setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		return this;
	}

	public CustomItem setVisible(boolean visible)
	{
		this.visible = visible;
		return this;
	}

	public CustomItem setBehavior(CustomItemBehavior behavior)
	{
		this.behavior = behavior;
		return this;
	}

	public CustomItem setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
		return this;
	}

	@Override
	public SettingsItem copy()
	{
		return duplicate();
	}

	public CustomItem duplicate()
	{
		return new CustomItem(this);
	}

	@Override
	public Object clone()
	{
		return duplicate();
	}

	public static abstract class CustomItemBehavior extends ItemBehavior
	{
		/**
		 * Binds the corresponding view to the provided {@link CustomItem} object.
		 */
		public void bindCustom(Fragment fragment, BaseAdapter adapter, CustomItem item)
		{
			onCustomBind(fragment, adapter, item);
		}

		/**
		 * See {@link #bindCustom(android.support.v4.app.Fragment, android.widget.BaseAdapter, CustomItem)}.
		 */
		protected abstract void onCustomBind(Fragment fragment, BaseAdapter adapter, CustomItem item);
	}

}
