package obfuscated;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

/**
 * A {@link SettingsItem} whose value is a number within a range, set with a seek bar; its
 * {@link SeekBarCallback} reads, shows and stores the value.
 */
public class SeekBarItem extends SettingsItem
{

	/**
	 * Lowest value of the seek bar.
	 */
	private int min = 0;
	/**
	 * Highest value of the seek bar.
	 */
	private int max = 100;

	public SeekBarItem()
	{
		super(ItemType.SEEKBAR);
	}

	private SeekBarItem(SeekBarItem source)
	{
		super(source);
		this.min = source.min;
		this.max = source.max;
	}

	@Override
	public void mergeFrom(SettingsItem item)
	{
		super.mergeFrom(item);

		SeekBarItem seekBarItem = (SeekBarItem) item;
		this.min = seekBarItem.min;
		this.max = seekBarItem.max;
		if (seekBarItem.behavior instanceof SeekBarCallback)
			this.behavior = seekBarItem.behavior;
	}

	@Override
	public SettingsItem.ItemBehavior getBehavior()
	{
		return behavior;
	}

	public SeekBarCallback getSeekBarBehavior()
	{
		return (SeekBarCallback) behavior;
	}

	public int getMin()
	{
		return min;
	}

	public int getMax()
	{
		return max;
	}

	public SeekBarItem setId(String id)
	{
		this.id = id;
		return this;
	}

	public SeekBarItem setTitleResId(int titleResId)
	{
		this.titleResId = titleResId;
		return this;
	}

	public SeekBarItem setChecked(boolean checked)
	{
		this.checked = checked;
		return this;
	}

	public SeekBarItem setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		return this;
	}

	public SeekBarItem setRange(int min, int max)
	{
		this.min = min;
		this.max = max;
		return this;
	}

	public SeekBarItem setBehavior(SeekBarCallback behavior)
	{
		this.behavior = behavior;
		return this;
	}

	@Override
	public SettingsItem copy()
	{
		return new SeekBarItem(this);
	}

	/**
	 * Reads the value of a seek bar setting, formats it and stores the one the user set.
	 */
	public static abstract class SeekBarCallback extends ItemBehavior
	{
		/**
		 * @return The current value.
		 */
		public abstract int getValue();

		/**
		 * @return The value as shown next to the seek bar.
		 */
		public abstract String formatValue(Fragment fragment, int value);

		/**
		 * Stores the value the user set.
		 */
		protected abstract void onValueChanged(int value);

		/**
		 * Called by the list when the user released the seek bar of the given item; the item's
		 * listeners are told afterwards.
		 */
		public void onValueChanged(Fragment fragment, BaseAdapter adapter, SeekBarItem item, int value)
		{
			onValueChanged(value);
			item.notifyListeners(fragment, adapter);
		}

		/**
		 * The row only reacts through its seek bar.
		 */
		@Override
		public boolean isClickable()
		{
			return false;
		}
	}
}
