package obfuscated;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Contains all the necessary information needed to build a Settings item.
 */
public abstract class SettingsItem implements Cloneable
{

	/**
	 * Each subclass decides which behavior it exposes; CustomItem's version casts to
	 * CustomItemBehavior.
	 */
	public abstract ItemBehavior getBehavior();

	/**
	 * Describes the type of item we are building.
	 */
	public static enum ItemType
	{
		/**
		 * Wrapper item, for other types of items. Supports recursivity.
		 */
		COLLECTION(true),

		/**
		 * Header item, for group divisions. Supports recursivity.
		 */
		HEADER(true),

		/**
		 * Toggle/check item. Can be checked or unchecked.
		 */
		TOGGLE(false),

		/**
		 * List item.
		 * */
		LIST(false),

		/**
		 * Text input item.
		 */
		TEXT(false),

		/**
		 * Seek bar item
		 */
		SEEKBAR(false),

		/**
		 * Custom items, that can have what ever layout you define for them.
		 */
		CUSTOM(false),

		/**
		 * Progress item
		 */
		PROGRESS(false),

		/**
		 * Completely custom layouts
		 */
		CUSTOM_LAYOUT(false);

		/**
		 * Only COLLECTION and HEADER pass true.
		 */
		ItemType(boolean expandable)
		{
			this.expandable = expandable;
		}

		/**
		 * Indicates if this type of item is expandable, and contains child items.
		 */
		private boolean expandable = false;

		/**
		 * Provides expandable information for this type of item.
		 *
		 * @return {@code true} and this type of item is expandable; {@code false} otherwise.
		 */
		public boolean isExpandable()
		{
			return expandable;
		}
	}


	private ItemType type;

	/**
	 * The item ID that can be used to retrieve or check its status.
	 */
	protected String id;

	/**
	 * Identifies the main title of the item. If {@link #subtitle} is set, it is used as the title
	 * instead.
	 */
	protected int titleResId = 0;

	/**
	 * Identifies the summary of the item.
	 */
	protected int summaryResId = 0;

	/**
	 * Identifies the theme attribute of the drawable that is attached to the item.
	 */
	protected int iconAttr = 0;

	/**
	 * Identifies the theme attribute of the secondary drawable that is attached to the item.
	 */
	protected int secondaryIconAttr = 0;

	/**
	 * Text used as the item's title when not empty; takes precedence over {@link #titleResId}.
	 */
	protected String subtitle;

	/**
	 * Identifies the state of the item's check status (if applicable).
	 */
	protected boolean checked = false;

	/**
	 * Identifies if this item should be treated as visible (i.e. shown in the list)
	 */
	protected boolean visible = true;

	/**
	 * Identifies if this item should be treated as enabled (i.e. in the list)
	 */
	protected boolean enabled = true;

	/**
	 * Defines the sort order that this item should be treated and sorted by when added to its
	 * siblings.
	 */
	protected int sortOrder = 0;

	/**
	 * A set of {@link SettingListener}s observing this item.
	 */
	private Set<SettingListener> listeners = new HashSet<>();

	/**
	 * Additional behavioral data for this item.
	 */
	protected ItemBehavior behavior = new ItemBehaviorImpl(this);

	/**
	 * behavior has already been set by its field initializer to an ItemBehaviorImpl bound to this
	 * item.
	 */
	protected SettingsItem(ItemType type)
	{
		this.type = type;
	}

	/**
	 * Copy constructor used to clone items
	 */
	protected SettingsItem(SettingsItem item)
	{
		this.type = item.type;
		// The listener set and behavior are shared, not copied. A listener added to the copy is
		// also seen by the original, and the default behavior's item still refers to the original.
		this.listeners = item.listeners;
		this.checked = item.checked;
		this.id = item.id;
		this.titleResId = item.titleResId;
		this.subtitle = item.subtitle;
		this.summaryResId = item.summaryResId;
		this.iconAttr = item.iconAttr;
		this.secondaryIconAttr = item.secondaryIconAttr;
		this.visible = item.visible;
		this.enabled = item.enabled;
		this.behavior = item.behavior;
		this.sortOrder = item.sortOrder;
	}

	/**
	 * Copies into this setting the values that are set in the given item.
	 */
	public void mergeFrom(SettingsItem item)
	{
		// Listeners are replaced rather than combined, and only when the source has any.
		if (!item.listeners.isEmpty())
		{
			this.listeners = item.listeners;
		}

		if (!TextUtils.isEmpty(item.getId()))
		{
			this.id = item.id;
		}

		if (item.getTitleResId() != 0)
		{
			this.titleResId = item.titleResId;
		}

		if (item.getSummaryResId() != 0)
		{
			this.summaryResId = item.summaryResId;
		}

		// This tests the theme-resolved resource, so an attr that resolves to 0 in the current
		// theme is not copied.
		if (item.getIconResource() != 0)
		{
			this.iconAttr = item.iconAttr;
		}

		if (item.getSecondaryIconResource() != 0)
		{
			this.secondaryIconAttr = item.secondaryIconAttr;
		}

		// Copied unconditionally: a null subtitle or a default visible, enabled or sortOrder in
		// the source overwrites this item's value. checked, type and behavior are not merged here.
		this.subtitle = item.subtitle;
		this.visible = item.visible;
		this.enabled = item.enabled;
		this.sortOrder = item.sortOrder;
	}

	/**
	 * Retrieves the item's type.
	 *
	 * @return The item's {@link ItemType}.
	 */
	public ItemType getType()
	{
		return type;
	}

