/*
 * Turns a photo into the parts of a selfie sticker on a worker thread, then shows them on the UI
 * thread. process can first rebuild the drawable cache for existing components. Then, with
 * write-storage permission, it decodes the photo named by the components' label, finds or maps a
 * face rectangle and crops a square around it. Unless in face mode, it masks that square with the
 * badge, saves it and adds it as a face component. It also writes body and skin images, which
 * applyResult reads back into the views; targetWidth/targetHeight, matrix, paint, face and the
 * pending color pass between these steps in that order.
 */
package obfuscated;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.FaceDetector;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.components.SelfieSticker;
import com.calmetra.wmc.sketch.components.FaceComponent;
import com.calmetra.wmc.sketch.components.ImageComponent;
import com.calmetra.wmc.sketch.components.views.SketchStickerLayer;
import com.calmetra.wmc.sketch.controller.SketchComponents;
import com.calmetra.wmc.sketch.entities.Size2D;
import com.calmetra.wmc.sketch.entities.StorageHelper;
import com.calmetra.wmc.store.StoreUtils;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.PermissionUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Builds the face, body and skin images of a selfie sticker from a photo.
 */
public class SelfieStickerPhotoMakerTask extends AsyncTask<Void, Void, Boolean>
{

	// ****************************************
	// Constants.
	// ****************************************

	private static String LOG_TAG = "StickerSelfiePhotoMakerTask";

	// ****************************************
	// Private fields.
	// ****************************************

	private int targetWidth = 250;
	/**
	 * Base face size of 250x250. prepareSticker multiplies both sides by the sticker scale and
	 * cropFaceRegion then by the badge width over 640, so the values are final only after both
	 * have run.
	 */
	private int targetHeight = 250;
	/**
	 * Face rectangle from the constructor; detectFace replaces it with image pixel coordinates
	 * when it finds a face.
	 */
	private RectF face;
	/**
	 * Sticker face center scaled to the loaded badge size; it positions the face component.
	 */
	private PointF faceCenter;
	private FragmentActivity activity;
	private Paint paint;
	/**
	 * Created in prepareSticker, so it exists before cropFaceRegion uses it.
	 */
	private Matrix matrix;
	/**
	 * Tells cropFaceRegion whether face is already in image pixels or still needs mapping through
	 * applyFaceMatrix.
	 */
	private boolean faceDetected = false;
	private SelfieSticker sticker;
	private SketchComponents components;
	private final boolean faceMode;

	/**
	 * Starts at 1x1 in the constructor and receives the content size in applyResult.
	 */
	private Size2D size = null;
	/**
	 * Receives drawables keyed by component label, title, badge path and the saved face name.
	 */
	private final BitmapPool drawableCache;
	private final SketchStickerLayer skinLayer;
	private final SketchStickerLayer stickerLayer;
	private final GPUImageView layoutSourceView;
	private final ImageView bodyView;
	private final ImageView skinView;

	// ****************************************
	// AsyncTask methods.
	// ****************************************

	@Override
	protected Boolean doInBackground(Void... params)
	{
		// Runs on the worker thread, so the decoding and the file writes stay off the UI thread.
		return process(params);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		// Runs on the UI thread after process. The result is not used, so the views update
		// whatever process managed to do.
		applyResult(result);
	}

	// ****************************************
	// Public methods.
	// ****************************************

	public SelfieStickerPhotoMakerTask(FragmentActivity activity, SketchComponents components, SelfieSticker sticker, RectF faceCords, SketchStickerLayer skinLayer, SketchStickerLayer stickerLayer,
			BitmapPool drawableCache, ImageView skinView, GPUImageView layoutSourceView, ImageView bodyView, boolean faceMode)
	{
		this.activity = activity;
		this.components = components;
		this.sticker = sticker;
		this.face = faceCords;
		this.size = new Size2D(1, 1);
		this.drawableCache = drawableCache;
		this.stickerLayer = stickerLayer;
		this.skinLayer = skinLayer;
		this.skinView = skinView;
		this.layoutSourceView = layoutSourceView;
		this.bodyView = bodyView;
		this.faceMode = faceMode;
	}

