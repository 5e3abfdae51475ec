package com.calmetra.wmc.store;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dortatra.wcl.Configuration;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.store.ui.AssetComparator;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.BasePackage;
import obfuscated.BasePackage.PackageState;
import obfuscated.BasePackage.PackageType;
import obfuscated.BillingHelper;
import obfuscated.BillingHelper2;
import obfuscated.CompletionListener;
import obfuscated.InstallPackageTask;
import obfuscated.IabResult;
import obfuscated.LoadCatalogTask;
import obfuscated.LoadPackageTask;
import obfuscated.LoadPurchasesTask;
import obfuscated.LoadStateListener;
import obfuscated.MessageListener;
import obfuscated.PackageStateListener;
import obfuscated.PackageTask;
import obfuscated.ProgressListener;
import obfuscated.Purchase;
import obfuscated.ReadyListener;
import obfuscated.RestorePackageTask;
import obfuscated.ResultListener;
import obfuscated.SelfiePackage;
import obfuscated.SelfieStickerItem;
import obfuscated.Sticker;
import obfuscated.StickerPackage;
import obfuscated.StoreTaskExecutor;
import obfuscated.TaskListener;
import obfuscated.UninstallPackageTask;
import obfuscated.UpdatePackageTask;
import obfuscated.AppModuleManager;

/**
 * The StoreApi implementation; is responsible for processing and managing all packages, without taking any
 * action regarding the UI.
 */
