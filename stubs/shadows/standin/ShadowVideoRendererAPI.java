package standin;

import android.graphics.Rect;
import android.view.View;

import com.dortatra.wcl.sdk.platform.video.VideoRendererAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the native core's video renderer: no video is drawn, so the remote box is empty, but the
 * own preview is laid out as the core does: a quarter of the render view, in the corner the app picks,
 * moved in by the app's paddings, in a box with a bottom-left origin (top above bottom). Each change of
 * that layout is told to the app through the renderer's preview-box callback, as the core's render thread
 * does after it lays out a frame.
 */
@Implements(VideoRendererAPI.class)
public class ShadowVideoRendererAPI {

	private static VideoRendererAPI.PreviewFramePosition sPosition = VideoRendererAPI.PreviewFramePosition.PREVIEW_FRAME_POS_TOP_RIGHT;
	private static int sPaddingV;
	private static int sPaddingH;

	static synchronized void reset() {
		sPosition = VideoRendererAPI.PreviewFramePosition.PREVIEW_FRAME_POS_TOP_RIGHT;
		sPaddingV = 0;
		sPaddingH = 0;
	}

	/** The render view the app handed to VideoRendererAPI.init, or null. */
	private static View view() {
		return ReflectionHelpers.getStaticField(VideoRendererAPI.class, "mView");
	}

	private static synchronized Rect preview(View view) {
		if (view == null) {
			return new Rect();
		}
		int w = view.getWidth();
		int h = view.getHeight();
		int left = sPosition.name().endsWith("LEFT") ? sPaddingH : w - sPaddingH - w / 4;
		int top = sPosition.name().contains("TOP") ? h - sPaddingV : sPaddingV + h / 4;
		return new Rect(left, top, left + w / 4, top - h / 4);
	}

	/** Lays the boxes out again and tells the app, after the call that changed them (the core's next frame). */
	private static void relayout() {
		Core.post(() -> {
			View view = view();
			if (view == null) {
				return;
			}
			Rect p = preview(view);
			// left, right, top, bottom: the order the app's preview controller reads
			ReflectionHelpers.callStaticMethod(VideoRendererAPI.class, "jniNotifyPreviewBoxChanged",
					ReflectionHelpers.ClassParameter.from(int.class, p.left), ReflectionHelpers.ClassParameter.from(int.class, p.right),
					ReflectionHelpers.ClassParameter.from(int.class, p.top), ReflectionHelpers.ClassParameter.from(int.class, p.bottom));
		});
	}

	@Implementation
	protected static void setLayoutType(VideoRendererAPI.LayoutType type) {
		relayout();
	}

	@Implementation
	protected static void setPreviewPosition(VideoRendererAPI.PreviewFramePosition pos) {
		synchronized (ShadowVideoRendererAPI.class) {
			sPosition = pos;
		}
		relayout();
	}

	@Implementation
	protected static void setPreviewPaddingVH(int pxV, int pxH) {
		synchronized (ShadowVideoRendererAPI.class) {
			sPaddingV = pxV;
			sPaddingH = pxH;
		}
		relayout();
	}

	@Implementation
	protected static void setPreviewPadding(int px) {
		setPreviewPaddingVH(px, px);
	}

	@Implementation
	protected static Rect getRemoteViewBox() {
		return new Rect();
	}

	@Implementation
	protected static Rect getPreviewViewBox() {
		return preview(view());
	}
}
