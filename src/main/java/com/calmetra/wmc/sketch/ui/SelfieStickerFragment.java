/*
 * Hosts the selfie sticker editor. It restores or builds one SketchComponents state and shares it
 * with two SketchStickerLayer views (sketch and face), a DrawAreaController and a
 * SketchToolsController. Once the root layout is measured, setupLayout sizes the preview and
 * layers, writes an empty background image and marks the components modified. processSketch, which
 * SelfieStickerActivity calls when the window gains focus, renders the sticker only while that
 * flag is set. Balloon text is kept in the components across onStop and onStart, and saveToGallery
 * writes a finished bitmap to external storage and registers it with the media store.
 */
package com.calmetra.wmc.sketch.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStoreOutputStream;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.SelfieSticker;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.sketch.components.LimitedEditText;
import com.calmetra.wmc.sketch.components.views.SketchStickerLayer;
import com.calmetra.wmc.sketch.controller.DrawAreaController;
import com.calmetra.wmc.sketch.controller.SketchComponents;
import com.calmetra.wmc.sketch.entities.Size2D;
import com.calmetra.wmc.sketch.entities.StorageHelper;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import obfuscated.BitmapLoadTask;
import obfuscated.BitmapPool;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;
import obfuscated.PicsStoragePaths;
import obfuscated.SelfieStickerPhotoMakerTask;
import obfuscated.StickerTouchListener;

public class SelfieStickerFragment extends BaseFragment {

    // Main layout
    RelativeLayout rootLayout;
    // Sticker layers
    SketchStickerLayer sketchLayer;
    /**
     * Both layers are built in initialize on the same components, controller and bitmap pool. They
     * differ in their name string, and the face layer also gets faceImageView.
     */
    SketchStickerLayer faceLayer;
    // Touch view to capture touch events
    private View touchView;
    // Touch listener
    StickerTouchListener touchListener;
    // Controller
    DrawAreaController layerController;
    // Sketch controller
    SketchToolsController sketchController;
    // Selfie sticker
    private SelfieSticker selfieSticker;
    // Face points
    private RectF faceRect;
    // Preview view
    private GPUImageView previewView;
    // Holder with the balloons views
    private LinearLayout balloonsList;
    // Sketch components
    SketchComponents components;
    // Image loader fragment
    BitmapPool loaderFragment;
    // Asset loader
    StorageHelper assetLoader;
	// Canvas size
    private Size2D canvasSize;
    /**
     * Body and skin image views come from the inflated layout. setupLayout stacks them between the
     * sticker layers.
     */
    private ImageView bodyLayer;
    private ImageView skinLayer;
    private ImageView faceImageView;
    /**
     * Set by initialize: true when state came from the saved bundle, false for a fresh start.
     * processSketch passes it on to the photo maker task.
     */
    private boolean restoredFromState;

    //==============================================================================================
    // INITIALIZATION
    //==============================================================================================

    public SelfieStickerFragment()
    {
        TAG = "SelfieStickerFragment";
    }