public class StoreManagerImpl implements StoreApi,
		ProgressListener, LoadCatalogTask.CatalogListener, LoadPackageTask.PackageListener, InstallPackageTask.InstallListener, UninstallPackageTask.UninstallCallback, UpdatePackageTask.UpdateCallback, LoadPurchasesTask.PurchasesListener,
		TaskListener, ConfigurationCache.ConfigurationListener, BillingHelper.BillingListener
{
	private static final String TAG = "StoreManager";

	/**
	 * Maximum number of items in the recent stickers cache
	 */
	private static final int RECENT_STICKER_CACHE_SIZE = 10;

	/**
	 * Task queue used for all store tasks (catalogue and package loads, installs, updates, uninstalls, restores)
	 */
	private StoreTaskExecutor taskQueue = new StoreTaskExecutor();

	/**
	 * URL of the packages list (catalogue)
	 */
	private String catalogUrl = null;

	/**
	 * Current list of packages; this value is populated as soon as packages are
	 * loaded and includes all types.
	 */
	private List<BasePackage> packages = new CopyOnWriteArrayList<BasePackage>();

	/**
	 * Available package updates, by package ID
	 */
	private Map<String, BasePackage> updatePackages = new ConcurrentHashMap<String, BasePackage>();

	/**
	 * List of most recently used stickers (limited to RECENT_STICKER_CACHE_SIZE)
	 */
	private RecentStickerList recentStickers = new RecentStickerList(RECENT_STICKER_CACHE_SIZE);

	/**
	 * Internal cache of package states (for fast lookups without having to search
	 * for package IDs)
	 */
	private Map<String, PackageState> packageStates = new HashMap<String, PackageState>();

	/**
	 * Internal cache of install/update progress values in percent for running
	 * installs and updates
	 */
	private Map<String, Integer> progressByPackage = new HashMap<String, Integer>();

	/**
	 * Registered listeners for package load and refresh updates
	 */
	private Set<ReadyListener> packageListeners = new HashSet<ReadyListener>();

	/**
	 * Registered listeners for package update messages
	 */
	private Set<MessageListener> updateListeners = new HashSet<MessageListener>();

	/**
	 * Registered listeners for restoring purchases status
	 */
	private Set<ResultListener> restoreListeners = new HashSet<ResultListener>();

	/**
	 * Registered listeners for package state updates
	 */
	private Set<PackageStateListener> stateListeners = new HashSet<PackageStateListener>();

	/**
	 * Registered listeners for status indication (package installation progress)
	 */
	private Set<ProgressListener> progressListeners = new HashSet<ProgressListener>();

	/**
	 * Registered listeners for status indication (concurrently processed packages)
	 */
	private Set<CompletionListener> busyListeners = new HashSet<CompletionListener>();

	/**
	 * Collection of short-living callbacks related to certain operations
	 */
	private Map<Integer, LoadStateListener> operationCallbacks = new HashMap<Integer, LoadStateListener>();

	/**
	 * Callback which will be used to process a purchase and must be set with {@link #buyPackage} method
	 */
	private LoadStateListener pendingCallback = null;

	/**
	 * Background task to reload the package list from time to time
	 */
	private Timer refreshTimer = new Timer();

	/**
	 * Developer payload, derived from the device IMEI
	 */
	private String developerPayload = null;

	/**
	 * Indicates if a restore action is in progress
	 */
	private boolean restoring = false;

	/**
	 * Indicates if the next catalog load is the first one
	 */
	private boolean firstLoad = true;

	/**
	 * Public constructor.
	 * Initializes the BILLING engine.
	 */
	public StoreManagerImpl()
	{
		ReportManagerAPI.debug(TAG, "onIabSetupFinished. Initializing");
		BillingHelper2.init(new StoreRefreshListener(this));

		ConfigurationCache.INSTANCE.addListener(this);

		setCatalogUrl(ConfigurationCache.INSTANCE.getStoreCatalogueUrl());

		taskQueue.addListener(this);
	}

	/**
	 * Schedules periodic catalog fetching from the server
	 */
	private void schedulePeriodicRefresh()
	{
		ReportManagerAPI.debug(TAG, "schedulePeriodicRefresh");

		// Cancel any existing refresh timer and schedule a new task
		refreshTimer.cancel();

		PeriodicRequestTask refreshTask = new PeriodicRequestTask(this);

		int interval = AppModuleManager.getInstance().getIntArgument("Store", "refresh_interval");

		refreshTimer = new Timer();

		refreshTimer.schedule(refreshTask, interval, interval);
	}

	/**
	 * Sets the catalog URL and loads the catalogue.
	 *
 	 * @param catalogueUrl  The load catalog Url
	 */
	private void setCatalogUrl(String catalogueUrl)
	{
		ReportManagerAPI.debug(TAG, "setCatalogUrl. catalogUrl=" + catalogueUrl);

		this.catalogUrl = catalogueUrl;
		// Load the Catalogue explicitly anyway
		loadProductsIfDue(true);
	}

	/**
	 * Loads the Catalogue from the CatalogueUrl if due.
	 *
	 * The app argument store.catalogue_fetch_min_interval controls the update interval.
	 *
	 * @param override if true, it executes a new request immediately
	 * @return true if a catalogue load has been requested
	 */
	private boolean loadProductsIfDue(boolean override)
	{
		ReportManagerAPI.debug(TAG, "loadProducts");

		// Check the last download time:
		if (!override)
		{
			int fetchInterval = AppModuleManager.getInstance().getIntArgument("Store", "catalogue_fetch_min_interval");

			long diffMillis = System.currentTimeMillis() - AppPreferences.getStickersLastUpdate();

			if ( diffMillis < fetchInterval )
			{
				// Not due yet
				return false;
			}
		}

		schedulePeriodicRefresh();
		taskQueue.submit(new LoadCatalogTask(catalogUrl, this));
		return true;
	}

	/**
	 * The implementation of StoreAPI.
	 *
	 * @return TRUE if a catalogue load has been requested.
	 */
	@Override
	public boolean isAvailable()
	{
		return loadProductsIfDue(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addItem(Sticker sticker)
	{
		if (sticker == null)
		{
			ReportManagerAPI.warn(TAG, "addRecentSticker. invalid sticker. sticker=" + sticker);
		}
		else
		{
			synchronized (recentStickers)
			{
				recentStickers.addItem(sticker);

				persistRecentStickers();
			}
		}
	}

	/**
	 * Removes the stickers of a given package from the recent stickers cache
	 * 
	 * @param pack
	 *            : The package whose sticker is to be removed
	 */
	private void removeRecentStickersOf(BasePackage pack)
	{
		switch (pack.getType())
		{
			case STICKERS:
				removeRecentStickers(((StickerPackage) pack).getStickers());
			break;
			case SELFIE_STICKERS:
				removeRecentStickers(((SelfiePackage) pack).getSelfieStickers());
			break;
		}
	}

	/**
	 * Removes a list of stickers from the recent stickers cache
	 * 
	 * @param stickers
	 *            : The list of stickers to be removed
	 */
	private void removeRecentStickers(List<? extends Sticker> stickers)
	{
		if (stickers == null || stickers.isEmpty())
		{
			ReportManagerAPI.warn(TAG, "removeRecentSticker. invalid stickers list.");

		}
		else
		{
			synchronized (recentStickers)
			{
				for (Sticker sticker : stickers)

				{
					if (sticker != null)
					{

						recentStickers.remove(sticker);
					}
				}
				persistRecentStickers();
			}
		}
	}

	/**
	 * Serializes the recent stickers list to preferences.
	 */
	private void persistRecentStickers()
	{
		ReportManagerAPI.debug(TAG, "persistRecentStickers. Recent stickers: " + recentStickers.size());
		List<Sticker> reversedStickers = new LinkedList<Sticker>(recentStickers);

		// Stored oldest first, so that reloading restores the same order
		Collections.reverse(reversedStickers);

		StringBuilder str = new StringBuilder();

		for (Sticker item : reversedStickers)
		{
			if (item instanceof SelfieStickerItem)
			{
				String path = ((SelfieStickerItem) item).getPath();

				str.append(PackageType.SELFIE_STICKERS.name() + ";" + path + "|"); 
			}
			else
			{
				FileStorePath filePath = StoreUtils.resolvePath(item.getStickerId(), item.getPreviewUrl(), false);

				str.append(PackageType.STICKERS.name() + ";" + filePath.getPath() + "|"); 
			}

		}

		AppPreferences.setRecentStickers(str.toString());

	}

	/**
	 * Retrieves the sticker for a given type and PreviewPath.
	 *
	 * Takes into account all stickers of type STICKER and normal selfie stickers.
	 *
	 * @param type  The package Type
	 * @param previewPath The preview Path
	 * @return Sticker
	 */
	@Override
	public Sticker findItem(PackageType type, final String previewPath)
	{
		ReportManagerAPI.debug(TAG, "getStickerByPreviewPath. previewPath=" + previewPath);

		if (PackageType.SELFIE_STICKERS == type)
		{
			SelfieStickerItem sticker = new SelfieStickerItem();
			sticker.setPath(previewPath); 
			return sticker;
		}
		else
		{
			for (BasePackage pack : packages)
			{
				if (pack.getType() == type && getState(pack.getId()) == PackageState.INSTALLED)
				{
					if (pack.getType() == PackageType.STICKERS)
					{
						List<Sticker> stickers = ((StickerPackage) pack).getStickers();

						for (Sticker sticker : stickers)
						{
							if (sticker.getPreviewUrl().getPath().equals(previewPath))
							{
								return sticker;
							}
							else
							{
								FileStorePath filePath = StoreUtils.resolvePath(sticker.getStickerId(), sticker.getPreviewUrl(), false);

								if (TextUtils.equals(filePath.getPath(), previewPath))
								{
									return sticker;
								}
							}
						}
					}

				}
			}
		}

		// none found
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Sticker> getItems()
	{
		loadRecentStickers();
	
		return recentStickers;
	}

	/**
	 * Loads the recent stickers list from preferences.
	 */
	private void loadRecentStickers()
	{
		synchronized (recentStickers)
		{
			recentStickers.clear();
			String str = AppPreferences.getRecentStickers();

			if (!TextUtils.isEmpty(str))
			{
				// Format: Type;Path|Type;Path|...
				String[] paths = str.split("\\|"); 

				for (String entry : paths)
				{
					if (!TextUtils.isEmpty(entry))
					{
						String[] values = entry.split(";");

						if (values.length >= 2)
						{
							String type = values[0];
							String path = values[1].substring(0, values[1].length());

							if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(path))
							{
								FileStorePath filePath = new FileStorePath(path, FileStorePath.View.ORIGINAL);
								if (FileStore.exists(filePath))
								{
									String localPath = filePath.getPath();
									Sticker sticker = findItem(
											AppUtils.getEnumByName(PackageType.class, type, PackageType.UNKNOWN), localPath);

									if (sticker == null)
									{
										ReportManagerAPI.warn(TAG, "loadRecentStickers. Invalid path. path=" + localPath); 
									}
									else
									{
										recentStickers.addItem(sticker);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The implementation of StoreAPI.
	 * Retrieves a list of packages that match the given filter.
	 */
	@Override
	public List<BasePackage> findPackages(PackageFilter filter)
	{
		ReportManagerAPI.debug(TAG, "getPackages. filter=" + filter);
		// Create a default filter object if null
		if (filter == null)
		{
			filter = new PackageFilter();
		}

		List<BasePackage> list = new ArrayList<BasePackage>();

		// True if the filter contains only the INSTALLED state
		boolean ignoreFilter = filter.getStates().size() == 1 && filter.getStates().get(0) == PackageState.INSTALLED;
		// True if the filter contains the INSTALLED state along with other states
		boolean loadInstalled = !ignoreFilter && filter.getStates().contains(PackageState.INSTALLED);

		for (BasePackage pack : packages)
		{
			if (pack.isEnabled() && !ignoreFilter && !loadInstalled)
			{
				continue;
			}

			// Premium packages are only shown when an update is known for them and the filter isn't INSTALLED only
			if (pack.isPremium() && (ignoreFilter || !isInstalled(pack.getId())))
			{
				continue;
			}

			// Don't show expired or unavailable packages unless an update is known for them or the filter is INSTALLED only
			if ((StoreUtils.isExpired(pack) || !pack.isAvailable()) && !ignoreFilter && !isInstalled(pack.getId()))
			{
				continue;
			}

			// Check exclusion criteria (0 = don't analyze)
			if (filter.getFeatured() != 0 && filter.getFeatured() == 1 != pack.isInstalled())
			{
				continue;
			}

			if (filter.getPreloaded() != 0 && filter.getPreloaded() == 1 != pack.isPreloaded())
			{
				continue;
			}

			if (filter.getIncludeBundled() != 0 && filter.getIncludeBundled() == 1 != StoreUtils.isFree(pack))
			{
				continue;
			}

			if (!filter.getStates().isEmpty() && !filter.getStates().contains(getState(pack.getId())))
			{
				continue;
			}

			if (!filter.getTypes().isEmpty() && !filter.getTypes().contains(pack.getType()))
			{
				continue;
			}

			if (!filter.getIds().isEmpty() && !filter.getIds().contains(pack.getId()))
			{
				continue;
			}

			if (!TextUtils.isEmpty(filter.getCriteria()) && !matchesSearch(pack, filter.getCriteria()))
			{
				continue;
			}

			// Accept criteria
			list.add(pack);
		}

		// Sort list
		Collections.sort(list, new AssetComparator());

		// Return array
		return list;
	}

	/**
	 * Checks if a package matches a given search criteria by checking some of its localized texts. The search is case insensitive
	 *
	 * @param pack
	 *            : The package to be checked
	 * @param criteria
	 *            : The criteria to check on the given package (title, description, ...)
	 * @return True if the criteria match the given package
	 */
	private boolean matchesSearch(BasePackage pack, String criteria)
	{
		criteria = criteria.toLowerCase();

		return StoreUtils.getLocalizedDescription(pack).toLowerCase().contains(criteria)
				|| pack.getTitle() != null && pack.getTitle().toLowerCase().contains(criteria)
				|| pack.getCopyright() != null && pack.getCopyright().toLowerCase().contains(criteria)
				|| StoreUtils.getLocalizedName(pack).toLowerCase().contains(criteria)
				|| WmcApplication.getContext().getString(StoreUtils.getTypeTitleRes(pack.getType())).toLowerCase().contains(criteria);
	}

	/**
	 * The implementation of StoreAPI.
	 * Retrieves the package for a specific ID from the current package list.
	 */
	@Override
	public BasePackage getPackage(String id)
	{
		if (!TextUtils.isEmpty(id))
		{
			for (BasePackage pack : packages)
			{
				if (id.equals(pack.getId()))
				{
					return pack;
				}
			}
		}

		return null;
	}

	/**
	 * The implementation of StoreAPI.
	 *
	 * Checks if an update is known for the given package.
	 *
	 */
	@Override
	public boolean isInstalled(String id)
	{
		return updatePackages.containsKey(id);
	}

	/**
	 * The implementation of StoreAPI.
	 *
	 * Retrieves the state for a specific package.
	 *
	 */
	@Override
	public PackageState getState(String id)
	{
		return packageStates.containsKey(id) ? (packageStates.get(id)) : ( AppPreferences.getInstalledPackages().containsKey(id) ? PackageState.INSTALLED : PackageState.IDLE );
	}

	/**
	 * The implementation of StoreAPI.
	 *
	 * Retrieves the installation/update progress for a specific package.
	 *
	 */
	@Override
	public int getPackageStatus(String id)
	{
		return progressByPackage.containsKey(id) ? progressByPackage.get(id) : 100;
	}

	/**
	 * The implementation of StoreAPI.
	 *
	 * It restores all the purchases associated with the current account.
	 *
	 */
	@Override
	public void restorePurchases(final LoadStateListener callback)
	{
		ReportManagerAPI.debug(TAG, "restorePurchases. callback=" + callback);

		if (isEnabled())
		{
			// Only a single restore action is allowed at a time
			ReportManagerAPI.warn(TAG, "restorePurchases. A single restore action is allowed at a time");
			return;
		}

		LoadPurchasesTask task = new LoadPurchasesTask(this);
		if (callback!=null)

		{
			operationCallbacks.put(task.getId(), callback);
		}
		taskQueue.submit(task);
	}

	/**
	 * The implementation of StoreAPI.
	 *
	 * Uninstalls the given package. Has no effect if the package isn't installed.
	 * Sets the package state to PackageState.PENDING_UNINSTALL.
	 */
	@Override
	public void removePackage(String id)
	{
		ReportManagerAPI.debug(TAG, "uninstallPackage. id=" + id);

		// Retrieve package information
		BasePackage pack = getPackage(id);

		if (pack == null)
		{
			ReportManagerAPI.error(TAG, "Package not found: " + id);
		}
		else
		{
			// Check package state
			PackageState state = getState(id);

			if (state != PackageState.INSTALLED)
			{
				ReportManagerAPI.error(TAG, "Illegal state for package " + id + ": " + state);
				return;
			}

			// Update package state immediately
			updatePackageStateOf(pack, PackageState.PENDING_UNINSTALL);

			UninstallPackageTask task = new UninstallPackageTask(pack, this);
			taskQueue.submit(task);

		}
	}

	/**
	 * Installs the specific package without a callback.
	 */
	public void installPackageWithoutCallback(String id)
	{
		installPackage(id, null);

	}

	/**
	 * The implementation of StoreAPI.
	 * Requests the installation of a package and calls back when finished.
	 */
	@Override
	public void installPackage(String id, LoadStateListener callback)
	{
		ReportManagerAPI.debug(TAG, "installPackage. id=" + id + "; callback=" + callback);

		// Retrieve package information
		BasePackage pack = getPackage(id);

		if (pack == null)
		{
			ReportManagerAPI.error(TAG, "Package not found: " + id);
		}
		else if (!pack.isSponsored())
		{
			ReportManagerAPI.error(TAG, "Non-free packages cannot be directly downloaded");
		}
		else
		{
			// Check package state
			PackageState state = getState(id);

			if (state != PackageState.IDLE)
			{
				ReportManagerAPI.error(TAG, "Illegal state for package " + id + ": " + state);
				return;
			}

			// Update package state immediately
			updatePackageStateOf(pack, PackageState.PENDING_INSTALL);

			Map<String, String> params = StoreRequestParams.getDefaultParams();

			InstallPackageTask task = new InstallPackageTask(pack, params, this, this);

			 if (callback!=null)
			{

				// Handle result via callback
				operationCallbacks.put(task.getId(), callback);
			}
			taskQueue.submit(task);
		}
	}

	/**
	 * The implementation of StoreAPI.
	 * Updates the given package to its latest version.
	 */
	@Override
	public void updatePackage(String id, LoadStateListener callback)
	{
		ReportManagerAPI.debug(TAG, "updatePackage. id=" + id + "; callback=" + callback);

		// Retrieve the currently installed instance of the package

		BasePackage pack = getPackage(id);

		if (pack == null)
		{
			ReportManagerAPI.error(TAG, "Package not found: " + id);
		}

		else
		{
			// Check package state
			PackageState state = getState(id);

			if (state != PackageState.INSTALLED)
			{
				ReportManagerAPI.error(TAG, "Illegal state for package " + id + ": " + state);
				return;
			}

			// Get the updating package instance
			if (!updatePackages.containsKey(id))
			{
				ReportManagerAPI.error(TAG, "Update not found for package " + id);
				return;
			}

			BasePackage newPack = updatePackages.get(id);

			// Update package state immediately
			updatePackageStateOf(pack, PackageState.PENDING_INSTALL);

			// Submit UpdatePackageTask
			UpdatePackageTask task = new UpdatePackageTask(newPack, this, this);
			if (callback!=null)
			{

			// Handle result via callback
			operationCallbacks.put(task.getId(), callback);
			}
			taskQueue.submit(task);
		}
	}

	/**
	 * The implementation of StoreAPI.
	 * Cancels the package download.
	 */
	@Override
	public void cancelDownload(String id)
	{
		ReportManagerAPI.debug(TAG, "cancelPackageInstallation. id=" + id);

		// Retrieve package information
		BasePackage pack = getPackage(id);

		if (pack == null)
		{
			ReportManagerAPI.error(TAG, "Package not found: " + id);
		}
		else
		{

			// Check package state
			PackageState state = getState(id);

			if (state != PackageState.PENDING_INSTALL && state != PackageState.INSTALLING && state != PackageState.UPDATING)
			{
				ReportManagerAPI.error(TAG, "Illegal state for package " + id + ": " + state);
				return;
			}

			// Cancel the matching queued or running tasks
			InstallPackageTask task = new InstallPackageTask(pack, null, this, this);
			List<Integer> tasks = taskQueue.cancelMatching(task);

			if (tasks.isEmpty())
			{
				ReportManagerAPI.warn(TAG, "Failed cancelling a package's installation");
			}
			// Clear pending preloaded package indication
			clearPendingSelection(pack);

			// Trigger the cancellation event on the callback and remove it
			for (int requestId : tasks)
			{
				if (operationCallbacks.containsKey(requestId))
				{
					LoadStateListener callback = operationCallbacks.get(requestId);

					if (callback!=null)
					{
						callback.onCancelled();
					}
					operationCallbacks.remove(requestId);
				}
			}
		}
	}

	/**
	 * The implementation of StoreAPI.
	 * Launches the purchase flow to buy a premium package.
	 */
	@Override
	public void buyPackage(final Activity activity, final String id, LoadStateListener pendingCallback)
	{
		ReportManagerAPI.debug(TAG, "buyPackage. id=" + id + "; callback=" + pendingCallback);

		if (!BillingHelper2.isReady())
		{
			ReportManagerAPI.warn(TAG, "buyPackage. In-app billing engine is not ready");

			updatePackageState(id, PackageState.IDLE);

			return;
		}

		// Retrieve product information
		BasePackage pack = getPackage(id);
		if (pack == null)
		{
			ReportManagerAPI.error(TAG, "Package not found: " + id);
		}

		else if (pack.isSponsored())
		{
			ReportManagerAPI.error(TAG, "Non-free packages cannot be bought");
		}
		else
		{
			// Set the package state to BUYING as soon as possible
			updatePackageState(id, PackageState.BUYING);

			// Store a pending callback which will be associated with an installation task when a
			// purchase is processed
			this.pendingCallback = pendingCallback;
			// Buy the package
			BillingHelper2.getInstance().startPurchase(new BuyPackageListener(this, id, activity));
		}
	}

	/**
	 * The implementation of StoreAPI.
	 * Handles the purchase result and forwards it to the helper.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		ReportManagerAPI.debug(TAG, "processPurchaseFlowResult. requestCode=" + requestCode + "; resultCode=" + resultCode + "; data="
				+ data);

		BillingHelper2.getInstance().handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Retrieves the developer-defined payload for this store.
	 * Calculates the payload on the first time it is requested.
	 *
	 * @return  the developerPayload
	 */
	final String getDeveloperPayload()
	{
		if (developerPayload == null)
		{
			developerPayload = AppUtils.md5Hex(PlatformService.getIMEI());
		}

		return developerPayload;
	}

	/**
	 * The implementation of StoreAPI.
	 *
	 * @return TRUE if a LoadCatalogTask or a LoadPackageTask is pending.
	 */
	@Override
	public boolean isLoaded()
	{
		return taskQueue.hasTaskOfType(LoadCatalogTask.class) || taskQueue.hasTaskOfType(LoadPackageTask.class);
	}

	/**
	* The implementation of StoreAPI.
	*
	* @return TRUE if a restore action is in progress
	 */
	@Override
	public boolean isEnabled()
	{
		return restoring;
	}

	/**
	 * Updates the state of a given package, with no version defined.
	 *
	 * @param id
	 *            : The ID of the package to be updated
	 * @param state
	 *            : The new state that must be assigned
	 */
	void updatePackageState(String id, PackageState state)
	{
		updatePackageState(id, state, -1);
	}

	/**
	 * Updates the state of a given package, using the package's version.
	 */
	private void updatePackageStateOf(BasePackage pkg, PackageState state)
	{
		updatePackageState(pkg.getId(), state, pkg.getVersion());
	}

	/**
	 * Updates the state of a given package.
	 * Stores locally the list of installed packages versions
	 *
	 * @param id
	 *            : The ID of the package
	 * @param state
	 *            : The new state that must be set
	 * @param version
	 *            : The version of the package
	 */
	private void updatePackageState(String id, PackageState state, int version)
	{
		PackageState currentState = packageStates.get(id);
		if (currentState != state)
		{
			ReportManagerAPI.debug(TAG, "setPackageState. id=" + id + "; state=" + state);

			packageStates.put(id, state);

			// Store the list of installed packages into the preferences (ID and VERSION of each one)

			Map<String, Integer> installedPackages = AppPreferences.getInstalledPackages();

			if (state == PackageState.INSTALLED)
			{
					installedPackages.put(id, version);
				AppPreferences.setInstalledPackages(installedPackages);
			}
			else if (installedPackages.containsKey(id))
			{
				installedPackages.remove(id);
				AppPreferences.setInstalledPackages(installedPackages);
			}

			// Notify listeners
			for (PackageStateListener listener : stateListeners)
			{
				listener.onStateChanged(id, state);
			}
		}
	}

	@ Override
	public void onConfigurationUpdated(Configuration config, boolean updated)
	{
		ReportManagerAPI.debug(TAG, "onConfigurationUpdated");

		String catalogueUrl = ConfigurationCache.INSTANCE.getStoreCatalogueUrl();

		if (!TextUtils.equals(this.catalogUrl, catalogueUrl))
		{

		// Reload the data
		setCatalogUrl(catalogueUrl);

		}
	}

	@Override
	public void onProgress(String id, int progress)
	{
		ReportManagerAPI.debug(TAG, "onProgressUpdated. id=" + id + "; progress=" + progress);

		// Remove the entry if the value reaches 100, otherwise create or update it
		if (progress == 100)
		{
			progressByPackage.remove(id);
		}
		else
		{
			progressByPackage.put(id, progress);
		}

		// Notify listeners
		for (ProgressListener listener : progressListeners)
		{
			listener.onProgress(id, progress);
		}
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info)
	{
		ReportManagerAPI.debug(TAG, "onIabPurchaseFinished. result=" + result + "; info=" + info);

		if (result.isSuccess())
		{
			// Process the purchase and request the server to install the package right away
			handlePurchase(info);
		}
		else
		{
			// We only process purchases with a success status code
			ReportManagerAPI.warn(TAG, "onIabPurchaseFinished. Purchase flow failed");

			// Retrieve the package ID for which a purchase process was initiated
			String id = findBuyingPackageId();

			if (id != null)
			{
				updatePackageState(id, PackageState.IDLE);
			}

			// Execute the purchase callback promptly
			if (pendingCallback!=null)
			{
				pendingCallback.onFailure();
				pendingCallback = null;
			}
		}
	}

	/**
	 * Handles a success purchase.
	 *
	 * @param info
	 *            : the payment information received from the billing engine
	 */
	void handlePurchase(Purchase info)
	{
		ReportManagerAPI.debug(TAG, "handlePurchase. info=" + info);

		// Check important integrity values
		if (!getDeveloperPayload().equals(info.getDeveloperPayload()))
		{
			ReportManagerAPI.warn(TAG, "onIabPurchaseFinished. Wrong developer playload");

			updatePackageState(info.getPackageId(), PackageState.IDLE);

			// Execute the purchase callback promptly
			if (pendingCallback != null)

			{

				pendingCallback.onFailure();
				pendingCallback = null;
			}
			return;
		}

		// Retrieve product information

		BasePackage pack = getPackage(info.getPackageId());

		if (pack == null)
		{
			ReportManagerAPI.warn(TAG, "onIabPurchaseFinished. Unknown package ID: " + info.getPackageId());

			updatePackageState(info.getPackageId(), PackageState.IDLE);

			// Execute the purchase callback promptly
			if (pendingCallback != null)

			{

				pendingCallback.onFailure();
				pendingCallback = null;

			}
			return;
		}

		// Upate the package state to PENDING_INSTALL
		updatePackageStateOf(pack, PackageState.PENDING_INSTALL);
		Map<String, String> params = StoreRequestParams.buildParams(pack.getId(), info.getToken());

		// Submit the installation task -> onInstalled/onFailed will fire the callback on result
		InstallPackageTask task = new InstallPackageTask(pack, params, this, this);

		if (pendingCallback != null)

		{
			operationCallbacks.put(task.getId(), pendingCallback);
		}

		taskQueue.submit(task);
	}

	/**
	 * Scans the package states to find a package that is currently being bought.
	 *
	 * @return the ID of the package, or NULL if no package could be found
	 */
	private String findBuyingPackageId()
	{
		for (Map.Entry<String, PackageState> entry : packageStates.entrySet())
		{
			if (entry.getValue() == PackageState.BUYING)
			{

				return entry.getKey();
			}
		}

		return null;
	}


	/**
	 * Adds or replaces a package on the list of known packages (the packages
	 * list attribute).
	 * 
	 * @param pack
	 *            : The new package to be added or the updated version
	 * @return TRUE if the package has been added, FALSE if it existed and was
	 *         replaced
	 */
	private boolean addOrReplacePackage(BasePackage pack)
	{
		boolean result = true;

		// Remove the existing entry (if any)
		int index = packages.indexOf(pack);

		boolean exists = index >= 0;

		if (exists)
		{
			packages.remove(index);

			result = false;
		}

		// Add the new instance
		packages.add(pack);

		return result;
	}

	@Override
	public void addListener(ReadyListener listener)
	{
		packageListeners.add(listener);
	}

	@Override
	public void removeListener(ReadyListener listener)
	{
		packageListeners.remove(listener);
	}

	@Override
	public void addListener(MessageListener listener)
	{
		updateListeners.add(listener);
	}

	@Override
	public void removeListener(MessageListener listener)
	{
		updateListeners.remove(listener);
	}

	@Override
	public void addListener(ResultListener listener)
	{
		restoreListeners.add(listener);
	}

	@Override
	public void removeListener(ResultListener listener)
	{
		restoreListeners.remove(listener);
	}

	@Override
	public void addListener(PackageStateListener listener)
	{
		stateListeners.add(listener);
	}

	@Override
	public void removeListener(PackageStateListener listener)
	{
		stateListeners.remove(listener);
	}

	@Override
	public void addListener(ProgressListener listener)
	{
		progressListeners.add(listener);
	}

	@Override
	public void removeListener(ProgressListener listener)
	{
		progressListeners.remove(listener);
	}

	@Override
	public void addListener(CompletionListener listener)
	{
		busyListeners.add(listener);
	}

	@Override
	public void removeListener(CompletionListener listener)
	{
		busyListeners.remove(listener);
	}

	@Override
	public void removeListener(LoadStateListener callback)
	{
		// Remove any task-associated callbacks
		Iterator<Map.Entry<Integer, LoadStateListener>> iter = operationCallbacks.entrySet().iterator();

		while (iter.hasNext())
		{
			Map.Entry<Integer, LoadStateListener> cb = iter.next();
			// The same callback could be provided for more than one task
			if (cb.getValue() == callback)
			{
				iter.remove();
			}
		}
		// Remove the pending purchase callback
		if (pendingCallback == callback)
		{

			pendingCallback = null;
		}
	}

	@Override
	public void onTaskStarted(PackageTask task)
	{
		// Notify all listeners to update "busy" mode
		for (CompletionListener listener : busyListeners)
		{
			listener.onComplete();
		}

		// A store restore action is now in progress
		if (!restoring && isRestoreTask(task))
		{
			restoring = true;
			for (ResultListener listener : restoreListeners)
			{

			listener.onResult(true);
			}
		}
	}

	@Override
	public void onTaskFinished(PackageTask task)
	{
		// Notify all listeners to update "busy" mode
		for (CompletionListener listener : busyListeners)
		{
			listener.onComplete();
		}

		// if no more restore actions are being performed, we can reset the flag
		if (isRestoreTask(task) && !taskQueue.hasTaskOfType(LoadPurchasesTask.class)
				&& !taskQueue.hasTaskOfType(RestorePackageTask.class))
		{
			restoring = false;

			for (ResultListener listener : restoreListeners)
			{
				listener.onResult(false);
			}
		}
	}

	/**
	 * Checks whether the given task is related to a restore process or not.
	 * @param task : The PackageTask to be checked
	 * @return TRUE for a LoadPurchasesTask or a RestorePackageTask, FALSE otherwise
	 */
	private boolean isRestoreTask(PackageTask task)
	{
		return task instanceof LoadPurchasesTask || task instanceof RestorePackageTask;
	}

	@Override
	public void onCatalogLoaded(Set<BasePackage> set)
	{
		// Existing packages that are not contained in the new list and are not installed will be discarded
		List<BasePackage> discarding = new ArrayList<BasePackage>();

		for (BasePackage pack : packages)
		{
			if (!set.contains(pack) && getState(pack.getId()) != PackageState.INSTALLED)
			{
				discarding.add(pack);
			}
		}

		// Remove and replace existing packages
		boolean finished = packages.removeAll(discarding);
		Set<String> pendingPreloads = new HashSet<String>();

		// Create a LoadPackageTasks for each new package
		for (BasePackage pack : set)
		{
			if (pack.isEnabled())
			{
				// Mark it as installed right away
				onInstalled(-1, pack);
				finished = true;
				continue;
			}
			taskQueue.submit(new LoadPackageTask(pack, firstLoad, this));

			// Remember if it's a preloaded package (excluding free ones)
			if (pack.isPreloaded() && !StoreUtils.isFree(pack))
			{
				pendingPreloads.add(pack.getId());
			}
		}

		// The first load reads only the packages kept on the device: it leaves the catalogue due, so that
		// the next isAvailable (billing ready, a store screen) loads the packages online
		if (firstLoad)
		{
			AppPreferences.setStickersLastUpdate(-1);
		}
		firstLoad = false;

		// Notify listeners

		if (finished)
		{
			for (ReadyListener listener : packageListeners)
			{
				listener.onFinished();
			}
		}
		// Mark new preloaded packages as pending selection
		if (!pendingPreloads.isEmpty() && AppPreferences.getPendingPreloadedPackages() == null)

		{
			AppPreferences.setPendingPreloadedPackages(pendingPreloads);
		}
	}

	@Override
	public void onLoaded(BasePackage pack, boolean isUpdate)
	{
		if (pack.isPremium())
		{
			removeRecentStickersOf(pack);
		}

		// Add or replace the new instance on the list of known packages
		boolean finished = addOrReplacePackage(pack);

		if (getState(pack.getId()) == PackageState.IDLE)
		{
			if (isUpdate)
			{
				// Mark it as installed
				onInstalled(-1, pack);

				} else if (pack.isPreloaded())
			{
				Set<String> pending = AppPreferences.getPendingPreloadedPackages();
				if (pending != null &&
						pending.contains(pack.getId()) &&
						!taskQueue.isQueuedOrRunning(new InstallPackageTask(pack, null, null, null)))
					{
					// Install the pending preloaded package
					installPackageWithoutCallback(pack.getId());
				}
			}
		}

		// Notify the listeners about new packages
		if (finished)
		{
			for (ReadyListener listener : packageListeners)
			{
				listener.onFinished();
			}
		}
	}


	@Override
	public void onFailed(BasePackage pack)
	{
		// Reset the package state to IDLE
		packageStates.remove(pack.getId());
		updatePackageStateOf(pack, PackageState.IDLE);

		// Remove the package from the list
		boolean completed = packages.remove(pack);

		if (completed)
			{

			// Notify the listeners about content updates
			for (ReadyListener listener : packageListeners)
			{
				listener.onFinished();
			}
		}
	}

	@Override
	public void onUpdated(BasePackage pack)
	{
		if (pack.isFeatured())
		{
			// Update the package right away
			updatePackageStateOf(pack, PackageState.PENDING_INSTALL);

			UpdatePackageTask task = new UpdatePackageTask(pack, this, this);

			taskQueue.submit(task);

		}
		else
		{
			// Add the package to the local list of updates
			updatePackages.put(pack.getId(), pack);

			for (MessageListener listener : updateListeners)
			{
				listener.onMessage(pack.getId());
			}
		}
	}


	@Override
	public void onStarted(BasePackage pack)
	{
		// The package installation has been started
		// Initialize progress value and set package state
		progressByPackage.put(pack.getId(), 0);

		updatePackageStateOf(pack, PackageState.INSTALLING);
	}

	@Override

	public void onInstalled(int id, BasePackage pack)
	{
		// The package has been installed successfully

		// Remove the temporary progress indicator

		progressByPackage.remove(pack.getId());

		// Update our list of packages using the installed instance

		addOrReplacePackage(pack);

		updatePackageStateOf(pack, PackageState.INSTALLED);

		// Clear pending preloaded package indication
		clearPendingSelection(pack);

		// Fire user callback

		if (operationCallbacks.containsKey(id))
		{
			LoadStateListener callback = operationCallbacks.get(id);

			if (callback!=null)
			{
			callback.onSuccess();
			}
			operationCallbacks.remove(id);
		}
	}

	@Override

	public void onFailed(int id, BasePackage pack)
	{
		// The package installation has failed
		// Remove the temporary progress indicator
		progressByPackage.remove(pack.getId());

		updatePackageStateOf(pack, PackageState.IDLE);
		// Fire user callback

		if (operationCallbacks.containsKey(id))
		{

			LoadStateListener callback = operationCallbacks.get(id);
			if (callback!=null)
			{
			callback.onFailure();
			}
			operationCallbacks.remove(id);
		}
	}

	private void clearPendingSelection(BasePackage pack)
	{
		// Preloaded?
		if (pack.isPreloaded())
		{
			// Pending selection?
			Set<String> pending = AppPreferences.getPendingPreloadedPackages();
			if (pending != null && pending.contains(pack.getId()))
			{
				// Remove it from the list and update preferences
				pending.remove(pack.getId());
				AppPreferences.setPendingPreloadedPackages(pending);
			}
		}
	}

	@Override
	public void onUpdateStarted(BasePackage pack)
	{
		progressByPackage.put(pack.getId(), 0);

		updatePackageStateOf(pack, PackageState.UPDATING);
	}

	@Override

	public void onUpdateSucceeded(int id, BasePackage pack)
	{
		// Is it a premium package?
		if (pack.isPremium())
		{
			removeRecentStickersOf(pack);
		}

		// Remove a pending update indicator
		updatePackages.remove(pack.getId());

		// Remove the temporary progress indicator
		progressByPackage.remove(pack.getId());

		// Replace the previous package instance
		addOrReplacePackage(pack);

		updatePackageStateOf(pack, PackageState.INSTALLED);


		if (operationCallbacks.containsKey(id))
		{

			LoadStateListener callback = operationCallbacks.get(id);

			if (callback!=null)
			{
				callback.onSuccess();
			}
			operationCallbacks.remove(id);
		}
	}

	@Override
	/**
	 * Update fails, current installed version does not change
	 *
	 * @param requestId
	 * 	          The Id of the Acion
	 * @param currentPack
     *            the pack to Update
	 */
	public void onUpdateFailed(int requestId, BasePackage currentPack)
	{
		//Remove the progress indicator

		progressByPackage.remove(currentPack.getId());

		// Set state back to INSTALLED
		updatePackageStateOf(currentPack, PackageState.INSTALLED);

		// Fire the failure event on the callback and remove it
		if (operationCallbacks.containsKey(requestId))
		{
			LoadStateListener callback = operationCallbacks.get(requestId);
			if (callback!=null)
			{
				callback.onFailure();
			}
			operationCallbacks.remove(requestId);
		}
	}

	@Override
	public void onUninstallStart(BasePackage pkg)
	{
		updatePackageStateOf(pkg, PackageState.UNINSTALLING);
	}

	@Override
	public void onUninstallEnd(BasePackage pkg)
	{

		updatePackages.remove(pkg.getId());
		updatePackageStateOf(pkg, PackageState.IDLE);

		removeRecentStickersOf(pkg);
	}

	@Override
	public void onLoaded(int requestId, List<Purchase> purchases)
	{
		LoadStateListener callback = operationCallbacks.get(requestId);

		// Restore all (missing) purchases
		for (Purchase info : purchases)
		{
			// Ignore already installed packages
			if (getState(info.getPackageId()) == PackageState.INSTALLED)
			{
				continue;
			}

			// Check integrity values
			if (!getDeveloperPayload().equals(info.getDeveloperPayload()))
			{
				ReportManagerAPI.warn(TAG, "onRestorePurchasesFinished. Wrong developer playload");
				continue;
			}

			// Back to get product information
			BasePackage pack = getPackage(info.getPackageId());

			if (pack == null)
			{
				ReportManagerAPI.warn(TAG, "onRestorePurchasesFinished. Unknown package ID: " + info.getPackageId());

				continue;
			}

			// Upate the package state to PENDING_INSTALL
			updatePackageStateOf(pack, PackageState.PENDING_INSTALL);

			Map<String, String> params = StoreRequestParams.buildParams(pack.getId(), info.getToken());

			// Submit the task -> RestorePackageTask for individual entries
			RestorePackageTask task = new RestorePackageTask(pack, params, this, this);

			if (callback!=null)
			{

			// Handle result via callback
			operationCallbacks.put(task.getId(), callback);
			}

			// Submit task
			taskQueue.submit(task);
		}
	}

	@Override
	public void onFailed(int id)
	{
		// Fire the failure event on the callback and remove it
		if (operationCallbacks.containsKey(id))
		{
			LoadStateListener callback = operationCallbacks.get(id);

			if (callback != null)
			{
				callback.onFailure();
			}
			operationCallbacks.remove(id);
		}
	}


	/**
	 * Implementation class for a recent stickers cache list, with thread safe
	 * access to items.
	 * 
	 */
	@SuppressWarnings("serial")
	private static class RecentStickerList extends CopyOnWriteArrayList<Sticker> {


		/**
		 * Maximum number of stickers kept in the list
		 */
		private int maxSize = 0;

		public RecentStickerList(int maxSize)
		{
			super();

			this.maxSize = maxSize;
		}

		@Override
		public boolean add(Sticker sticker)
		{
			return addItem(sticker);
		}

		/**
		 * Adds an element to the top of the recent list, dropping the oldest one when full.
		 * 
		 * @param sticker
		 *            : the sticker to be added
		 * @return true if the element has been added successfully
		 */
		public synchronized boolean addItem(Sticker sticker)
		{
			if (contains(sticker))
			{
				remove(sticker);

				super.add(0, sticker);
			}
			else
			{
				if (size() == maxSize)
				{
					remove(maxSize - 1);
				}

				super.add(0, sticker);
			}
			return true;
		}
	}
}
