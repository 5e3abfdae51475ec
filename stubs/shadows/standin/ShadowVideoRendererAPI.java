package standin;

import android.graphics.Rect;

import com.dortatra.wcl.sdk.platform.video.VideoRendererAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native core's video renderer: no video is drawn, so the view boxes are empty.
 */
@Implements(VideoRendererAPI.class)
public class ShadowVideoRendererAPI {

	@Implementation
	protected static Rect getRemoteViewBox() {
		return new Rect();
	}

	@Implementation
	protected static Rect getPreviewViewBox() {
		return new Rect();
	}
}
