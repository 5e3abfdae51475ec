/*
 * A view that draws the components of the shared SketchComponents list whose content equals this
 * layer's id, and lets the user select, drag, pinch-scale and rotate them by touch. Each touch
 * event first goes to a point tracker, a scale detector and a rotation detector. A selection
 * switch then moves the touched component to the front of the list and drags it from a stored
 * anchor point. The components list, selectedIndex and strokePaint are static, so every instance
 * shares them with the static scale and rotate listeners. While a locked component is being
 * dragged, the controller shows a trash region, and releasing the component over that region
 * removes it.
 */
package com.calmetra.wmc.sketch.components.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.calmetra.wmc.sketch.components.FaceComponent;
import com.calmetra.wmc.sketch.components.ImageComponent;
import com.calmetra.wmc.sketch.components.TouchPointTracker;
import com.calmetra.wmc.sketch.controller.DrawAreaController;
import com.calmetra.wmc.sketch.controller.SketchComponents;
import com.calmetra.wmc.sketch.entities.Size2D;
import com.calmetra.wmc.utils.BitmapUtils;

import java.util.ArrayList;

import obfuscated.BitmapPool;
import obfuscated.SketchResourcePaths.TransformMode;
import obfuscated.MatrixTranslations;
import obfuscated.StickerRotationDetector;

/**
 * Class used to draw a sticker component to the draw area. 
 *
 */
public class SketchStickerLayer extends View {

	/**
	 * Used by every bitmap draw in onDraw; initialize sets anti-aliasing, bitmap filtering and
	 * dithering on it.
	 */
	private Paint paint;


	private TouchPointTracker loader;

	/**
	 * Static, so each constructor replaces the list for every instance; the static listener
	 * classes can reach it only through this field.
	 */
	private static SketchComponents components = null;
	private ImageView imageView;

	/** Touch logic. */
	private ArrayList<Point> touchPoints;

	/**
	 * Position of the last ACTION_DOWN, or of the last move that passed the 4-pixel threshold;
	 * ACTION_MOVE measures from here.
	 */
	private PointF lastTouch;

	/** The view id. */
	private String layerId;

	/** flag to determine if we can show the image/drawings or not */
	private boolean drawEnabled;

	/** the id of the item which is highlighted */
	private String highlightedId;

	/**
	 * Shows, enables and hides the trash target while a locked component is dragged.
	 */
	private DrawAreaController controller;

	/**
	 * SCALE, set when a second finger lands, blocks dragging in ACTION_MOVE until a pointer is
	 * released.
	 */
	private TransformMode touchState = TransformMode.NONE;
	/**
	 * Index in the shared list of the selected component, or -1; after a hit it is 0 because the
	 * hit component is moved to the front.
	 */
	private static int selectedIndex = -1;
	/**
	 * Set by findComponentIndex on a miss when only this layer's components are present; the next
	 * ACTION_UP then clears the selection.
	 */
	private boolean outsideTouch;
	/**
	 * True while a locked component is held over the trash region; releasing the pointer removes
	 * that component.
	 */
	private boolean snapPending;
	private boolean moveStarted;
	/**
	 * Static, so it is created once by the first layer and reused for the type-1 highlighted
	 * drawing in onDraw.
	 */
	private static Paint strokePaint;
	private BitmapPool sourceProvider;
	/**
	 * 0 after a touch that hit a component and -1 after a miss; it gates dragging and the SELECT
	 * state on release, and it starts at 0.
	 */
	private int selectionState;
	private ScaleGestureDetector scaleDetector;
	private StickerRotationDetector rotationDetector;

	/**
	 * Builds a layer with no ImageView and with drawing on.
	 */
	public SketchStickerLayer(Context context, SketchComponents components, DrawAreaController controller,
			BitmapPool sourceProvider, String layerId) {
		super(context);
		SketchStickerLayer.components = components;
		this.controller = controller;
		this.sourceProvider = sourceProvider;
		this.layerId = layerId;
		this.imageView = null;
		this.drawEnabled = true;
		initialize();
	}