	/**
	 * 
	 * Process image
	 * 
	 * @return always false
	 */
	protected Boolean process(Void... params)
	{
		// In face mode the cache is rebuilt for the existing components, and cropFaceRegion later
		// skips composing a new face.
		if(faceMode)
		{
			updateFaceComponents();
		}
		// Without write-storage permission nothing is decoded or saved, but applyResult still
		// reads whatever sketch_selfie_body and sketch_selfie_skin files already exist.
		if(PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			prepareSticker();
		}

		return false;
	}

	/**
	 * Decodes each component's image into the cache. Face components keep their label bitmap from
	 * internal storage, plus the badge under its path. Other components get a main drawable under
	 * their label and a green glow under their title.
	 */
	private void updateFaceComponents()
	{

		TypedValue outValue = new TypedValue();
		// The dimen has to be a float resource, since getFloat reads it as one; it scales asset
		// images in computeFittedSize.
		activity.getResources().getValue(R.dimen.sketch_multiplier, outValue, true);
		float multiplier = outValue.getFloat();
		Bitmap bitmap;

		for(ImageComponent comp : components.getComponents())
		{
			if(comp instanceof FaceComponent)
			{
				String image = ((FaceComponent) comp).getSticker().getBadgePath();
				((FaceComponent) comp).setSketchComponents(components);
				Bitmap bitmapFace = loadBitmap(image);
				bitmap = BitmapDecoder.decodeSampledFromInternal(activity, activity.getAssets(), comp.getLabel());
				drawableCache.put(comp.getLabel(), new BitmapDrawable(activity.getResources(), bitmap));
				drawableCache.put(image, new BitmapDrawable(activity.getResources(), bitmapFace));
			}
			else
			{
				// Assets are tried first. A null decode falls back to internal storage, and that
				// image is cached without fitting.
				bitmap = BitmapDecoder.decodeSampledFromAssets(activity.getAssets(), comp.getLabel());
				if(bitmap == null)
				{
					bitmap = BitmapDecoder.decodeSampledFromInternal(activity, activity.getAssets(), comp.getLabel());
					drawableCache.put(comp.getLabel(), new BitmapDrawable(activity.getResources(), bitmap));
					drawableCache.put(comp.getTitle(), new BitmapDrawable(activity.getResources(), BitmapUtils.createGlowBitmap(bitmap, Color.GREEN)));
				}
				else
				{
					// Example: content 1000x800, multiplier 1.5, image 400x200. 400*1.5=600
					// exceeds 500 and the width is larger, so the size becomes 500x250.
					Size2D fittedSize = SketchLayoutUtils.computeFittedSize(components, bitmap.getWidth(), bitmap.getHeight(), multiplier);
					Bitmap scaledBitmap = BitmapUtils.scaleBitmap(bitmap, fittedSize.getWidth(), fittedSize.getHeight(), true);
					drawableCache.put(comp.getLabel(), new BitmapDrawable(activity.getResources(), scaledBitmap));
					drawableCache.put(comp.getTitle(), new BitmapDrawable(activity.getResources(), BitmapUtils.createGlowBitmap(scaledBitmap, Color.GREEN)));
					// The unscaled decode is released once the scaled copy and its glow are
					// cached.
					bitmap.recycle();
				}
			}
		}
	}

	/**
	 * Shows the body and skin layers once the images are built.
	 * 
	 * @param result
	 */
	protected void applyResult(Boolean result)
	{
		super.onPostExecute(result);
		FileInputStream fileInputStream = null;
		StorageHelper storageHelper = null;
		Bitmap bm;
		try
		{
			storageHelper = new StorageHelper(activity.getAssets());
			// Reads the body image that saveStickerBody wrote under this name.
			fileInputStream = storageHelper.openFile(activity, "sketch_selfie_body");

			bm = BitmapFactory.decodeStream(fileInputStream);
			if(bm != null)
			{
				// Copying the source view's layout params gives the body view the same bounds, so
				// the images line up.
				bodyView.setLayoutParams(layoutSourceView.getLayoutParams());  
				bodyView.setImageBitmap(bm);
			}

		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			AppUtils.closeQuietly(fileInputStream);
		}

		this.size.setWidth(components.getContentSize().getWidth());
		this.size.setHeight(components.getContentSize().getHeight());
		// Both layers are enabled before buildSkinLayers, which uses the pending color that
		// composeFaceSticker may have set.
		stickerLayer.setDrawEnable(true);
		skinLayer.setDrawEnable(true);
		buildSkinLayers();
	}

