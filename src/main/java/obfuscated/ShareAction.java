package obfuscated;

import com.dortatra.wcl.URI;

/**
 * Subclasses supply the request code, target URI, share type and whether sharing is currently
 * possible.
 */
public abstract class ShareAction<T> {

	/**
	 * Enum representing all possible types of share content.
	 */
	public static enum ShareType {
		IMAGE_SHARE,
		VIDEO_SHARE
	}

	/**
	 * Retrieves the request code related to the action.
	 * 
	 * @return request code
	 */
	public abstract int getCode();

	/**
	 * Retrieves the URI related to the action.
	 * 
	 * @return URI
	 */
	public abstract URI getUri();

	/**
	 * Checks whether the action is currently possible.
	 * 
	 * @return true if the action can be performed
	 */
	public abstract boolean isShareable();

	/**
	 * Retrieves the share type for the action.
	 * 
	 * @return share type
	 */
	public abstract ShareType getShareType();
}