    /**
     * Package-level access to {@link #saveToGallery(Bitmap)}
     */
    static String storeInGallery(SelfieStickerFragment fragment, Bitmap bitmap)
    {
        // Static entry point so other classes in this package can save through a given fragment
        // instance. It returns the saved path, or null on failure.
        return fragment.saveToGallery(bitmap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.sketch_selfie_sticker_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // initialize reads the activity's assets and intent and looks up views, so it runs only
        // when both the activity and the view exist.
        if (getActivity() != null && getView() != null)
        {
            initialize(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // These three keys must match the ones initialize reads back, or a restore gets null
        // components and the pool config call fails.
        outState.putParcelable("controller", components);
        outState.putParcelable("extra_sketch_selfie_sticker", selfieSticker);
        outState.putParcelable("extra_sketch_selfie_face", faceRect);
        super.onSaveInstanceState(outState);
    }

    /**
     * Initialize the fragment
     *
     * @param savedInstanceState Bundle to restore the activity's state
     */
    private void initialize(Bundle savedInstanceState)
    {
        View layout = getView();
        if (null != layout)
        {
            // Create asset loader
            assetLoader = new StorageHelper(getActivity().getAssets());

            // Create face UI element
            faceImageView = new ImageView(getActivity());
            faceImageView.setAdjustViewBounds(true);

            // Restore state
            if (savedInstanceState != null)
            {
                // Restore path: state comes from the bundle, and the intent extras are not read
                // again.
                components = savedInstanceState.getParcelable("controller");
                selfieSticker = savedInstanceState.getParcelable("extra_sketch_selfie_sticker");
                faceRect = savedInstanceState.getParcelable("extra_sketch_selfie_face");

                // Find the retained fragment on activity restarts
                loaderFragment = BitmapPool
                        .getInstance(getFragmentManager(),
                                new BitmapPool.Config(getActivity().getApplicationContext(), components.getImagesPath()));
                // The pool is created after components because its config needs
                // components.getImagesPath().
                loaderFragment.initialize();
                restoredFromState = true;
            }
            else
            {
                // Create sketch components
                components = new SketchComponents();
                // Fresh start: default components, then the label, sticker and face rectangle from
                // the intent. The sticker and face rectangle stay null when their extras are
                // absent.
                components.initDefault();

                // Find the retained fragment on activity restarts
                loaderFragment = BitmapPool
                        .getInstance(getFragmentManager(),
                                new BitmapPool.Config(getActivity().getApplicationContext(), components.getImagesPath()));
                loaderFragment.initialize();

                // Get intent
                Intent extras = getActivity().getIntent();
                components.setLabel(extras.getStringExtra("path"));

                // Sketch sticker
                if (extras.hasExtra("com.singtel.wavee.release.intent.extra.FILE_STICKER"))
                {
                    selfieSticker = extras.getParcelableExtra("com.singtel.wavee.release.intent.extra.FILE_STICKER");
                }

                // Face points
                if (extras.hasExtra("com.singtel.wavee.release.intent.extra.FACE_POINTS"))
                {
                    faceRect = extras.getParcelableExtra("com.singtel.wavee.release.intent.extra.FACE_POINTS");
                }
                // Setting this false makes the photo maker task treat the session as new rather
                // than restored.
                restoredFromState = false;
            }

			// Set the sketch canvas default size
            canvasSize = new Size2D(768, 1024);

            // Create layout controller
            layerController = new DrawAreaController(getActivity());

            // Create sketch layer
            sketchLayer = new SketchStickerLayer(getActivity().getApplicationContext(), components, layerController,
                    loaderFragment, "sketch", false);

            // Create face layer
            faceLayer = new SketchStickerLayer(getActivity().getApplicationContext(), components, layerController,
                    loaderFragment, "face", faceImageView, false);

            // Create controller
            sketchController = new SketchToolsController(getActivity(), null, components, sketchLayer,
                    faceLayer, layerController);

            // Use a hardware layer for the sketch layer
            sketchLayer.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            // Setup ActionBar
            setupActionBar();

            // Bind views
            bindViews();
        }
    }

    /**
     * Bind views
     */
    private void bindViews()
    {
        View view = getView();
        if (null != view)
        {
            // Preview view
            previewView = (GPUImageView) view.findViewById(R.id.gpuimage_preview);
            // Balloons list
            balloonsList = (LinearLayout) view.findViewById(R.id.hlv_balloons_list);
            // Touch view
            touchView = view.findViewById(R.id.touchView);
            // Root layout
            rootLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            // Body layer
            bodyLayer = (ImageView) view.findViewById(R.id.imageViewBodyLayer);
            // Skin layer
            skinLayer = (ImageView) view.findViewById(R.id.imageViewSkinLayer);
            // Get the visible display frame
            Rect rect = new Rect();
            // The visible display frame is captured before any layout pass and handed to
            // KeyboardLayoutListener as its starting reference.
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            
            // Set background color
            int background = CompatUtils.getColorCompat(R.color.selfie_stickers_background);
            // GPUImageView takes colour channels as floats from 0 to 1. For example, a red channel
            // of 255 becomes 1.0 and 51 becomes 0.2.
            previewView.setBackgroundColor(Color.red(background) / 255f, Color.green(background) / 255f, Color.blue(background) / 255f);

            // Register the global layout listener to adjust layout accordingly
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, rect, view));

            // Lock controller handling
            components.setLocked(true);
        }
    }

    //==============================================================================================
    // CAPTURE / PICTURES
    //==============================================================================================

    /**
     * Generate the selfie sticker
     */
    public void processSketch()
    {
        // If modified, generate selfie sticker
        if (components.isModified())
        {
            // Create new selfie sticker task
            new SelfieStickerPhotoMakerTask(getActivity(), components, selfieSticker, faceRect, sketchLayer, faceLayer,
                    loaderFragment, skinLayer, previewView, bodyLayer, restoredFromState).execute();
            // Load the generated selfie sticker
            BitmapLoadTask.startTask(
                    new BitmapLoadTask(getActivity().getString(R.string.loading), components, previewView, null));
            // Set as not modified
            components.setModified(false);
        }
    }

    //==============================================================================================
    // ACTION BAR
    //==============================================================================================

    /**
     * Setup the sketch action bar
     */
    private void setupActionBar()
    {
        ActionBar actionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar_top);

        // The display option bits are passed through as they stand.
        actionBar.setDisplayOptions(35);

        // Back action
        actionBar.setBackAction(new ActionItem("Back")
                .setTitleResId(R.string.sketch)
                .setListener(new ActivityExitListener(this)));

        // The right side holds only the Done action, which saves through SaveImageListener.
        actionBar.newRightActionsBuilder().addAction(createDoneAction()).dispatch();
    }

