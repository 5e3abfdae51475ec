package obfuscated;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link SettingsItem} whose value is one of a list of options, picked in a list dialog; its
 * {@link ListItemBehavior} tells which option is selected and stores the choice.
 */
public class ListItem extends SettingsItem
{

	/**
	 * Texts of the options, in the order shown.
	 */
	private List<String> options = new ArrayList<>();

	/**
	 * Index of the option that the configuration selects, which the preferences fall back to: the
	 * first one.
	 */
	private int selectedIndex;

	public ListItem()
	{
		super(ItemType.LIST);
	}

	private ListItem(ListItem source)
	{
		super(source);
		this.options = source.options;
		this.selectedIndex = source.selectedIndex;
	}

	@Override
	public void mergeFrom(SettingsItem item)
	{
		super.mergeFrom(item);

		ListItem listItem = (ListItem) item;
		if (!listItem.options.isEmpty())
			this.options = listItem.options;
		if (listItem.behavior instanceof ListItemBehavior)
			this.behavior = listItem.behavior;
	}

	@Override
	public SettingsItem.ItemBehavior getBehavior()
	{
		return behavior;
	}

	public ListItemBehavior getListBehavior()
	{
		return (ListItemBehavior) behavior;
	}

	/**
	 * @return The options of the list.
	 */
	public List<String> getOptions()
	{
		return options;
	}

	/**
	 * @return The index of the option that the configuration selects; the behavior tells the one
	 *         the user picked.
	 */
	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public ListItem setId(String id)
	{
		this.id = id;
		return this;
	}

	public ListItem setTitleResId(int titleResId)
	{
		this.titleResId = titleResId;
		return this;
	}

	public ListItem setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
		return this;
	}

	public ListItem setChecked(boolean checked)
	{
		this.checked = checked;
		return this;
	}

	public ListItem setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		return this;
	}

	public ListItem setVisible(boolean visible)
	{
		this.visible = visible;
		return this;
	}

	public ListItem setOptions(List<String> options)
	{
		this.options = options;
		return this;
	}

	public ListItem setBehavior(ListItemBehavior behavior)
	{
		this.behavior = behavior;
		return this;
	}

	@Override
	public SettingsItem copy()
	{
		return new ListItem(this);
	}

	/**
	 * Tells which option of a list is selected and reacts when the user picks another one.
	 */
	public static abstract class ListItemBehavior extends ItemBehavior
	{
		/**
		 * @return The index of the selected option, -1 if none is.
		 */
		public abstract int getSelectedIndex();

		/**
		 * Called after the user picked an option; stores it.
		 */
		protected void onItemSelected(Fragment fragment, BaseAdapter adapter, int index)
		{
		}

		/**
		 * Called by the list dialog when the user picked an option of the given item; the list is
		 * then redrawn, so the row shows the option, and the item's listeners are told.
		 */
		public void onItemSelected(Fragment fragment, BaseAdapter adapter, ListItem item, int index)
		{
			onItemSelected(fragment, adapter, index);
			adapter.notifyDataSetChanged();
			item.notifyListeners(fragment, adapter);
		}

		/**
		 * The summary of a list row is its selected option, unless a summary text is set.
		 */
		@Override
		public String resolveSummary(SettingsItem item)
		{
			List<String> options = ((ListItem) item).getOptions();
			int selected = getSelectedIndex();
			if (item.getSummaryResId() == 0 && selected >= 0 && selected < options.size())
				return options.get(selected);
			return super.resolveSummary(item);
		}

		/**
		 * @return The title of the dialog that lists the options: the title of the row.
		 */
		public String getDialogTitle(ListItem item)
		{
			return resolveTitle(item);
		}
	}
}
