package obfuscated;

import android.support.v4.app.Fragment;
import android.util.Pair;
import android.widget.BaseAdapter;

import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.settings.AsyncSettingActionResponse;
import com.dortatra.wcl.api.settings.AsyncSettingKey;
import com.dortatra.wcl.api.settings.suppservicessettings.SuppServicesSettingsDefinitions;

/**
 * A {@link SettingsItem} that can be switched on and off; its {@link ToggleSettingCallback} reads
 * and stores the state.
 */
public class ToggleItem extends SettingsItem
{

	public ToggleItem()
	{
		super(ItemType.TOGGLE);
	}

	private ToggleItem(ToggleItem source)
	{
		super(source);
	}

	@Override
	public void mergeFrom(SettingsItem item)
	{
		super.mergeFrom(item);

		// The behavior decides the state, so the one of the given item replaces the current one.
		if (item.behavior instanceof ToggleSettingCallback)
			this.behavior = item.behavior;
	}

	@Override
	public SettingsItem.ItemBehavior getBehavior()
	{
		return behavior;
	}

	public ToggleSettingCallback getToggleBehavior()
	{
		return (ToggleSettingCallback) behavior;
	}

	/**
	 * @return {@code true} if the configuration switches the setting on, the value that the
	 *         preferences fall back to; the behavior tells the state the user chose.
	 */
	public boolean isOn()
	{
		return isChecked();
	}

	public ToggleItem setId(String id)
	{
		this.id = id;
		return this;
	}

	public ToggleItem setTitleResId(int titleResId)
	{
		this.titleResId = titleResId;
		return this;
	}

	public ToggleItem setSummaryResId(int summaryResId)
	{
		this.summaryResId = summaryResId;
		return this;
	}

	public ToggleItem setChecked(boolean checked)
	{
		this.checked = checked;
		return this;
	}