	public SketchStickerLayer(Context context, SketchComponents components, DrawAreaController controller,
			BitmapPool sourceProvider, String layerId, ImageView imageView, boolean drawEnabled) {
		super(context);
		SketchStickerLayer.components = components;
		this.controller = controller;
		this.sourceProvider = sourceProvider;
		this.layerId = layerId;
		this.imageView = imageView;
		this.drawEnabled = drawEnabled;
		initialize();
	}

	public SketchStickerLayer(Context context, SketchComponents components, DrawAreaController controller,
			BitmapPool sourceProvider, String layerId, boolean drawEnabled) {
		super(context);
		SketchStickerLayer.components = components;
		this.controller = controller;
		this.sourceProvider = sourceProvider;
		this.layerId = layerId;
		this.imageView = null;
		this.drawEnabled = drawEnabled;
		initialize();
	}

	/**
	 * Disables this layer's components whose label equals the highlighted id, then forgets the id
	 * and redraws; it does nothing when no id is set.
	 */
	public void clearHighlight() {
		if(highlightedId != null) {
			for(int i = components.getComponents().size() - 1; i >= 0; i--) {
				if(TextUtils.equals(components.getComponents().get(i).getContent(), layerId)) {
					if(components.getComponents().get(i).getLabel().equals(highlightedId)) {
						components.getComponents().get(i).setEnabled(false);
					}
				}
			}
			highlightedId = null;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawEnabled) {
			canvas.save();
			// Walks the list from last to first, so index 0, where selection puts the touched
			// component, is painted last and appears on top.
			for(int i = components.getComponents().size() - 1; i >= 0; i--) {
				if(TextUtils.equals(components.getComponents().get(i).getContent(), layerId)) {
					Size2D size = null;
					// The canvas size wins over the content size; here it only caps the bottom of
					// the bounds.
					if(components.getCanvasSize() != null) {
						size = components.getCanvasSize();
					}
					else {
						size = components.getContentSize();
					}
					// A face component is composed from the base face bitmap and its sticker's
					// mask bitmap, then drawn with its own scale matrix instead of getMatrix.
					if(components.getComponents().get(i) instanceof FaceComponent) {
						FaceComponent faceComp = (FaceComponent)components.getComponents().get(i);
						Bitmap base = sourceProvider.getBitmap(getContext(), "sketch_selfie_face");
						Bitmap sticker = sourceProvider.getBitmap(getContext(), faceComp.getSticker().getMaskPath());
						Bitmap proof = faceComp.render(base, sticker, imageView);
						Matrix scale = faceComp.computeScaleMatrix();
						canvas.drawBitmap(proof, scale, paint);
					}
					else {
						ImageComponent imgComp = components.getComponents().get(i);
						// A component that is not enabled (not highlighted) draws the bitmap named
						// by its label.
						if(!imgComp.isEnabled()) {
							RectF bounds = imgComp.getBounds();
							bounds.bottom = Math.min(bounds.bottom, size.getHeight());
							Bitmap bmp = sourceProvider.getBitmap(getContext(), imgComp.getLabel());
							canvas.drawBitmap(bmp, imgComp.getMatrix(), paint);
						}
						else {
							RectF bounds = imgComp.getBounds();
							bounds.bottom = Math.min(bounds.bottom, size.getHeight());
							// A highlighted component of type 0 draws the bitmap named by its
							// title; type 1 draws the label bitmap passed through
							// createColoredBitmapWithImage with green, 5 and strokePaint; any
							// other type draws nothing.
							if(imgComp.getType() == 0) {
								Bitmap hPx = sourceProvider.getBitmap(getContext(), imgComp.getTitle());
								canvas.drawBitmap(hPx, imgComp.getMatrix(), paint);
							}
							else if(imgComp.getType() == 1) {
								Bitmap bmp = sourceProvider.getBitmap(getContext(), imgComp.getLabel());
								Bitmap result = BitmapUtils.createColoredBitmapWithImage(bmp, 1f, Color.GREEN, 5, strokePaint);
								canvas.drawBitmap(result, imgComp.getMatrix(), paint);
							}
						}
					}
				}
			}
			canvas.restore();
		}
	}

