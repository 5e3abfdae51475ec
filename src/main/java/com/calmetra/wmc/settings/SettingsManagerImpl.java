package com.calmetra.wmc.settings;

import android.text.TextUtils;

import com.dortatra.wcl.Configuration;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.locale.LocaleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import obfuscated.ContainerItem;
import obfuscated.ListItem;
import obfuscated.SettingListener;
import obfuscated.SettingsItem;
import obfuscated.SketchError;
import obfuscated.SketchException;
import obfuscated.SketchParseException;
import obfuscated.ToggleItem;
import obfuscated.VoidAction;

/**
 * Holds the settings tree, an index of every item by ID, and the ordered list of bound IDs. An
 * item is visible when it is active (a group, or bound) and checked and enabled. Ready
 * notifications run on a single background thread.
 */
public class SettingsManagerImpl implements ConfigurationCache.ConfigurationListener, SettingsStore, VoidAction {

	private static final String ACTION_NAME = "SettingsManager";

	/**
	 * List of bound settings
	 */
	private List<String> boundSettingIds;

	/**
	 * List of settings
	 */
	private List<SettingsItem> settings;

	/**
	 * Map with all settings.
	 */
	private Map<String, SettingsItem> settingsById;

	/**
	 * Executor responsible for tasks related to settings
	 */
	private ThreadPoolExecutor executor;

	/**
	 * Listeners for settings events
	 */
	Set<SettingsManager.SettingsListener> listeners;

	/**
	 * Indicates if settings are ready to use
	 */
	boolean ready;

	public SettingsManagerImpl() {
		boundSettingIds = new LinkedList<>();
		settings = new LinkedList<>();
		settingsById = new ConcurrentHashMap<>();
		// One worker thread and an unbounded queue, so queued tasks run one at a time in the order
		// they were submitted.
		executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
		// Concurrent set, so listeners can be added or removed while the notifier is iterating
		// over them on the executor thread.
		listeners = Collections.newSetFromMap(new ConcurrentHashMap<SettingsManager.SettingsListener, Boolean>());
		ready = false;
	}

	@Override
	public void addItems(List<SettingsItem> settingsList) {

		// Subscribe to locale changes
		LocaleManager.getInstance().addListener(this);

		// Subscribe to configuration changes
		ConfigurationCache.INSTANCE.addListener(this);

		// The caller's list is kept as is, without copying, so the pruning below also changes the
		// caller's list.
		settings = settingsList;

		// Groups are pruned before indexing, so getSetting cannot find an ID that was dropped
		// here.
		removeEmptyGroups(settings);

		// The index is rebuilt after pruning. The bindings and the ready notifier that follow use
		// this index.
		settingsById = buildSettingMap(settings);

		// Bind automatically some settings
		SettingsBindings.bindSettings();

		// Clear old queued tasks
		executor.getQueue().drainTo(new ArrayList<>());

		// Register settings and notify listeners that settings are ready
		executor.execute(new SettingsReadyNotifier(this));
	}

