package obfuscated;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.store.StoreRequestParams;
import com.calmetra.wmc.store.StoreUtils;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ToStringHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

/**
 * Abstract class that handles the general path to the installation process
 */
public abstract class BasePackageInstaller {

	// Task used to check for cancellation
	private WeakReference<PackageTask> listener;

	/**
	 * Constructor
	 */
	protected BasePackageInstaller(PackageTask listener) {
		// Held weakly, so the installer does not keep the task alive; once it is collected,
		// isCancelled returns false.
		this.listener = new WeakReference<PackageTask>(listener);
	}

	/**
	 * Install a package
	 * 
	 * @param basePackage the package
	 * @param networkOnly the install mode flag
	 * @param progressListener to get the installation/download progress
	 * @return True if you successfully install the package
	 */
	public abstract boolean install(BasePackage basePackage, boolean networkOnly, ProgressListener progressListener);

	/**
	 * Uninstall a package
	 * 
	 * @param basePackage the package
	 */
	public abstract void uninstall(BasePackage basePackage);

	/**
	 * Install pack. If forced, the resources will be download even if they already exist
	 * 
	 * @param basePackage the package
	 * @param forced download even if the asset already exists
	 * @return True if you successfully install/update the package
	 */
	public boolean install(BasePackage basePackage, boolean forced) {
		// All three downloads run even after one fails, since &= does not short-circuit.
		boolean installed = true;
		// Download all contents associated with the package
		installed &= downloadIfNeeded(basePackage, basePackage.getPackagePath(), forced);
		installed &= downloadIfNeeded(basePackage, basePackage.getResourcePath(), forced);
		installed &= downloadIfNeeded(basePackage, basePackage.getThumbnailPath(), forced);

		// A manifest failure only clears the installed flag; it does not change the returned
		// value.
		if (!downloadIfNeeded(basePackage, basePackage.getManifestPath(), forced))
			basePackage.setInstalled(false);

		return installed;
	}

	private boolean downloadIfNeeded(BasePackage basePackage, FileStorePath source, boolean forced) {
		// A null path counts as success and nothing is downloaded.
		return source != null ? downloadFromUrl(source, StoreUtils.resolvePath(basePackage.getId(), source, true), forced) : true;
	}

	/**
	 * Unload a specific {@link BasePackage}
	 * 
	 * @param basePackage the package
	 * 
	 * @throws IllegalArgumentException if the <i>package</i> is null.
	 * @throws NetworkOnMainThreadException if invoked on the main thread.
	 */
	public void unload(final BasePackage basePackage) {
		ReportManagerAPI.debug("BasePackageInstaller", "unload. basePackage=" + basePackage);
		if (basePackage == null) {
			throw new IllegalArgumentException("Invalid package: " + basePackage);
		}

		// Checked after the null check and before any files are deleted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new NetworkOnMainThreadException();
		}

		AppUtils.deleteRecursively(StoreUtils.getStoreDirectory(basePackage.getId(), false));
	}

	/**
	 * Utility method to download content from a given URL. Returns false if the job was cancelled.
	 * 
	 * @param source absolute path to the data resource
	 * @param destination absolute path to the destination file
	 * @return true if there was nothing to download or the download succeeded, false otherwise
	 */
	protected boolean downloadFromUrl(FileStorePath source, FileStorePath destination, boolean forced) {
		ReportManagerAPI.debug("BasePackageInstaller", "downloadFromUrl. url=" + ToStringHelper.toFileStorePathString(source) + ";  destination="
				+ ToStringHelper.toFileStorePathString(destination) + "; force=" + forced);

		// Cancellation is checked first, so a cancelled job returns false even when there is
		// nothing to download.
		if (isCancelled()) {
			return false;
		} else {
			// Download the url
			String url = source != null ? source.getPath() : null;

			if (TextUtils.isEmpty(url)) // no url provided
				return true;

			if (StoreUtils.isAssetPath(source)) { // assets are not downloaded
				return true;
			}

			//check if we need to re-download the resource
			if (FileStore.exists(source) && !forced)
				return true;

			// Reached only for a non-asset url whose source is missing or when forced; only the
			// two caught exceptions are turned into false.
			try {
				StoreUtils.storeFileFromUrl(url, destination, StoreRequestParams.getDefaultParams());
				return true;
			} catch (AppConfigException e) {
				ReportManagerAPI.error("BasePackageInstaller", "error downloading a file: " + e.getMessage());
			} catch (FileNotFoundException e) {
				ReportManagerAPI.error("BasePackageInstaller", "error downloading a file: " + e.getMessage());
			}
		}

		return false;
	}

	/**
	 * Moves the package files from the temp folder to the definitive one.
	 * 
	 * @param basePackage the package.
	 */
	protected boolean persistLoadFiles(final BasePackage basePackage) {
		boolean movedFiles = false;
		final String tempStore = StoreUtils.getStoreDirectory(basePackage.getId(), true);
		final String packFolder = StoreUtils.getStoreDirectory(basePackage.getId(), false);
		ReportManagerAPI.debug("BasePackageInstaller", "persistLoadFiles. Moving files. tempFolder=" + tempStore + "; destinationFolder=" + packFolder);

		// Stops at the first failed rename, leaving already moved files in place and the temp
		// folder undeleted; an empty temp folder still returns true.
		for (final String file : AppUtils.listFiles(tempStore)) {
			final File src = new File(tempStore + File.separator + file);
			final File dest = new File(packFolder + File.separator + file);

			if (!(src.renameTo(dest))) {
				ReportManagerAPI.error("BasePackageInstaller", "persistLoadFiles. Failed moving file. src=" + src + "; dest=" + dest);
				return movedFiles;
			}
		}

		//if we are here everything went fine, now we should delete the temporary folder
		AppUtils.deleteRecursively(tempStore);
		movedFiles = true;
		return movedFiles;
	}

	protected int percent(int max, int current) {
		// Current 1 of max 4 gives 25; current at or above max gives 100, so a max of 0 is never
		// divided by when current is not negative.
		return current < max ? (current * 100 / max) : 100;
	}

	/**
	 * @return true if the job should be cancelled, false otherwise.
	 */
	protected boolean isCancelled() {
		// A null or collected task counts as not cancelled.
		return listener != null && listener.get() != null && listener.get().isCancelled();
	}
}