	/**
	 * Initialize class.
	 */
	private void initialize() {

		setDrawingCacheEnabled(true);

		touchPoints = new ArrayList<Point>(30);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG 
				| Paint.FILTER_BITMAP_FLAG
				| Paint.DITHER_FLAG);
		lastTouch = new PointF();

		// Fed each touch event before either detector.
		loader = new TouchPointTracker(2);
		scaleDetector = new ScaleGestureDetector(getContext(),new ScaleListener());
		rotationDetector = new StickerRotationDetector(getContext(), new RotateListener(), components.getPreviewSize());

		// strokePaint is static, so only the first layer to initialize creates it.
		if(strokePaint == null) {
			strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			strokePaint.setStyle(Paint.Style.STROKE);
		}
	}

	/**
	 * Swaps in fresh detectors, dropping any gesture in progress; the rotation detector takes the
	 * current preview size.
	 */
	public void resetGestureDetectors() {
		scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
		rotationDetector = new StickerRotationDetector(getContext(), new RotateListener(), components.getPreviewSize());
	}

	/**
	 * Can return true on a miss, because findComponentIndex falls back to the current
	 * selectedIndex when nothing is hit and no other layer's component is in the list.
	 */
	public boolean hitTest(float x, float y) {
		int index = findComponentIndex(new Point((int)x, (int)y));
		if(index != -1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detectors run before the action switch, so a pinch may already have scaled the
		// selected component before the selection logic sees this event.
		loader.update(event);

		scaleDetector.onTouchEvent(event);

		rotationDetector.onTouchEvent(event);

		final int actionMasked = event.getActionMasked();
		final int actionIndex = event.getActionIndex();

		switch (actionMasked) {

		// Selects at the touch point, then redraws only the selected component's mapped rectangle,
		// or the whole view when nothing is selected.
		case MotionEvent.ACTION_DOWN: {
			lastTouch.x = event.getX();
			lastTouch.y = event.getY();

			selectComponentAt(new Point((int)event.getX(), (int)event.getY()));

			if(selectedIndex != -1) {
				ImageComponent comp = components.getComponents().get(selectedIndex);
				RectF transformed = comp.mapBounds(comp.getMatrix());
				Rect rect = comp.toRect(transformed);
				invalidate(rect);
			}
			else {
				invalidate();
			}
			break;
		}

		// A second finger switches to SCALE, which stops dragging, and runs selection again at
		// that finger, which may select a different component.
		case MotionEvent.ACTION_POINTER_DOWN: {

			moveStarted = true;
			touchState = TransformMode.SCALE;
			selectComponentAt(new Point((int)event.getX(actionIndex),(int)event.getY(actionIndex)));

			invalidate();
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			float dx = Math.abs(event.getX() - lastTouch.x);
			float dy = Math.abs(event.getY() - lastTouch.y);

			// Moves under 4 pixels on both axes are ignored and lastTouch is kept, so slow drift
			// adds up: from (100,100), an event at (102,103) is skipped and one at (102,104)
			// passes.
			if(dx >= 4 || dy >= 4) {
				moveStarted  = true;
				RectF oldBounds = null;
				// Drags only when the last selection hit something, an anchor point exists and no
				// pinch is active; selectionState is 0 here, the front component.
				if(selectionState != -1 && !touchPoints.isEmpty() && touchState != TransformMode.SCALE) {

					if(selectedIndex != -1 && components.getComponents().get(selectedIndex).isLocked()) {
						controller.setTrashVisibility(View.VISIBLE);
					}

					Matrix matrix = new Matrix(components.getComponents().get(selectedIndex).getMatrix());
					// Bounds before the move, in view coordinates, kept so the redraw can cover
					// both the old and the new area.
					oldBounds = new RectF(0, 0, components.getComponents().get(selectedIndex).getWidth(), components.getComponents().get(selectedIndex).getHeight());
					matrix.mapRect(oldBounds);

					touchState = TransformMode.MOVE;
					// Moves by the first pointer's offset from the anchor; moveComponent then
					// replaces the anchor with the new point, so anchor (50,50) and pointer
					// (60,55) translate by (10,5), and the next step starts at (60,55).
					moveComponent(new Point((int)event.getX(0),(int)event.getY(0)), touchPoints.get(0), components.getComponents().get(selectionState));

					if(components.getComponents().get(selectedIndex).isLocked()) {
						// The trash region is in preview coordinates, so the touch point is shifted by the preview offset
						if(isInsideRegion(controller.getTrashRegion(), (int)event.getX(0) + components.getPreviewSize().getWidth(),
								(int)event.getY(0) + components.getPreviewSize().getHeight())) {
							controller.setTrashEnabled(true);
							snapPending = true;
						}
						else {
							controller.setTrashEnabled(false);
							snapPending = false;
						}
					}

				}
				// Redraws the union of the old and new bounds: old (10,10,60,60) and new
				// (20,10,70,60) give (10,10,70,60).
				if(selectedIndex != -1 && oldBounds != null) {
					Matrix matrix = new Matrix(components.getComponents().get(selectedIndex).getMatrix());
					RectF mappedBounds = new RectF(0, 0, components.getComponents().get(selectedIndex).getWidth(),
							components.getComponents().get(selectedIndex).getHeight());
					matrix.mapRect(mappedBounds);
					RectF result = new RectF(Math.min(oldBounds.left, mappedBounds.left),
											 Math.min(oldBounds.top, mappedBounds.top),
											 Math.max(oldBounds.right, mappedBounds.right),
											 Math.max(oldBounds.bottom, mappedBounds.bottom));

					invalidate(new Rect((int)result.left, (int)result.top, (int)result.right, (int)result.bottom));
				}
				else {
					invalidate();
				}

				lastTouch.x = event.getX();
				lastTouch.y = event.getY();
				break;
			}

			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			touchPoints.clear();

			// A locked component released over the trash is removed from the shared list.
			if(selectedIndex != -1 && snapPending) {
				components.removeComponentAt(selectedIndex);
				snapPending = false;
			}

			controller.setTrashVisibility(View.INVISIBLE);

			// A touch that hit a component leaves it in SELECT; otherwise the component is
			// un-highlighted and the selection is dropped.
			if(selectionState != -1 && selectedIndex != -1) {
				touchState = TransformMode.SELECT;
			}
			else {
				touchState = TransformMode.NONE;
				if(selectedIndex != -1) {
					components.getComponents().get(selectedIndex).setEnabled(false);
				}
				selectedIndex = -1;
			}
			// Any drag, any pinch or a miss ends with no selection and no highlight, so only a
			// plain tap leaves the touched component selected.
			if(moveStarted || outsideTouch) {
				selectedIndex = -1;
				clearHighlight();
				selectionState = -1;
				outsideTouch = false;
			}

			moveStarted = false;

			invalidate();
			break;
		}

		// Same as ACTION_UP, but the selection and highlight survive and moveStarted stays set, so
		// the final ACTION_UP clears them.
		case MotionEvent.ACTION_POINTER_UP: {
			touchPoints.clear();

			if(selectedIndex != -1 && snapPending) {
				components.removeComponentAt(selectedIndex);
				snapPending = false;
			}

			controller.setTrashVisibility(View.INVISIBLE);

			if(selectionState != -1 && selectedIndex != -1) {
				touchState = TransformMode.SELECT;
			}
			else {
				touchState = TransformMode.NONE;
				if(selectedIndex != -1) {
					components.getComponents().get(selectedIndex).setEnabled(false);
				}
				selectedIndex = -1;
			}
			invalidate();
			break;
		}

		default:
			break;    
		}

		// Consumes every event so this view keeps getting the rest of the gesture.
		return true;
	}

	/**
	 * Tests the region's bounding rectangle, edges included, not its exact shape.
	 */
	private boolean isInsideRegion(Region region, int x, int y) {
		Rect rect = new Rect();
		region.getBounds(rect);

		if(x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
			return true;
		}

		return false;
	}

	/**
	 * On a hit, clearHighlight runs before the new id is stored, so it un-highlights the previous
	 * component; the touched one then becomes the only highlighted component, and the point
	 * becomes the drag anchor.
	 */
	private void selectComponentAt(Point point) {
		int index = findComponentIndex(point);

		if(index != -1) {
			ImageComponent touched = components.getComponents().get(index);
			// Moving the component to index 0 makes it paint last and be tested first on later
			// touches.
			components.removeComponent(touched);
			components.insertComponent(0, touched);
			selectedIndex = 0;
			clearHighlight();

			touched.setEnabled(true);
			highlightedId = touched.getLabel();
			selectionState = 0;
			touchPoints.add(point);
		}
		else {
			// On a miss, a previous selection sets the mode to MOVE before the selection and
			// highlight are dropped.
			if(selectedIndex != -1) {
				touchState = TransformMode.MOVE;
			}
			selectedIndex = -1;
			clearHighlight();
			selectionState = -1;
		}
	}

	/**
	 * Returns the list index of the first selectable component of this layer whose bitmap hit test
	 * contains the point. The found flag is also set by any component of another layer met before
	 * a hit, and that disables the fallback below.
	 */
	private int findComponentIndex(Point point) {
		int viewIndex = -1;
		boolean found = false;
		for (ImageComponent component : components.getComponents()) {
			if(TextUtils.equals(component.getContent(), layerId)) {
				if(component.isSelectable()) {
					Bitmap bmp = sourceProvider.getBitmap(getContext(), component.getLabel());
					if(component.hitTest(point.x, point.y, bmp, component)) {
						viewIndex = components.getComponents().indexOf(component);
						found = true;
						break;
					}
				}
			}
			else {
				found = true;
			}
		}

		// Nothing hit and only this layer's components present: keep the current selection
		if(viewIndex == -1 && !found) {
			outsideTouch = true;
			viewIndex = selectedIndex;
		}

		return viewIndex;
	}

	/**
	 * Applies the offset between the new point and the anchor, stores the result back at
	 * selectedIndex and advances the anchor to the new point.
	 */
	private void moveComponent(Point newPoint, Point fixedPoint, ImageComponent compToMove) {
		int dx = newPoint.x - fixedPoint.x;
		int dy = newPoint.y - fixedPoint.y;

		if(compToMove instanceof FaceComponent) {
			FaceComponent compDummy = (FaceComponent)compToMove;
			// When dragBy returns false nothing changes, not even the anchor, so the next move
			// measures from the same anchor again.
			boolean res = compDummy.dragBy(dx, dy);
			if(res) {
				compToMove.setBounds(compToMove.mapBounds(compToMove.getMatrix()));
				components.setComponentAt(selectedIndex, compToMove);

				touchPoints.set(touchPoints.indexOf(fixedPoint), newPoint);

				// The mode becomes SELECT whenever the step differs from the translation that
				// MatrixTranslations reads from the matrix.
				if(dx != MatrixTranslations.getTranslateX(compToMove.getMatrix()) ||
						dy != MatrixTranslations.getTranslateY(compToMove.getMatrix())) {
					touchState = TransformMode.SELECT;
				}
			}
		}
		else {
			ImageComponent comp = compToMove.translate(dx, dy);

			compToMove.setBounds(compToMove.mapBounds(compToMove.getMatrix()));
			components.setComponentAt(selectedIndex, comp);

			touchPoints.set(touchPoints.indexOf(fixedPoint), newPoint);	

			if(dx != MatrixTranslations.getTranslateX(comp.getMatrix()) || 
					dy != MatrixTranslations.getTranslateY(comp.getMatrix())) {
				touchState = TransformMode.SELECT;
			}
		}
	}

	/**
	 * Only stores the id; unlike selectComponentAt it neither enables the component nor redraws.
	 */
	public void setHighlightedItem(String id) {
		this.highlightedId = id;
	}

	/**
	 * Sets the draw flag for this view.
	 *
	 * @param drawEnable draw flag
	 */
	public void setDrawEnable(boolean drawEnable) {
		// Touch handling still runs when drawing is off.
		this.drawEnabled = drawEnable;

		invalidate();
	}

	/**
	 * Scale grows additively, since a factor sX adds sX - 1. A step is rejected when the new width
	 * or height reaches depth times the base size or falls to threshold times it. With width 100,
	 * scale 1, depth 3, threshold 0.5 and sX 1.2, the width is 120, which lies inside (50, 300).
	 */
	private static boolean isScaleInRange(float sX, ImageComponent component) {
		float maxW = component.getWidth() * component.getDepth();
		float maxH = component.getHeight() * component.getDepth();
		float minH = component.getHeight() * component.getThreshold();
		float minW = component.getWidth() * component.getThreshold();
		float width = component.getWidth() * (component.getScale() + (sX - 1));
		float height = component.getHeight() * (component.getScale() + (sX - 1));

		if (width >= maxW) {
			return false;
		}

		if (height >= maxH) {
			return false;
		}

		if (height <= minH) {
			return false;
		}

		if (width <= minW) {
			return false;
		}

		return true;
	}

	/**
	 * Negates the detector's delta, rotates the matrix about the centre of the selected
	 * component's current mapped bounds, adds the angle to its stored rotation and keeps the
	 * bounds from before the rotation.
	 */
	private static class RotateListener extends StickerRotationDetector.OnRotationListener {

		@Override
		public boolean onRotate(StickerRotationDetector rotationDetector) {
			final float rotationDegrees = -rotationDetector.getRotationDelta();

			if(selectedIndex != -1) {

				ImageComponent comp = components.getComponents().get(selectedIndex);
				RectF oldBounds = null;
				if(comp instanceof FaceComponent) {
					oldBounds = comp.mapBounds(comp.getMatrix());
				}
				else {
					oldBounds = comp.mapBounds(comp.getMatrix());
				}

				comp.getMatrix().postRotate(rotationDegrees, oldBounds.centerX(), oldBounds.centerY());
				comp.setRotation(rotationDegrees + comp.getRotation());
				comp.setBounds(oldBounds);
			}
			return true;
		}
	}

	/**
	 * Gesture detector class. Controls the scale of drawing.  
	 */
	private static class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		/**
		 * A step that isRange rejects is dropped, not clamped; returning true makes the next
		 * factor relative to this event.
		 */
		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			final float scaleFactor = detector.getScaleFactor();

			if(selectedIndex != -1) {

				ImageComponent comp = components.getComponents().get(selectedIndex);
				RectF oldBounds = comp.mapBounds(comp.getMatrix());

				if(isScaleInRange(scaleFactor, comp)) {
					comp.getMatrix().postScale(scaleFactor, scaleFactor, oldBounds.centerX(), oldBounds.centerY());
					// Stored scale grows by factor minus one: from scale 1.0, a factor of 1.1
					// stores 1.1 and a second 1.1 stores 1.2.
					comp.setScale(scaleFactor - 1 + comp.getScale());
					comp.setBounds(oldBounds);
				}


			}

			return true;
		}

	}

	/**
	 * True from a drag past 4 pixels, or from a second finger, until the next ACTION_UP or
	 * ACTION_CANCEL.
	 */
	public boolean isMoveStarted() {
		return moveStarted;
	}
}