	/**
	 * Indexes the provided list of {@link SettingsItem} objects by ID
	 * and returns the resulting map.
	 */
	private Map<String, SettingsItem> buildSettingMap(List<SettingsItem> listSettings) {

		// Flattens the tree into one map: each item, then its descendants.
		Map<String, SettingsItem> mapSettings = new HashMap<>();

		for (SettingsItem item : listSettings) {
			// Add all settings to the map. If there are settings with the same ID we have a problem...
			if (mapSettings.put(item.getId(), item) != null) {
				// If an item's ID was already put into this map at this level, loading stops with
				// SketchParseException.
				throw new SketchParseException("Duplicate setting IDs: " + item.getId());
			}
			if (item.getType().isExpandable()) {
				Map<String, SettingsItem> children = buildSettingMap(((ContainerItem)item)
								.getChildren());
				if (!children.isEmpty()) {
					for (Map.Entry<String, SettingsItem> child : children.entrySet()) {
						if (mapSettings.put(child.getKey(), child.getValue()) != null) {
							throw new SketchParseException("Duplicate setting IDs: " + child.getKey());
						}
					}
				}
			}
		}

		return mapSettings;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void addListener(SettingsManager.SettingsListener settingsListener) {
		ReportManagerAPI.debug(ACTION_NAME, "subscribeSettingsReady. listener=" + settingsListener);
		if (!listeners.contains(settingsListener)) {
			listeners.add(settingsListener);
		}
	}

	@Override
	public void removeListener(SettingsManager.SettingsListener settingsListener) {
		ReportManagerAPI.debug(ACTION_NAME, "unsubscribeSettingsReady. listener=" + settingsListener);
		if (listeners.contains(settingsListener)) {
			listeners.remove(settingsListener);
		}
	}

	/**
	 * Adds a concrete setting to the bound list, which is what makes it active. Empty IDs, unknown
	 * IDs and group IDs are rejected.
	 */
	@Override
	public void bindSetting(String settingId) {
		ReportManagerAPI
				.log(ReportManagerAPI.LogLevel.LL_DEBUG, ACTION_NAME, "Binding setting: " + settingId);

		// Sanity check
		if (TextUtils.isEmpty(settingId)) {
			throw new IllegalArgumentException("Setting ID must not be empty");
		}

		// Verify if setting exists
		SettingsItem baseSetting = getSetting(settingId);
		if (baseSetting == null) {
			throw new SketchError("Setting not found: " + settingId);
		}

		// Verify if setting is concrete
		if (baseSetting.getType().isExpandable()) {
			throw new SketchException("Invalid setting: Group settings should not be bound");
		}

		// Each ID is bound only once, so its position in the list stays stable for getSettingByRequestCode and
		// getRequestCode.
		if (!boundSettingIds.contains(settingId)) {
			boundSettingIds.add(settingId);
		}
	}

	/**
	 * The factory is only called when the existing item is checked. Its result must have the same
	 * type and is merged into the existing object, so the tree and the index keep the same
	 * instance.
	 */
	@Override
	public void registerSetting(String settingId, SettingFactory factory) {
		
		// Sanity check
		if (TextUtils.isEmpty(settingId)) {
			throw new IllegalArgumentException("Setting ID must not be empty");
		}

		// Verify if setting exists
		SettingsItem baseSetting = getSetting(settingId);
		if (baseSetting == null) {
			throw new SketchError("Setting not found: " + settingId);
		}

		if (baseSetting.isChecked()) {

			SettingsItem dependentSetting = factory.createSetting();

			if (!baseSetting.getType().equals(dependentSetting.getType())) {
				throw new SketchException("Invalid setting: Different type of settings found ("
								+ baseSetting + " versus " + dependentSetting + ")");
			}

			baseSetting.mergeFrom(dependentSetting);
		}
	}

	@Override
	public SettingsItem getSetting(String settingsId) {
		return settingsById.get(settingsId);
	}

	/**
	 * Returns the first setting found with the provided identifier.
	 * <br/>
	 * This function is recursive.
	 */
	private SettingsItem findSetting(List<SettingsItem> list, String settingsId) {
		for (SettingsItem setting : list) {
			if (setting.getId().equals(settingsId)) {
				return setting;
			}
			// Expandable settings may have children that must be searched
			if (setting.getType().isExpandable()) {
				SettingsItem item = findSetting((((ContainerItem)setting).getChildren()), settingsId);
				// If the item was found in this branch, return immediately
				if (item != null) {
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public SettingsItem getSettingByRequestCode(int index) {
		// An index past the end returns null. A negative index still throws from List.get.
		return boundSettingIds.size() <= index ? null : getSetting(boundSettingIds.get(index));
	}

	/**
	 * With an empty or null groupId, returns the top-level visible items. Otherwise the group is
	 * looked up among visible items only, so a hidden group throws SketchError even if it exists.
	 */
	@Override
	public List<SettingsItem> getChildSettings(String groupId) {
		
		// Get visible items by default
		List<SettingsItem> items = getVisibleSettings();

		if (!TextUtils.isEmpty(groupId)) {

			// Sanity check
			SettingsItem group = findSetting(items, groupId);
			if (group == null) {
				throw new SketchError("Setting not found: " + groupId);
			}

			// Check if setting is an instance of GroupSetting
			if (!group.getType().isExpandable()) {
				throw new SketchException("Invalid setting: Expected a group setting. SettingType found: "
								+ group.getType());
			}

			items = ((ContainerItem)group).getChildren();
		}

		return items;
	}

	private List<SettingsItem> getVisibleSettings() {
		// filterVisible removes entries in place. Working on a copied list leaves the items in
		// settings untouched.
		List<SettingsItem> visibleSettings = copySettings(settings);
		filterVisible(visibleSettings);
		return visibleSettings;
	}

	/**
	 * Returns a new list with a copy of each setting in the given list.
	 *
	 * @param listSettings List of settings to copy.
	 */
	private List<SettingsItem> copySettings(List<SettingsItem> listSettings) {
		List<SettingsItem> listSettingsCopy = new LinkedList<>();
		for (SettingsItem setting : listSettings) {

			listSettingsCopy.add(setting.copy());
		}
		return listSettingsCopy;
	}

	/**
	 * Filters invisible settings from a list.
	 *
	 * @param listSettings List of settings to filter.
	 */
	private void filterVisible(List<SettingsItem> listSettings) {

		for (Iterator<SettingsItem> iterator = listSettings.iterator(); iterator.hasNext(); ) {
			SettingsItem setting = iterator.next();

			// Setting is not active OR not checked and enabled -- remove it
			if (!(isSettingActive(setting) && setting.isCheckedAndEnabled())) {
				iterator.remove();
				continue;
			}

			// Setting may be expandable -- recursively filter its children
			if (setting.getType().isExpandable()) {
				filterVisible(((ContainerItem)setting).getChildren());
			}
		}

		// Groups whose children were all filtered out are removed after the pass.
		removeEmptyGroups(listSettings);
	}

	/**
	 * Removes empty groups from a list.
	 *
	 * @param listSettings List of settings to filter.
	 */
	private void removeEmptyGroups(List<SettingsItem> listSettings) {

		// Removes each group whose child list is already empty when it is reached, then descends
		// into the remaining groups.
		for (Iterator<SettingsItem> iterator = listSettings.iterator(); iterator.hasNext(); ) {
			SettingsItem setting = iterator.next();
			if (setting.getType().isExpandable()) {
				ContainerItem groupSetting = (ContainerItem)setting;
				if (groupSetting.getChildren().isEmpty()) {
					iterator.remove();
				} else {
					removeEmptyGroups(((groupSetting).getChildren()));
				}
			}
		}
	}

	@Override
	public boolean hasSetting(String settingId) {
		SettingsItem setting = getSetting(settingId);
		// Same test as filterVisible, applied to one item. Ancestor groups are not checked.
		return setting != null && isSettingActive(setting) && setting.isCheckedAndEnabled();
	}

	/**
	 * Indicates whether the given setting is still useful in the application.
	 * <p>
	 * Expandable settings are always considered to be active. Concrete settings are active
	 * if they were requested, in other words, if they are bound to the application. If a
	 * setting was not requested (i.e. bound to the application) then it is not considered active.
	 *
	 * @param setting The setting under inquiry.
	 * @return True if the setting is active; false otherwise.
	 */
	private boolean isSettingActive(SettingsItem setting) {
		return setting.getType().isExpandable() || boundSettingIds.contains(setting.getId());
	}

	@Override
	public int getRequestCode(String settingId) {
		// Position in binding order, or -1 if the setting is not bound.
		return boundSettingIds.indexOf(settingId);
	}

	@Override
	public void registerSetting(String settingId, SettingListener listener) {

		// Sanity check
		ReportManagerAPI.debug(ACTION_NAME, "Adding a listener to setting: " + settingId);
		if (TextUtils.isEmpty(settingId)) {
			throw new IllegalArgumentException("Setting ID must not be empty");
		}

		// Verify if setting exists
		SettingsItem baseSetting = getSetting(settingId);
		if (baseSetting == null) {
			throw new SketchError("Setting not found: " + settingId);
		}

		// Verify if setting is concrete
		if (baseSetting.getType().isExpandable()
						|| baseSetting.getType().equals(SettingsItem.ItemType.CUSTOM)) {
			throw new SketchException("Invalid setting: Group settings and CustomSetting have no listeners");
		}

		// For an unchecked setting, the listener is dropped without an error.
		if (baseSetting.isChecked()) {
			baseSetting.addListener(listener);
		}
	}

	/**
	 * Returns <code>true</code> if the specified setting is among the visible settings.
	 *
	 * <p>
	 * Note that a setting that is not visible is not returned by {@link #getChildSettings(String)}.
	 *
	 * @param settingId The identifier of the setting under inquiry.
	 * @return Whether the specified setting is currently visible.
	 */
	@Override
	public boolean isCategory(String settingId) {
		// Only top-level visible items are compared. Children are not searched.
		for (SettingsItem item : getVisibleSettings()) {
			if (item.getId().equals(settingId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean getBooleanSetting(String settingId) {

		// Reads the indexed item directly, so visibility and binding do not affect the result.
		SettingsItem setting = getSetting(settingId);
		if (setting == null) {
			throw new SketchError("Setting not found: " + settingId);
		}

		// Check if setting is an instance of ToggleSetting
		if (!setting.getType().equals(SettingsItem.ItemType.TOGGLE)) {
			throw new SketchException("Setting is not an instance of ToggleSetting: " + settingId);
		}

		return ((ToggleItem)setting).isOn();
	}

	@Override
	public int getIntSetting(String settingId) {

		SettingsItem setting = getSetting(settingId);
		if (setting == null) {
			throw new SketchError("Setting not found: " + settingId);
		}

		// Check if setting is an instance of ListSetting
		if (!setting.getType().equals(SettingsItem.ItemType.LIST)) {
			throw new SketchException("Setting is not an instance of ListSetting: " + settingId);
		}

		return ((ListItem)setting).getSelectedIndex();
	}

	@Override
	public void onConfigurationUpdated(Configuration oldConfig, boolean isDirty) {
		// Every configuration update re-runs all registrations. oldConfig and isDirty are not
		// consulted.
		SettingsBindings.registerAll();
	}

	@Override
	public void onTrigger() {
		SettingsBindings.registerAll();
	}

	/**
	 * Produces an item of the same type, which registerSetting merges into the existing setting.
	 */
	public interface SettingFactory {
		SettingsItem createSetting();
	}
}