	/**
	 * Method to prepare sticker.
	 */
	private void prepareSticker()
	{
		// Only OutOfMemoryError is caught here; any other exception from decoding or saving
		// propagates.
		try
		{
			// Check output file path.
			if(TextUtils.isEmpty(components.getLabel()) || !FileStore.exists(new FileStorePath(sticker.getBodyPath())) || !FileStore.exists(new FileStorePath(sticker.getBadgePath())) || !FileStore.exists(new FileStorePath(sticker.getSkinPath())))
			{
				// Stops before anything is written if the photo label is empty or any of the body,
				// badge or skin files is missing.
				return;
			}
			// Prepare source.
			matrix = new Matrix();
			paint = new Paint();
			// Example: a sticker scale of 0.8 turns 250 into 200 on each side.
			targetWidth = (int) (targetWidth * sticker.getScale());
			targetHeight = (int) (targetHeight * sticker.getScale());
			// Load the bitmap source.
			Bitmap bitmap = null;
			Bitmap source = null;
			// Only the first size returned for the photo label is used.
			Size2D size = BitmapUtils.getImageSizes(components.getLabel()).get(0);
			// Downscale it if a side is larger than 1024 pixels.
			if(size.getWidth() > 1024 || size.getHeight() > 1024)
			{
				bitmap = BitmapUtils.decodeScaledBitmap(components.getLabel(), size.getWidth(), size.getHeight(), 1024.0F);
			}
			else
			{
				bitmap = BitmapFactory.decodeFile(components.getLabel());
			}
			// Handle the rotation.
			source = BitmapUtils.rotateBitmap(BitmapUtils.handleRotation(components.getLabel(), bitmap, -1), 0, false);
			// A null result after decoding or rotation ends the run with nothing saved.
			if(source == null)
			{
				return;
			}

			// Detect face in the image.
			detectFace(source);
			// Crop the face region and compose the face sticker.
			cropFaceRegion(source);
			// Body and skin are saved whether or not a face was found. detectFace runs before
			// cropFaceRegion so that face and faceDetected are already set.
			saveStickerBody();
			saveSkinBitmap();
			// Recycle.
			if(source != null)
			{
				source.recycle();
			}
			if(bitmap != null)
			{
				bitmap.recycle();
			}
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
		}
	}

	// ****************************************
	// Private methods.
	// ****************************************