    /**
     * Get the sketch done action for the action bar
     *
     * @return the done action
     */
    private ActionItem createDoneAction()
    {
        return new ActionItem("Done")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarDoneIconSketch))
                .setTitleResId(R.string.camera_done)
                .setListener(new SaveImageListener(this));
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Clear image loader fragment
        loaderFragment.clear();
        // Close and release follow clear. Afterwards the field is null, so later code in this
        // fragment must not touch the pool.
        loaderFragment.close();
        loaderFragment.release();
        loaderFragment = null;

        // Clear preview view
        if (previewView != null)
        {
            // The GL preview is paused before its image is deleted, and the field is then nulled
            // so nothing else uses it.
            previewView.onPause();
            previewView.getGPUImage().deleteImage();
            previewView = null;
        }

        // Both fields are rebuilt only by initialize.
        components = null;
        layerController = null;
    }

    //==============================================================================================
    // LAYOUT
    //==============================================================================================

    /**
     * Creates an empty background image
     *
     * @param color    color of the background
     */
    private void saveEmptyBackground(int color)
    {
        // Builds SKETCH_DIR/sketch.PNG at the current content size, filled with one colour. Any
        // existing file is deleted first so it is always rewritten.
        File folder = new File(PicsStoragePaths.SKETCH_DIR);
        folder.mkdirs();
        File file = new File(folder.getPath() + "/sketch.PNG");
        if (file.exists())
        {
            file.delete();
        }
        FileOutputStream out = null;
        Bitmap emptyBitmap = null;
        try
        {
            out = new FileOutputStream(file);
            // Creates and saves an empty png file
            emptyBitmap = Bitmap.createBitmap(components.getContentSize().getWidth(), components.getContentSize().getHeight(),
                    Bitmap.Config.RGB_565);
            Canvas c = new Canvas(emptyBitmap);
            c.drawColor(color);
            emptyBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        catch (IOException e)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG,
                    "Could not create an empty background: " + e.getMessage());
            if (folder.exists())
            {
                // File.delete removes a directory only when it is empty.
                folder.delete();
            }
        }
        finally
        {
            AppUtils.closeOutputQuietly(out);
            // The finally block runs on success and on failure alike. The components always get
            // this path as title and the transparent flag, even if writing failed.
            components.setTitle(file.getPath());
            components.setTransparent(true);
            if (emptyBitmap != null)
            {
                emptyBitmap.recycle();
            }
        }
    }

    /**
     * Layout the sketch and face layers
     */
    private void layoutStickerLayers()
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The sketch layer keeps the preview's left edge. It is centred vertically: for example, a
        // preview 1920 high with 1080 of content gives a top margin of 420.
        params.leftMargin = previewView.getLeft();
        params.topMargin = (previewView.getHeight() - components.getContentSize().getHeight()) / 2;
        sketchLayer.setLayoutParams(params);
        // The face layer and face image reuse the preview's own params object, so they take the
        // size set in setupLayout.
        faceLayer.setLayoutParams(previewView.getLayoutParams());
        faceImageView.setLayoutParams(previewView.getLayoutParams());
    }

    /**
     * Sets up the layout for the Sketch
     */
    final void setupLayout(View view, final ViewTreeObserver.OnGlobalLayoutListener listener)
    {
        DialogManager.enqueue(new DialogOptions.Builder(
                DialogOptions.DialogType.DIALOG_BUTTONS,
                DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Sketch image loading")
                .setMode(DialogOptions.DialogMode.PROGRESS_MESSAGE)
                .setNegativeButton(getActivity().getString(R.string.loading))
                .setCancelable(true)
                .build());

        // The multipliers compare a 1024x1024 maximum with the 768x1024 canvas: width 1024/768 ≈
        // 1.33, height 1024/1024 = 1.0. The smaller one, 1.0, makes the content height equal the
        // root width.
        int realMaxWidth = 1024;
        int realMaxHeight = 1024;
        //The multipliers are used to fit the canvas to the maximum size
        float widthMultiplier = (float) realMaxWidth / (float) canvasSize.getWidth();
        float heightMultiplier = (float) realMaxHeight / (float) canvasSize.getHeight();
        float multiplier = Math.min(widthMultiplier, heightMultiplier);
        int width = rootLayout.getWidth();
        float heightF = multiplier * rootLayout.getWidth();
        int height = (int) heightF;
        // Initialize bounds
        components.setContentSize(new Size2D(width, height));
        components.setCanvasSize(new Size2D(width, rootLayout.getHeight()));
        components.setPreviewSize(new Size2D((rootLayout.getWidth() - width) / 2,
                (int) (rootLayout.getHeight() - heightF) / 2));

        // Set preview content position
        components.setPosition(rootLayout.getLeft() + components.getPreviewSize().getWidth(),
                rootLayout.getTop() + components.getPreviewSize().getHeight());

        // Update content size
        ViewGroup.LayoutParams params = previewView.getLayoutParams();
        // The preview and touch view share one params object, so both get exactly the content
        // size.
        params.height = (int) heightF;
        params.width = width;
        previewView.setLayoutParams(params);
        touchView.setLayoutParams(params);

        // Initialize bitmaps empty
        saveEmptyBackground(CompatUtils.getColorCompat(R.color.selfie_stickers_background));

        // Initialize
        layerController.setSketch(components);
        faceLayer.resetGestureDetectors();
        sketchLayer.resetGestureDetectors();

        /** Touch/Gesture listeners **/
        touchListener = new StickerTouchListener(components, faceLayer, sketchLayer, sketchController, balloonsList);
        touchView.setOnTouchListener(touchListener);
        layerController.updateTrashRegion((LinearLayout) view.findViewById(R.id.ll_sketch_trash_container));
        // Runs LayoutViewRunnable through the UI thread queue with this fragment and the root
        // view.
        getActivity().runOnUiThread(new LayoutViewRunnable(this, view));
        // Add tool views
        sketchController.getToolViews().add(balloonsList);
        // The balloons list is registered as a tool view before index 0 is toggled open.
        sketchController.toggleToolView(0, balloonsList); // Open the balloons at start-up

        rootLayout.addView(sketchLayer);
        rootLayout.addView(faceLayer);
        rootLayout.addView(faceImageView);
        // Called after the layers are added, so it replaces their default layout params.
        layoutStickerLayers();

        // Order sticker layers
        skinLayer.bringToFront();
        faceLayer.bringToFront();
        bodyLayer.bringToFront();
        sketchLayer.bringToFront();
        faceImageView.bringToFront();
        touchView.bringToFront();

        // Marks the new layout dirty so the next processSketch call renders it.
        components.setModified(true);

        // Remove layout listener
        CompatUtils.removeLayoutListener(rootLayout.getViewTreeObserver(), listener);
    }

    /**
     * Saves the current image to the gallery
     *
     * @param bitmap Bitmap to be saved
     *
     * @return Path where the image was saved
     */
    String saveToGallery(Bitmap bitmap)
    {
        String savePath = null;
        try
        {
            // "HH" is a 24-hour field. Names are unique only to the second,
            // and an equal name targets the same file.
            String timeStamp = DateFormat.format("MM-dd-yy HH-mm-ss", new Date().getTime()).toString();
            // A null or recycled bitmap skips all writing, and the method returns null.
            if (bitmap != null && !bitmap.isRecycled())
            {
                // Path to save
                File dir = new File(
                        Environment.getExternalStorageDirectory() + "/Sketch" + File.separator + "Sketch" + File.separator);
                // Files go under external storage in Sketch/Sketch, named by the timestamp with a
                // .png extension.
                dir.mkdirs();
                File f = new File(dir, String.format("%s.png", timeStamp));
                FileStorePath filePath = new FileStorePath(f.toString(), FileStorePath.View.ORIGINAL);
                FileStoreOutputStream out = null;
                try
                {
                    out = new FileStoreOutputStream(filePath);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                catch (Exception e)
                {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG,
                            "Unable to write the image to gallery", e);
                    // Returning here still runs the finally block that flushes and closes the
                    // stream. An IOException from close reaches the outer catch, and the result
                    // stays null.
                    return null;
                }
                finally
                {
                    if (out != null)
                    {
                        try
                        {
                            out.flush();
                        }
                        finally
                        {
                            out.close();
                        }
                    }
                }
                // Insert image
                ContentValues values = new ContentValues(3);
                // The media store row records the title, the PNG MIME type and the absolute file
                // path, so the image shows up in the gallery.
                values.put(MediaStore.MediaColumns.TITLE, timeStamp);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
                savePath = f.getAbsolutePath();
                getActivity().getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // On success the caller's bitmap is recycled and must not be drawn again.
                bitmap.recycle();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG,
                    "Unable to save the image to gallery", e);
            savePath = null;
        }
        return savePath;
    }

    //==============================================================================================
    // LIFE CYCLE
    //==============================================================================================

    @Override
    public void onStart()
    {
        super.onStart();

        // Runs only when the components are flagged animated, which the balloon-editing branch
        // below sets.
        if (components.isAnimated())
        {
            View view = getView();
            if (view != null)
            {
                // The view id comes from the components. If such a view exists it is focused and
                // hidden after a 100 ms delay.
                View v = view.findViewById(components.getZoomLevel());
                if (null != v)
                {
                    v.requestFocus();
                    v.postDelayed(new HideViewRunnable(this, v), 100);
                }
                else
                {
                    View vTouch = view.findViewById(R.id.touchView);
                    RelativeLayout topLayout = (RelativeLayout) view.findViewById(R.id.topLayout);
                    // Otherwise a new balloon edit text is rebuilt from the saved layer index and
                    // the tag text.
                    LimitedEditText editText = (LimitedEditText) sketchController.createBalloonEditText();
                    int backgroundPosition = components.getLayer();
                    // Position 0 means no balloon background. Any other value indexes the
                    // sketch_balloon_listv2 array, and the TypedArray is recycled after use.
                    if (backgroundPosition == 0)
                    {
                        editText.setBackgroundResource(0);
                    }
                    else
                    {
                        // Apply the background at the saved position
                        TypedArray backgrounds = getResources().obtainTypedArray(R.array.sketch_balloon_listv2);
                        editText.setBackgroundResource(backgrounds.getResourceId(backgroundPosition, 0));
                        backgrounds.recycle();
                    }
                    editText.setText(components.getTag());
                    int length = components.getTag().length();
                    // The cursor is placed at the end of the restored text; for example, tag
                    // "hello" gives selection 5..5.
                    editText.setSelection(length, length);
                    components.setAnimated(true);
                    // Bind the controller
                    sketchController.bind(loaderFragment, editText);
                    topLayout.addView(editText);
                    editText.requestFocus();
                    editText.postDelayed(new HideEditTextRunnable(this, editText), 100);
                    // The touch view gets a listener that can remove this edit text, with the
                    // background index and parent layout it needs.
                    vTouch.setOnTouchListener(
                            new RemoveEditTextOnTouchListener(this, vTouch, editText, backgroundPosition, topLayout));
                }
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (components.isAnimated())
        {
            // Copies the current balloon text into the tag so onStart can rebuild the edit text
            // with it.
            components.setTag(sketchController.getText());
            // Hide the keyboard
            sketchController.hideKeyboard();
        }
    }
}
