package obfuscated;

import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.widget.BaseAdapter;

/**
 * A {@link SettingsItem} that starts a long task (a scan, a sync) when tapped and shows its
 * progress; its {@link ProgressItemBehavior} runs the task and reports the progress.
 */
public class ProgressItem extends SettingsItem
{

	/**
	 * Title shown while the task runs, 0 to keep the title of the row.
	 */
	private int progressTitleResId = 0;
	/**
	 * Whether a progress wheel is shown while the task runs.
	 */
	private boolean progressWheelEnabled = true;

	public ProgressItem()
	{
		super(ItemType.PROGRESS);
	}

	private ProgressItem(ProgressItem source)
	{
		super(source);
		this.progressTitleResId = source.progressTitleResId;
		this.progressWheelEnabled = source.progressWheelEnabled;
	}

	@Override
	public void mergeFrom(SettingsItem item)
	{
		super.mergeFrom(item);

		ProgressItem progressItem = (ProgressItem) item;
		if (progressItem.progressTitleResId != 0)
			this.progressTitleResId = progressItem.progressTitleResId;
		this.progressWheelEnabled = progressItem.progressWheelEnabled;
		if (progressItem.behavior instanceof ProgressItemBehavior)
			this.behavior = progressItem.behavior;
	}

	@Override
	public SettingsItem.ItemBehavior getBehavior()
	{
		return behavior;
	}

	public ProgressItemBehavior getProgressBehavior()
	{
		return (ProgressItemBehavior) behavior;
	}

	public int getProgressTitleResId()
	{
		return progressTitleResId;
	}

	public boolean isProgressWheelEnabled()
	{
		return progressWheelEnabled;
	}

	public ProgressItem setId(String id)
	{
		this.id = id;
		return this;
	}

	public ProgressItem setTitleResId(int titleResId)
	{
		this.titleResId = titleResId;
		return this;
	}

	public ProgressItem setChecked(boolean checked)
	{
		this.checked = checked;
		return this;
	}

	public ProgressItem setBehavior(ProgressItemBehavior behavior)
	{
		this.behavior = behavior;
		return this;
	}

	@Override
	public SettingsItem copy()
	{
		return new ProgressItem(this);
	}

	/**
	 * Runs the task of a progress row and reports how far it got. A scan reports a total and what
	 * remains; a sync only reports the count it is at while it runs.
	 */
	public static abstract class ProgressItemBehavior extends ItemBehavior
	{
		/**
		 * Starts a sync; does nothing by default.
		 */
		public void startSync()
		{
		}

		/**
		 * Starts refreshing the capabilities of the contacts; does nothing by default.
		 */
		public void refreshCapabilities()
		{
		}

		/**
		 * Starts counting the contacts to scan.
		 *
		 * @return The count of the previous scan, 0 by default.
		 */
		public int startContactScan(Fragment fragment, BaseAdapter adapter)
		{
			return 0;
		}

		/**
		 * @return {@code true} while the task has work left: by default while it has contacts at work.
		 */
		public boolean hasRemaining()
		{
			return hasContacts();
		}

		/**
		 * @return The amount of work of the task, 0 when unknown.
		 */
		public long getTotal()
		{
			return 0;
		}

		/**
		 * @return The work left, 0 when unknown.
		 */
		public long getRemaining()
		{
			return 0;
		}

		/**
		 * @return {@code true} while the task has contacts at work (a sync reports its count), {@code false} by default.
		 */
		public boolean hasContacts()
		{
			return false;
		}

		/**
		 * Called when the row is tapped: starts the task unless it already runs.
		 */
		public void onClick(Fragment fragment, BaseAdapter adapter, ProgressItem item)
		{
			if (!isClickable() || hasRemaining())
				return;
			startSync();
			refreshCapabilities();
			startContactScan(fragment, adapter);
			adapter.notifyDataSetChanged();
		}

		/**
		 * @return The colour of the progress wheel: the accent colour of the theme.
		 */
		public int getProgressColor(Fragment fragment, BaseAdapter adapter)
		{
			TypedValue value = new TypedValue();
			fragment.getActivity().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
			return value.data;
		}
	}
}