	/**
	 * Detect a face when the current source image is
	 * a photo from the gallery.
	 */
	private void detectFace(Bitmap source)
	{
		// A null source leaves face and faceDetected unchanged. The copy uses RGB_565, the format
		// the platform FaceDetector requires, and at most one face is searched for.
		if(source != null)
		{
			// Create a copy of the bitmap.
			Bitmap bitmap = source.copy(Bitmap.Config.RGB_565, true);
			// Allocate variables for detector.
			FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1);
			FaceDetector.Face[] faces = new FaceDetector.Face[1];
			// Try to find faces in the image.
			int numDetected = detector.findFaces(bitmap, faces);
			if(numDetected > 0)
			{
				// Get the detected face.
				FaceDetector.Face detect = faces[0];
				// Get the center point.
				PointF centerPoint = new PointF();
				detect.getMidPoint(centerPoint);
				// Calculate the face rectangle.
				int distance = (int) detect.eyesDistance();
				// The box is 2.5 eye distances wide and 2 high, lying mostly below the eye
				// midpoint. Example: midpoint (300,400), distance 80 gives left 200, right 400,
				// top 360, bottom 520.
				int left = (int) centerPoint.x - (distance + distance / 4);
				int right = (int) centerPoint.x + (distance + distance / 4);
				int top = (int) centerPoint.y - (distance / 2);
				int bottom = (int) centerPoint.y + (distance + distance / 2);
				// Correct a little bit the bounds of the rectangle.
				if(left < 0)
				{
					left = 0;
				}
				if(right > bitmap.getWidth())
				{
					right = bitmap.getWidth();
				}
				if(top < 0)
				{
					top = 0;
				}
				if(bottom > bitmap.getHeight())
				{
					bottom = bitmap.getHeight();
				}
				face = new RectF(left, top, right, bottom);
				// Face is detected. Save attribute.
				faceDetected = true;
			}
		}
	}

	/**
	 * Method that crops the face from the source provided.
	 * 
	 * @param source the photo to crop the face from.
	 */
	private void cropFaceRegion(Bitmap source)
	{
		Bitmap faceBitmap = null;
		int width = 0;
		int height = 0;

		Bitmap badge = null;

		// The badge is loaded at the content width, and delta relates that width to 640. Example:
		// a 1280-wide badge gives delta 2, so a 200 target becomes 400 and the face center
		// doubles.
		badge = loadBitmap(sticker.getBadgePath());

		float delta = badge.getWidth() / 640.0F;
		targetWidth = (int) (targetWidth * delta);
		targetHeight = (int) (targetHeight * delta);
		faceCenter = new PointF(delta * sticker.getFaceCenter().x, delta * sticker.getFaceCenter().y);
		//**********Crop and resize the bitmap
		if(face != null && face.width() > 0 && face.height() > 0)
		{
			// Debug info.
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, LOG_TAG, "Face point: " + face);
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, LOG_TAG, "FaceDetected: " + faceDetected);
			matrix.reset();
			// An undetected face is still in the constructor's coordinates. applyFaceMatrix maps
			// -1000..1000 on each axis onto the image, e.g. x -1000 to 0 and x 0 to half the
			// width.
			if(!faceDetected)
			{
				applyFaceMatrix(matrix, 0, source.getWidth(), source.getHeight());
				matrix.mapRect(face);
			}

			// Cleared so the field carries no leftover transform to later users.
			matrix.reset();
			width = (int) Math.abs(face.width());
			height = (int) Math.abs(face.height());
			int x = (int) Math.min(face.left, face.right);
			int y = (int) Math.min(face.top, face.bottom);
			// The shorter side grows to match the longer one, centered, then is clamped at the
			// image edges, which can leave the crop non-square. Example: 200x260 at x 100 becomes
			// 260 wide at x 70.
			if(height > width)
			{
				int delta2 = Math.abs(height - width);
				width = width + delta2;
				x = x - delta2 / 2;
				if(x < 0)
				{
					x = 0;
				}
				if(x + width > source.getWidth())
				{
					width = source.getWidth() - x;
				}
			}
			else if(width > height)
			{
				int delta2 = Math.abs(height - width);
				height = height + delta2;
				y = y - delta2 / 2;
				if(y < 0)
				{
					y = 0;
				}
				if(y + height > source.getHeight())
				{
					height = source.getHeight() - y;
				}
			}
			faceBitmap = Bitmap.createBitmap(source, x, y, width, height);
			float scalePointX = (float) targetWidth / width;
			float scalePointY = (float) targetHeight / height;
			// The smaller ratio keeps the aspect and fits inside the target box. Example: a 260
			// crop with a 400 target scales by about 1.54 to 400x400.
			float scale = Math.min(scalePointX, scalePointY);
			faceBitmap = BitmapUtils.scaleBitmap(faceBitmap, (int) (width * scale), (int) (height * scale), false);
		}
		else
		{
			// Without a usable face rectangle, the centered square of the shorter side is cut out
			// and stretched to exactly the target size.
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, LOG_TAG, "Face not detected, using default points");
			width = Math.min(source.getWidth(), source.getHeight());
			int x = source.getWidth() / 2 - width / 2;
			int y = source.getHeight() / 2 - width / 2;
			faceBitmap = Bitmap.createBitmap(source, x, y, width, width);
			faceBitmap = BitmapUtils.scaleBitmap(faceBitmap, targetWidth, targetHeight, false);
		}
		// In face mode the crop is built but never composed or saved.
		if(!faceMode)
		{
			composeFaceSticker(faceBitmap, badge);
		}
	}

	/**
	 * Masks the face with the badge, saves it and adds it as a face component.
	 * 
	 * @param faceBitmap
	 * @param badge
	 */
	private void composeFaceSticker(Bitmap faceBitmap, Bitmap badge)
	{
		// The face is drawn at the origin and the badge over it with DST_IN, so only face pixels
		// under opaque badge pixels keep their alpha.
		Bitmap output;
		Matrix matrix = new Matrix();

		int width = badge.getWidth();
		int height = badge.getHeight();

		output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);

		// Component position: the badge center plus the face center, offset by half the target.
		// Example: badge 1280 wide, face center x 640, target 400 give left 640 + 440 = 1080.
		float left = width / 2 + (faceCenter.x - targetWidth / 2);
		float top = height / 2 + (faceCenter.y - targetHeight / 2);

		Canvas canvas = new Canvas(output);

		if(sticker.getRotation() != 0)
		{
			// The badge is rotated about the output center, then shifted so that its center lands
			// on the output center.
			matrix.postRotate(sticker.getRotation(), output.getWidth() / 2, output.getHeight() / 2);
		}

		// Example: a badge 1280 wide and a target of 400 give offsetX -440.
		float offsetX = -((width - targetWidth) / 2);
		float offsetY = -((height - targetHeight) / 2);

		canvas.drawBitmap(faceBitmap, 0, 0, paint);

		matrix.postTranslate(offsetX, offsetY);

		paint.setFilterBitmap(false);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		canvas.drawBitmap(badge, matrix, paint);
		paint.setXfermode(null);

		// Only when the pending index is -1 is it set to the masked face's dominant color;
		// buildSkinLayers later tints the skin with it.
		if(components.getPendingIndex() == -1)
		{
			components.setPendingIndex(extractColor(output));
		}
		FileOutputStream fileOutputStream = null;
		StorageHelper storageHelper = null;
		try
		{
			storageHelper = new StorageHelper(activity.getAssets());
			// Written as PNG so the masked transparency is kept.
			fileOutputStream = storageHelper.openOutputFile(activity.getApplicationContext(), "sketch_selfie_face");
			output.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
		}
		catch(IOException e)
		{
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, LOG_TAG, "Error processing face");
		}
		finally
		{
			AppUtils.closeQuietly(fileOutputStream);
		}

		try
		{
			// Any exception while creating, adding or caching the component is only logged.
			FaceComponent imageComponent = new FaceComponent("sketch_selfie_face", null, new Size2D(width, height), left, top,
					true, 1, true, false, sticker, components, "face", faceCenter, new Size2D(targetWidth, targetHeight));
			imageComponent.setDepth(1.8f);
			components.addComponent(imageComponent);
			drawableCache.put("sketch_selfie_face", new BitmapDrawable(activity.getApplicationContext().getResources(), output));
			drawableCache.put(sticker.getBadgePath(), new BitmapDrawable(activity.getApplicationContext().getResources(), badge));
			stickerLayer.setHighlightedItem(imageComponent.getLabel());
		}
		catch(Exception e)
		{

			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, LOG_TAG, "Error processing face");
		}
		// The field matrix, not the local one, is reset here. paint is reset so its xfermode and
		// filter flag do not carry over.
		this.matrix.reset();
		paint.reset();
	}

	/**
	 * Loads a bitmap from the assets or from a file, scaled to the content width.
	 * 
	 * @param path
	 * @return the loaded bitmap
	 */
	private Bitmap loadBitmap(String path)
	{
		// Bounds are read first, then the image is decoded at the content width with its height
		// kept in proportion. Example: content width 720 and a 1440x960 image give 720x480.
		Bitmap source;
		InputStream inputStream = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		if(StoreUtils.isAssetUrl(path))
		{
			options.inJustDecodeBounds = true;
			path = path.replace("asset://", "");
			try
			{
				inputStream = WmcApplication.getContext().getAssets().open(path);
				BitmapFactory.decodeStream(inputStream, null, options);
			}
			catch(IOException e)
			{
				ReportManagerAPI.error(LOG_TAG, "Error decoding the bitmap from assets.");
			}
			finally
			{
				AppUtils.closeQuietly(inputStream);
			}
			int width = components.getContentSize().getWidth();
			int height = (int) ((float) (options.outHeight * width) / (float) options.outWidth);
			source = ImageResizer.decodeAsset(path, width, height, options);
		}
		else
		{
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int width = components.getContentSize().getWidth();
			int height = (int) ((float) width * (float) options.outHeight / (float) options.outWidth);
			source = ImageResizer.decodeFileWithOptions(path, width, height, options);
		}
		return source;
	}

	/**
	 * Saves the skin bitmap
	 */
	private void saveSkinBitmap()
	{
		// Writes the skin image that buildSkinLayers later reads, tints and overwrites.
		Bitmap bitmap = loadBitmap(sticker.getSkinPath());

		if(bitmap != null)
		{
			FileOutputStream outputStream = null;
			try
			{
				outputStream = new StorageHelper(activity.getAssets()).openOutputFile(activity.getApplicationContext(), "sketch_selfie_skin");
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			}
			catch(Exception e)
			{
				ReportManagerAPI.error(LOG_TAG, "drawSkin. Error processing sticker body. " + e.getMessage());
			}
			finally
			{
				AppUtils.closeQuietly(outputStream);
			}
			bitmap.recycle();
		}
	}

	/**
	 * Saves the sticker body bitmap
	 */
	private void saveStickerBody()
	{
		// Writes the body image that applyResult shows; the bitmap is recycled only after compress
		// returns without throwing.
		Bitmap bitmap = loadBitmap(sticker.getBodyPath());
		if(bitmap != null)
		{
			FileOutputStream outputStream = null;
			try
			{
				outputStream = new StorageHelper(activity.getAssets()).openOutputFile(activity.getApplicationContext(), "sketch_selfie_body");
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				bitmap.recycle();
			}
			catch(Exception e)
			{
				ReportManagerAPI.error(LOG_TAG, "drawSticker. Error processing sticker body. " + e.getMessage());
			}
			finally
			{
				AppUtils.closeQuietly(outputStream);
			}
		}

	}

	/**
	 * A simple method to extract color from bitmap.
	 * 
	 * @param input.
	 * @return the extracted color, or -1 without input.
	 */
	private int extractColor(Bitmap input)
	{
		// Returns -1 for null input, the same value composeFaceSticker checks before setting the
		// pending index.
		int color = -1;
		if(input != null)
		{
			color = DominantColorExtractor.generate(input).getDominantColor(0);
		}
		return color;
	}

	/**
	 * apply face matrix
	 * 
	 * @param matrix
	 * @param degrees
	 * @param width
	 * @param height
	 */
	private void applyFaceMatrix(Matrix matrix, int degrees, int width, int height)
	{
		// Its only caller passes 0 degrees, so this scales by width/2000 and height/2000 and moves
		// the origin to the image center.
		matrix.postRotate(degrees);
		matrix.postScale(width / 2000f, height / 2000f);
		matrix.postTranslate(width / 2f, height / 2f);
	}

	/**
	 * Draws the skin layers
	 */
	private void buildSkinLayers()
	{
		FileInputStream fileInputStream = null;
		FileOutputStream outputStream = null;
		StorageHelper storageHelper = null;
		Bitmap bm;
		try
		{
			storageHelper = new StorageHelper(activity.getAssets());
			fileInputStream = storageHelper.openFile(activity, "sketch_selfie_skin");
			bm = BitmapFactory.decodeStream(fileInputStream);

			if(bm != null)
			{
				Bitmap bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
				Canvas canvas = new Canvas(bitmap);
				// With a pending color other than -1 or 0, the original is redrawn over the copy
				// through a LightingColorFilter that multiplies each channel by the color's
				// matching channel, tinting the skin.
				if(components.getPendingIndex() != -1 && components.getPendingIndex() != 0)
				{
					Paint paint = new Paint();
					LightingColorFilter lighting = new LightingColorFilter(components.getPendingIndex(), 1);
					paint.setColorFilter(lighting);
					canvas.drawBitmap(bm, 0, 0, paint);
				}

				skinView.setLayoutParams(layoutSourceView.getLayoutParams());  
				skinView.setImageBitmap(bitmap);
				// The tinted skin replaces the file it was read from.
				outputStream = storageHelper.openOutputFile(activity.getApplicationContext(), "sketch_selfie_skin");
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				bm.recycle();
			}
		}
		catch(IOException e)
		{
			ReportManagerAPI.error(LOG_TAG, "buildSkinLayers. Error processing sticker body. " + e.getMessage());
		}
		finally
		{
			AppUtils.closeQuietly(fileInputStream);
			AppUtils.closeQuietly(outputStream);
		}
	}

}
