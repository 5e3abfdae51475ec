package obfuscated;

import java.io.File;

/**
 * These are relative resource paths built with the platform separator.
 */
public class SketchResourcePaths {

	public final static String STICKERS_DIR = "sketch" + File.separator + "stickers";
	/**
	 * The info files sit inside their own resource folders.
	 */
	public final static String STICKERS_INFO_FILE = STICKERS_DIR + File.separator + "sketch_stickers.json";

	public final static String BACKGROUNDS_DIR = "sketch" + File.separator + "backgrounds";
	public final static String BACKGROUNDS_INFO_FILE = BACKGROUNDS_DIR + File.separator + "backgrounds_info.json";

	/**
	 * Enum to define the different types of editor tools.
	 */
	public static enum EditorTool {
		FILTERS,
		BRUSH,
		BACKGROUNDS,
		STICKERS,
		TEXT,
		HIDE,
	}

	/**
	 * Enum to define the different types of transformation modes
	 */
	public static enum TransformMode {
		NONE,
		MOVE,
		SELECT,
		ROTATE,
		SCALE
	}

	/**
	 * These are the two editing states of the sketch.
	 */
	public static enum EditMode {
		DONE,
		EDIT,
	}

}
