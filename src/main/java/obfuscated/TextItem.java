package obfuscated;

import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.BaseAdapter;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.settings.SettingsManager;

/**
 * A {@link SettingsItem} holding a text, edited in an input dialog; its {@link TextSettingCallback}
 * reads and stores the text.
 */
public class TextItem extends SettingsItem
{

	/**
	 * Whether the input only takes digits.
	 */
	private boolean numeric;
	/**
	 * {@link InputType} flags of the input, -1 keeps the one of the dialog.
	 */
	private int inputType = -1;
	/**
	 * Maximum length of the text, -1 for no limit.
	 */
	private int maxLength = -1;
	/**
	 * Hint shown in the empty input.
	 */
	private String dialogMessage;
	/**
	 * Whether the user may edit the text.
	 */
	private boolean editable = true;

	public TextItem()
	{
		super(ItemType.TEXT);
	}

	private TextItem(TextItem source)
	{
		super(source);
		this.numeric = source.numeric;
		this.inputType = source.inputType;
		this.maxLength = source.maxLength;
		this.dialogMessage = source.dialogMessage;
		this.editable = source.editable;
	}

	@Override
	public void mergeFrom(SettingsItem item)
	{
		super.mergeFrom(item);

		TextItem textItem = (TextItem) item;
		this.numeric = textItem.numeric;
		this.inputType = textItem.inputType;
		this.maxLength = textItem.maxLength;
		this.dialogMessage = textItem.dialogMessage;
		this.editable = textItem.editable;
		if (textItem.behavior instanceof TextSettingCallback)
			this.behavior = textItem.behavior;
	}

	@Override
	public SettingsItem.ItemBehavior getBehavior()
	{
		return behavior;
	}

	public TextSettingCallback getTextBehavior()
	{
		return (TextSettingCallback) behavior;
	}

	public boolean isNumeric()
	{
		return numeric;
	}

	public int getInputType()
	{
		return inputType;
	}

	/**
	 * @return The maximum length of the text, -1 for no limit.
	 */
	public int getSelectedIndex()
	{
		return maxLength;
	}

	/**
	 * @return The hint of the input dialog.
	 */
	public String getNeutralButtonText()
	{
		return dialogMessage;
	}

	public TextItem setId(String id)
	{
		this.id = id;
		return this;
	}

	public TextItem setTitleResId(int titleResId)
	{
		this.titleResId = titleResId;
		return this;
	}