	/**
	 * Retrieves the item's ID (if present).
	 *
	 * @return The item's ID.
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * Retrieves the item's title resource ID (if present).
	 *
	 * @return The item's title resource ID
	 */
	public int getTitleResId()
	{
		return titleResId;
	}

	/**
	 * Retrieves the item's summary resource ID (if present).
	 *
	 * @return The item's summary resource ID
	 */
	public int getSummaryResId()
	{
		return summaryResId;
	}

	/**
	 * Retrieves the item's icon resource (if present).
	 *
	 * @return The item's icon resource ID
	 */
	public int getIconResource()
	{
		// 0 when no attr is set; otherwise the resource the current theme maps the attr to.
		return iconAttr != 0 ? BaseActivity.getThemeAttributeResourceId(iconAttr) : 0;
	}

	/**
	 * Retrieves the item's secondary icon resource (if present).
	 *
	 * @return The item's secondary icon resource ID
	 */
	public int getSecondaryIconResource()
	{
		return secondaryIconAttr != 0 ? BaseActivity.getThemeAttributeResourceId(secondaryIconAttr) : 0;
	}

	/**
	 * Retrieves the item's subtitle (if present).
	 *
	 * @return The item's subtitle
	 */
	public String getSubtitle()
	{
		return subtitle;
	}

	/**
	 * Retrieves the item's checked status (if present).
	 *
	 * @return The item's checked status ({@code true} if checked; {@code false} otherwise)
	 */
	public boolean isChecked()
	{
		return checked;
	}

	/**
	 * Checks if the item is currently checked and enabled
	 */
	public boolean isCheckedAndEnabled()
	{
		return checked && enabled;
	}

	public int getSortOrder()
	{
		return sortOrder;
	}

	@Override
	public String toString()
	{
		return "Type=" + type + ", ID=" + id;
	}

	/**
	 * Register a new setting listener that will observe this item.
	 */
	public void addListener(SettingListener listener)
	{
		// Backed by a HashSet, so adding the same listener twice registers it once, and
		// notification order is unspecified.
		listeners.add(listener);
	}

	/**
	 * Notifies all the current registered {@link SettingListener}s.
	 */
	public void notifyListeners(Fragment fragment, BaseAdapter adapter)
	{
		// Only the adapter is passed on; the fragment argument is not forwarded.
		for (SettingListener listener : listeners)
		{
			listener.onSettingChanged(adapter);
		}
	}

	/**
	 * Generates a copy of this item.
	 */
	public abstract SettingsItem copy();

	public static abstract class ItemBehavior
	{
		public ItemBehavior()
		{
			// Runs from the constructor, before any subclass fields are assigned.
			init();
		}

		/**
		 * Called when the behavior object is created.
		 */
		public void init()
		{
		}

		/**
		 * Resolves the title for the given setting: its subtitle if not empty, otherwise its
		 * title resource, otherwise an empty string.
		 */
		public String resolveTitle(SettingsItem item)
		{
			// A non-empty subtitle wins even when a title resource is set; a null subtitle with
			// titleResId 0 gives "".
			return !TextUtils.isEmpty(item.getSubtitle()) ? item.getSubtitle() :
					item.getTitleResId() != 0 ? WmcApplication.getContext().getString(item.getTitleResId()) : "";
		}

		/**
		 * Called when the list item needs to resolve the summary for the given setting.
		 */
		public String resolveSummary(SettingsItem item)
		{
			return item.getSummaryResId() != 0 ? WmcApplication.getContext().getString(item.getSummaryResId()) : "";
		}

		/**
		 * Bind hook for this item; does nothing by default.
		 */
		public void onBind(Fragment fragment, BaseAdapter adapter)
		{
		}

		/**
		 * Detach hook for this item; does nothing by default.
		 */
		public void onDetach()
		{
		}

		/**
		 * Indicates if an item configured with this behavior should be treated as clickable or
		 * not.
		 *
		 * @return {@code true} if the item should handle a click; {@code false} otherwise.
		 */
		public boolean isClickable()
		{
			return true;
		}

		/**
		 * Called when the setting's icon resource needs to be returned. By default, it will return
		 * the item's secondary icon resource.
		 *
		 * @param item The {@link SettingsItem} instance.
		 */
		public int resolveIconResource(SettingsItem item)
		{
			// The default returns the secondary icon, not the primary one.
			return item.getSecondaryIconResource();
		}

		/**
		 * Attach hook for this item; does nothing by default.
		 */
		public void onAttach(Fragment fragment, BaseAdapter adapter)
		{
		}

		/**
		 * Indicates if an item configured with this behavior should be treated as recyclable or
		 * not.
		 *
		 * @return {@code true} if the item may be recycled by the list; {@code false} otherwise.
		 */
		public boolean canRecycle()
		{
			return true;
		}

		/**
		 * Indicates if an item configured with this behavior should be shown as enabled.
		 */
		public boolean isEnabled()
		{
			return true;
		}

		/**
		 * Indicates if the row of the item should be shown as activated (highlighted).
		 */
		public boolean isActivated()
		{
			return false;
		}

		/**
		 * Indicates if the user can act on the item: it is enabled and handles clicks.
		 */
		public boolean isActionable()
		{
			return isEnabled() && isClickable();
		}

		/**
		 * Called when the item must show its current state again; by default the list is redrawn.
		 */
		public void refresh(Fragment fragment, BaseAdapter adapter)
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public Object clone()
	{
		// Delegates to copy() instead of Object.clone, so each subclass controls what is
		// duplicated.
		return copy();
	}
}
