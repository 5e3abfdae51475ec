/*
 * Settings item that carries its own primary and secondary text and takes a CustomLayoutBehavior.
 * Fluent setters configure it, and mergeFrom overlays another item's non-null values onto this
 * one. copy, duplicate and clone produce an item that keeps both texts.
 */
package obfuscated;

/**
 * Represents a customized layout item.
 */
public class CustomLayoutItem extends SettingsItem
{

	public static abstract class CustomLayoutBehavior extends ItemBehavior
	{
	}

	/**
	 * Primary text of the item
	 */
	private String primaryText;

	/**
	 * Secondary text of the item
	 */
	private String secondaryText;

	public CustomLayoutItem()
	{
		super(ItemType.CUSTOM_LAYOUT);
	}

	private CustomLayoutItem(CustomLayoutItem source)
	{
		super(source);

		this.primaryText = source.getPrimaryText();
		this.secondaryText = source.getSecondaryText();
	}

	/**
	 * The source must be a CustomLayoutItem, or the cast throws ClassCastException. Behavior and
	 * both texts are taken only when the source's value is non-null, so a source with no secondary
	 * text leaves this item's secondary text as it was.
	 */
	@Override
	public void mergeFrom(SettingsItem item)
	{
		super.mergeFrom(item);

		CustomLayoutItem customItem = (CustomLayoutItem) item;

		if (customItem.getBehavior() != null)
			this.behavior = customItem.behavior;

		if (customItem.getPrimaryText() != null)
			this.primaryText = customItem.getPrimaryText();

		if (customItem.getSecondaryText() != null)
			this.secondaryText = customItem.getSecondaryText();
	}

	@Override
	public ItemBehavior getBehavior()
	{
		return behavior;
	}

	public CustomLayoutItem setId(String id)
	{
		this.id = id;
		return this;
	}

	public CustomLayoutItem setBehavior(CustomLayoutBehavior behavior)
	{
		this.behavior = behavior;
		return this;
	}

	public CustomLayoutItem setChecked(boolean checked)
	{
		this.checked = checked;
		return this;
	}

	public CustomLayoutItem setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		return this;
	}

	public CustomLayoutItem setPrimaryText(String primaryText)
	{
		this.primaryText = primaryText;
		return this;
	}

	public CustomLayoutItem setSecondaryText(String secondaryText)
	{
		this.secondaryText = secondaryText;
		return this;
	}

	@Override
	public SettingsItem copy()
	{
		return duplicate();
	}

	public CustomLayoutItem duplicate()
	{
		return new CustomLayoutItem(this);
	}

	@Override
	public Object clone()
	{
		return duplicate();
	}

	public String getPrimaryText()
	{
		return primaryText;
	}

	public String getSecondaryText()
	{
		return secondaryText;
	}
}
