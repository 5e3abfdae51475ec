package obfuscated;

import com.calmetra.wmc.utils.AppUtils;

/**
 * PicsStoragePaths includes constants that specify the storage paths of sketch files.
 */
public class PicsStoragePaths {

	// -----------------------------------
	// Public constants.
	// -----------------------------------

	public static final String SKETCH_DIR = AppUtils.getExternalSdPath() + "/.pics/sketch/";

}
