package obfuscated;

/**
 * Represents a special {@link SettingsItem} that is capable of holding
 * other {@link SettingsItem}s as its children.
 */
public class CollectionItem extends ContainerItem
{

	public CollectionItem()
	{
		super(ItemType.COLLECTION);
	}

	private CollectionItem(CollectionItem source)
	{
		super(source);
	}

	@Override
	public SettingsItem copy()
	{
		return duplicate();
	}

	public CollectionItem duplicate()
	{
		return new CollectionItem(this);
	}

	@Override
	public Object clone()
	{
		// Returns a new CollectionItem, the same as copy(), rather than a field-by-field clone.
		return duplicate();
	}
}
