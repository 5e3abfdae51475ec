package obfuscated;

import com.dortatra.wcl.ReportManagerAPI;

/**
 * Factory class that creates an installer based on the package type
 */
public abstract class PackageInstallerFactory {

	/**
	 * Creates a new installer based on the given BasePackage.
	 * @param listener the task used to check for cancellation
	 */
	public static BasePackageInstaller create(PackageTask listener, BasePackage basePackage) {
		// Returns null for a null package or an unsupported type; a package whose type was never
		// set makes the switch throw NullPointerException.
		BasePackageInstaller installer = null;
		if(basePackage != null) {
			switch (basePackage.getType()) {
				case SELFIE_STICKERS:
					installer = new SelfieStickerPackageInstaller(listener);
					break;
				case STICKERS:
					installer = new StickerPackageInstaller(listener);
					break;
				default:
					ReportManagerAPI.warn("PackageInstallerFactory", "Unsupported package type: " + basePackage.getType());
					break;
			}
		}
		return installer;
	}
}