	public ToggleItem setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		return this;
	}

	public ToggleItem setVisible(boolean visible)
	{
		this.visible = visible;
		return this;
	}

	public ToggleItem setBehavior(ToggleSettingCallback behavior)
	{
		this.behavior = behavior;
		return this;
	}

	@Override
	public SettingsItem copy()
	{
		return new ToggleItem(this);
	}

	/**
	 * Reads the state of a toggle and reacts when the user switches it.
	 */
	public static abstract class ToggleSettingCallback extends ItemBehavior
	{
		/**
		 * @return {@code true} if the toggle is on.
		 */
		public abstract boolean isChecked();

		/**
		 * Called after the user switched the toggle. By default the list is redrawn.
		 */
		protected void onToggle(Fragment fragment, BaseAdapter adapter, boolean checked)
		{
			adapter.notifyDataSetChanged();
		}

		/**
		 * Called by the list when the user switched the toggle of the given item; the item's
		 * listeners are told afterwards.
		 */
		public void onToggle(Fragment fragment, BaseAdapter adapter, ToggleItem item, boolean checked)
		{
			onToggle(fragment, adapter, checked);
			item.notifyListeners(fragment, adapter);
		}

		/**
		 * The row only reacts through its check box.
		 */
		@Override
		public boolean isClickable()
		{
			return false;
		}

		/**
		 * The user acts on the row through its check box.
		 */
		@Override
		public boolean isActionable()
		{
			return isEnabled();
		}
	}

	/**
	 * A toggle whose state is kept by the network: it is fetched again each time the row is shown
	 * ({@link #onReset}) and written when the user switches it.
	 */
	public static abstract class ToggleBehavior extends ToggleSettingCallback
	{
		/**
		 * Key of the setting, also used for the cached value and the error dialogs.
		 */
		public final String settingKey;

		/**
		 * Last known state.
		 */
		private boolean state;

		protected ToggleBehavior(String settingKey)
		{
			this.settingKey = settingKey;
		}

		@Override
		public boolean isChecked()
		{
			return state;
		}

		/**
		 * Stores the state read from, or written to, the network; {@code null} reads as off.
		 */
		public void setState(Boolean state)
		{
			this.state = state != null && state;
		}

		@Override
		public void onToggle(Fragment fragment, BaseAdapter adapter, boolean checked)
		{
			setState(checked);
		}

		/**
		 * Called when the row is shown; subclasses fetch the state again.
		 */
		public void onReset(Fragment fragment, BaseAdapter adapter)
		{
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onBind(Fragment fragment, BaseAdapter adapter)
		{
			onReset(fragment, adapter);
		}

		/**
		 * Shows the error dialog for a failed request.
		 *
		 * @return {@code false} if the result needs no dialog, {@code true} otherwise.
		 */
		public boolean handleResult(AsyncSettingActionResponse.Result result, Fragment fragment, boolean shouldNavigate)
		{
			return handleResult(CallUtils.SupplementaryServicesHelper.SupplementaryResult.fromResult(result), fragment,
					shouldNavigate);
		}

		/**
		 * Shows the error dialog for a failed request or a rejected value.
		 *
		 * @return {@code false} if the result needs no dialog, {@code true} otherwise.
		 */
		public boolean handleResult(CallUtils.SupplementaryServicesHelper.SupplementaryResult result, Fragment fragment,
				boolean shouldNavigate)
		{
			return CallUtils.SupplementaryServicesHelper.showSupplementaryServiceError(settingKey, result, fragment,
					shouldNavigate);
		}

		/**
		 * Shows the state just read.
		 */
		public void reloadState(Fragment fragment, BaseAdapter adapter)
		{
			refresh(fragment, adapter);
		}
	}

	/**
	 * Status toggle of a call forwarding type: the state and the target number are read and written
	 * together as one pair, which is cached under the setting key.
	 */
	public static class ToggleStatusAction extends ToggleBehavior
	{
		/**
		 * Key of the text setting holding the target number.
		 */
		final String targetId;
		/**
		 * Network setting of this forwarding type.
		 */
		private final AsyncSettingKey<Pair<Boolean, URI>, SuppServicesSettingsDefinitions.ForwardingMediaType, Void> key;
		/**
		 * Forwarded media: voice or video.
		 */
		private final SuppServicesSettingsDefinitions.ForwardingMediaType mediaType;

		public ToggleStatusAction(String settingKey, String targetId,
				AsyncSettingKey<Pair<Boolean, URI>, SuppServicesSettingsDefinitions.ForwardingMediaType, Void> key,
				SuppServicesSettingsDefinitions.ForwardingMediaType mediaType)
		{
			super(settingKey);
			this.targetId = targetId;
			this.key = key;
			this.mediaType = mediaType;
		}

		@Override
		public boolean isChecked()
		{
			Pair<Boolean, URI> value = SettingsCacheHolder.getInstance().getUriSetting(settingKey);
			return value != null && value.first != null && value.first;
		}

		@Override
		public void setState(Boolean state)
		{
			super.setState(state);
			Pair<Boolean, URI> value = SettingsCacheHolder.getInstance().getUriSetting(settingKey);
			URI target = value != null ? value.second : null;
			SettingsCacheHolder.getInstance().setUriSetting(settingKey, new Pair<Boolean, URI>(state != null && state, target));
		}

		@Override
		public void onToggle(Fragment fragment, BaseAdapter adapter, boolean checked)
		{
			Pair<Boolean, URI> value = SettingsCacheHolder.getInstance().getUriSetting(settingKey);
			URI target = value != null ? value.second : null;
			SettingsCacheHolder.getInstance().setAsyncSettingWithParam(settingKey, key,
					new ToggleSetCallback(this, fragment, adapter), mediaType, new Pair<Boolean, URI>(checked, target));
			// the pair sent is the one the row and the target number show from now on
			setState(checked);
		}

		@Override
		public void onReset(Fragment fragment, BaseAdapter adapter)
		{
			SettingsCacheHolder.getInstance().getAsyncSettingWithParam(settingKey, key,
					new ToggleGetCallback(this, fragment, adapter), mediaType);
		}
	}
}