	public TextItem setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
		return this;
	}

	public TextItem setChecked(boolean checked)
	{
		this.checked = checked;
		return this;
	}

	public TextItem setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		return this;
	}

	public TextItem setVisible(boolean visible)
	{
		this.visible = visible;
		return this;
	}

	public TextItem setEditable(boolean editable)
	{
		this.editable = editable;
		return this;
	}

	public TextItem setNumeric(boolean numeric)
	{
		this.numeric = numeric;
		return this;
	}

	/**
	 * A phone number input takes digits and the dialling signs.
	 */
	public TextItem setPhoneNumberInput(boolean phoneNumberInput)
	{
		this.inputType = phoneNumberInput ? InputType.TYPE_CLASS_PHONE : -1;
		return this;
	}

	public TextItem setInputType(int inputType)
	{
		this.inputType = inputType;
		return this;
	}

	public TextItem setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
		return this;
	}

	public TextItem setDialogMessage(String dialogMessage)
	{
		this.dialogMessage = dialogMessage;
		return this;
	}

	public TextItem setBehavior(TextSettingCallback behavior)
	{
		this.behavior = behavior;
		return this;
	}

	@Override
	public SettingsItem copy()
	{
		return new TextItem(this);
	}

	/**
	 * Reads the text of a setting and stores the one the user typed.
	 */
	public static abstract class TextSettingCallback extends ItemBehavior
	{
		/**
		 * @return The current text, shown in the input when it opens.
		 */
		public abstract String getValue();

		/**
		 * Called after the user typed a new text. By default the list is redrawn.
		 */
		public void onValueChanged(Fragment fragment, BaseAdapter adapter, String value)
		{
			adapter.notifyDataSetChanged();
		}

		/**
		 * Called by the input dialog with the text typed for the given item; the item's listeners
		 * are told afterwards.
		 */
		public void onValueChanged(Fragment fragment, BaseAdapter adapter, TextItem item, String value)
		{
			onValueChanged(fragment, adapter, value);
			item.notifyListeners(fragment, adapter);
		}

		/**
		 * @return The summary of the row: the current text.
		 */
		public String getSummary()
		{
			return getValue();
		}

		@Override
		public String resolveSummary(SettingsItem item)
		{
			String summary = getSummary();
			return !TextUtils.isEmpty(summary) ? summary : super.resolveSummary(item);
		}
	}

	/**
	 * A text kept by the network: it is fetched again each time the row is shown ({@link #onReset})
	 * and written when the user changes it.
	 */
	public static abstract class TextAction extends TextSettingCallback
	{
		/**
		 * Key of the setting, also used for the error dialogs.
		 */
		public final String key;

		/**
		 * Last known text.
		 */
		private String text;

		protected TextAction(String key)
		{
			this.key = key;
		}

		/**
		 * Stores the text read from, or written to, the network.
		 */
		public void applyText(String text)
		{
			this.text = text;
		}

		/**
		 * @return The last known text, {@code null} if none is known.
		 */
		public String getId()
		{
			return text;
		}

		@Override
		public String getValue()
		{
			return text;
		}

		@Override
		public String getSummary()
		{
			return getId();
		}

		@Override
		public void onValueChanged(Fragment fragment, BaseAdapter adapter, String value)
		{
			applyText(value);
		}

		/**
		 * Called when the row is shown; subclasses fetch the text again.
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
		public boolean handleResult(com.dortatra.wcl.api.settings.AsyncSettingActionResponse.Result result,
				Fragment fragment, boolean shouldNavigate)
		{
			return handleResult(CallUtils.SupplementaryServicesHelper.SupplementaryResult.fromResult(result), fragment,
					shouldNavigate);
		}

		/**
		 * Shows the error dialog for a failed request or a rejected text.
		 *
		 * @return {@code false} if the result needs no dialog, {@code true} otherwise.
		 */
		public boolean handleResult(CallUtils.SupplementaryServicesHelper.SupplementaryResult result, Fragment fragment,
				boolean shouldNavigate)
		{
			return CallUtils.SupplementaryServicesHelper.showSupplementaryServiceError(key, result, fragment,
					shouldNavigate);
		}

		/**
		 * Shows the text just read.
		 */
		public void refreshRow(Fragment fragment, BaseAdapter adapter)
		{
			refresh(fragment, adapter);
		}
	}

	/**
	 * Target number of a call forwarding type. It is kept with the state of the paired status
	 * toggle, as one pair cached under the status key; a new number is sent with that state.
	 */
	public static class TextTargetAction extends TextSettingCallback
	{
		/**
		 * Key of this setting.
		 */
		final String key;
		/**
		 * Key of the paired status toggle.
		 */
		final String statusId;

		public TextTargetAction(String key, String statusId)
		{
			this.key = key;
			this.statusId = statusId;
		}

		@Override
		public String getValue()
		{
			Pair<Boolean, URI> value = SettingsCacheHolder.getInstance().getUriSetting(statusId);
			return value != null && value.second != null ? value.second.getUsername() : null;
		}

		@Override
		public void onValueChanged(Fragment fragment, BaseAdapter adapter, String value)
		{
			Pair<Boolean, URI> current = SettingsCacheHolder.getInstance().getUriSetting(statusId);
			boolean enabled = current != null && current.first != null && current.first;
			URI target = TextUtils.isEmpty(value) ? null : new URI("tel:" + value);
			SettingsCacheHolder.getInstance().setUriSetting(statusId, new Pair<Boolean, URI>(enabled, target));

			// An active forwarding is sent again with the new number.
			SettingsItem status = SettingsManager.getInstance().getSetting(statusId);
			if (enabled && status instanceof ToggleItem)
			{
				((ToggleItem) status).getToggleBehavior().onToggle(fragment, adapter, true);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
