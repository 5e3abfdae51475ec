package obfuscated;

import com.calmetra.wmc.social.ShareStatus;

/**
 * Holds a source index and its share state.
 */
public class ShareStateHolder
{
	public int sourceIndex;
	public ShareStatus.ShareState shareState;

	public ShareStateHolder()
	{
		// -1 marks that no source index has been chosen yet.
		sourceIndex = -1;
		shareState = ShareStatus.ShareState.SHARE_STATE_NONE;
	}
}
