/*
 * Runs the sketch editor screen: it restores or creates the shared SketchComponents state and its
 * bitmap pool, finds the panels, tab buttons and seek bars, and wires helper listener classes that
 * call back into its package-visible fields and methods. Setup happens in two stages:
 * onActivityCreated builds views and controllers, then a global layout listener calls
 * onLayoutReady once the canvas has a size, which adds the drawing layers, attaches the draw area
 * and loads the background. onStop clears the modified flag and frees the GPU image, and onResume
 * reloads both while that flag is clear.
 */
package com.calmetra.wmc.sketch.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.HorizontalListView;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.sketch.components.SketchGestureListener;
import com.calmetra.wmc.sketch.components.views.CircleSelectorView;
import com.calmetra.wmc.sketch.components.views.SketchStickerLayer;
import com.calmetra.wmc.sketch.controller.ColorPickerController;
import com.calmetra.wmc.sketch.controller.DrawAreaController;
import com.calmetra.wmc.sketch.controller.SketchComponents;
import com.calmetra.wmc.sketch.entities.SketchImage;
import com.calmetra.wmc.sketch.entities.StorageHelper;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.CompatUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import obfuscated.AssetSketchSource;
import obfuscated.BackgroundAdapter;
import obfuscated.BitmapLoadTask;
import obfuscated.BitmapPool;
import obfuscated.BitmapReloadTask;
import obfuscated.BrushAdapter;
import obfuscated.CategoryListAdapter;
import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.PicsStoragePaths;
import obfuscated.SketchFilterAdapter;
import obfuscated.SketchImageAdapter;
import obfuscated.SketchResourcePaths;

public class SketchFragment extends BaseFragment {

    /**
     * Fetched in onActivityCreated from the images path the components hold; cleared, closed,
     * released and set to null in onDestroyView.
     */
    BitmapPool layerStore;
    /**
     * Set by onLayoutReady; the next onResume that loads the background re-attaches the components
     * and trash region once, then clears it.
     */
    private boolean needsLayerSetup;
    /**
     * Supplies the backgrounds list that populateObjectList shows.
     */
    AssetSketchSource stickerCatalog;


    /**
     * Registered as a tool view; ColorSelectListener hides it after a color is picked and shows
     * brushesToolbox again.
     */
    HorizontalScrollView colorPickerList;
    /**
     * Range 0..32 with 8 alpha units per step; see applyBrushSettings for the clamping to 10..255.
     */
    SeekBar opacitySeekBar;
    /**
     * Range 0..27; the stroke width is (progress + 3) * dimenMultiplier, so base sizes run from 3
     * to 30.
     */
    SeekBar strokeWidthSeekBar;
    ImageView backgroundImage;

    /**
     * Set to null in onStop and looked up again in onResume, so any code holding it must tolerate
     * a stopped fragment.
     */
    GPUImageView previewView;
    BackgroundAdapter stickerAdapter;
    private CircleSelectorView colorSelector;
    SketchStickerLayer stickerLayer;
    BrushAdapter brushAdapter;



    LinearLayout chooseBrushPanel;
    LinearLayout brushesEffectsPanel;
    LinearLayout penPanel;

    LinearLayout eraserPanel;
    SketchImageAdapter stickerObjectAdapter;
    StorageHelper stickerAssets;
    // UI elements
    LinearLayout stickerObjectsPanel;
    RelativeLayout brushesToolbox;
    /**
     * Shows and hides the registered tool panels; switchTab and ColorSelectListener drive panel
     * visibility only through it.
     */
    SketchToolsController panelController;
    DrawAreaController layerController;
    SketchGestureListener touchHandler;

    ColorPickerView colorPicker;


    private View touchView;


    LinearLayout filtersPanel;




    /**
     * Read from the dimen_stamp_multiplier integer resource; scales the brush base size into a
     * stroke width, e.g. progress 10 with a multiplier of 2 gives (10 + 3) * 2 = 26.
     */
    int dimenMultiplier;
    RelativeLayout canvasContainer;
    private LinearLayout backgroundsPanel;


    /**
     * The editor state shared with every controller and listener; saved under the "controller" key
     * and set to null in onDestroyView.
     */
    SketchComponents sketchComponents;
    /**
     * Last tab passed to switchTab, kept even when that call closed the tab's panel.
     */
    SketchResourcePaths.EditorTool selectedTab;
    private LinearLayout balloonsPanel;

    ImageButton brushButton;
    private ImageButton filtersButton;
    private ImageButton backgroundsButton;
    private ImageButton hideToolboxButton;
    private ImageButton typeButton;
    private ImageButton addStickerButton;
    LinearLayout stickersPanel;

    /* click listeners */

    private View.OnClickListener pickerClickListener = new ShareSketchClickListener(this);

    /**
     * These listener objects are built by field initializers, so each holds this fragment from
     * construction; bindClickListeners and setupToolPanels attach them to views.
     */
    private View.OnClickListener filtersClickListener = new FiltersClickListener(this);

    private View.OnClickListener stickerClickListener = new StickersClickListener(this);

    private View.OnClickListener hideToolboxClickListener = new CurrentToolClickListener(this);

    private View.OnClickListener brushClickListener = new BrushClickListener(this);

    private View.OnClickListener backgroundsClickListener = new BackgroundsClickListener(this);

    private View.OnClickListener typeClickListener = new TextButtonClickListener(this);

    private View.OnClickListener colorSelectorClickListener = new ShapeButtonClickListener(this);


    private View.OnClickListener brushChooseClickListener = new ResetButtonClickListener(this);

    private View.OnClickListener penClickListener = new SizeTabClickListener(this);

    private View.OnClickListener eraserClickListener = new ColorTabClickListener(this);

    private View.OnClickListener clearAllClickListener = new RemoveAllLinesClickListener(this);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one onActivityCreated reads; putParcelable requires
        // SketchComponents to implement Parcelable.
        outState.putParcelable("controller", sketchComponents);
        super.onSaveInstanceState(outState);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.sketch_fragment, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gives the asset manager to the sticker storage helper; the application context is used
        // so nothing holds the activity.
        stickerAssets = new StorageHelper(getActivity().getApplicationContext().getAssets());
        stickerCatalog = new AssetSketchSource();
        View root = getView();
        // getView returns the view inflated in onCreateView; when it is null, none of the views,
        // controllers or the pool is set up.
        if (root != null) {
            root.requestFocus();
            root.setFocusableInTouchMode(true);

            // A non-null bundle means the fragment is being recreated, so state comes from the
            // parcel rather than from the intent.
            if (savedInstanceState != null) {
                // restore controller

                sketchComponents =
                        (SketchComponents) savedInstanceState.getParcelable("controller");

                /**
                 * Layer reload
                 */
                layerStore =
                        BitmapPool.getInstance(
                                getFragmentManager(),
                                new BitmapPool.Config(getActivity().getApplicationContext(),
                                        sketchComponents.getImagesPath()));
                // The restored pool is initialized first, then BitmapReloadTask refills it from
                // the components' images path, and rebuildAttributes runs on the unparcelled
                // components afterwards.
                layerStore.initialize();
                BitmapReloadTask.startTask(
                        new BitmapReloadTask(
                                getActivity().getApplicationContext(), sketchComponents,
                                layerStore));

                sketchComponents.rebuildAttributes();

            } else {
                sketchComponents = new SketchComponents();
                // A new sketch starts unmodified, which makes onResume and onLayoutReady treat its
                // background as not yet loaded.
                sketchComponents.setModified(false);
                sketchComponents.initWithResources(getActivity().getApplicationContext());
                // The pool must be fetched after initWithResources(), because its config uses the store
                // id that the components hold.
                layerStore =
                        BitmapPool.getInstance(
                                getFragmentManager(),
                                new BitmapPool.Config(getActivity().getApplicationContext(),
                                        sketchComponents.getImagesPath()));

                layerStore.initialize();
                // Starts at full opacity; applyBrushSettings later gives the same result, since
                // the initial opacity progress 32 maps to 256 and is clamped to 255.
                sketchComponents.getPalette().setOpacity(255);

                /**
                 * Get picture pathway.
                 */
                Intent incomingIntent = getActivity().getIntent();
                // The "path" extra becomes the title; a null or empty title later selects the
                // blank-sketch branch that paints white and opens the color dialog.
                sketchComponents.setTitle(incomingIntent.getStringExtra("path"));
            }
            // initialize the controllers
            sketchComponents.setActive(true);


            // The draw area controller and sticker layer are created here but only added to
            // canvasContainer in onLayoutReady, once the container has a measured size.
            layerController = new DrawAreaController(getActivity());
            stickerLayer = new SketchStickerLayer(getActivity()
                                                          .getApplicationContext(),
                                                  sketchComponents,
                    layerController,
                                                  layerStore,
                                                  "sketch");
            // The tools controller receives the same components, sticker layer and draw area
            // controller, so all three act on one shared state.
            panelController = new SketchToolsController(getActivity(),
                                                        root,
                                                        sketchComponents,
                    stickerLayer,
                    layerController);

            // Renders the sticker layer into a hardware layer.
            stickerLayer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // view for adding filters and other stuff
            previewView = (GPUImageView) root.findViewById(R.id.gpuimage_preview);

            previewView.setFocusableInTouchMode(false);
            previewView.setFocusable(false);
            previewView.setDrawingCacheEnabled(true);
            // Keeps the filter preview above its siblings until onLayoutReady raises the menus
            // over it.
            previewView.bringToFront();

            // all layers are contained in this relative layout
            canvasContainer = (RelativeLayout) root.findViewById(R.id.relativeLayout);

            // Filled once with the visible window frame; the layout listener keeps this snapshot
            // and uses its top edge to tell whether system bars take screen space.
            Rect r = new Rect();
            // find out if there are system panels
            getActivity().getWindow().getDecorView()
                         .getWindowVisibleDisplayFrame(r);
            // when the layout changes the all the layers must be added to the
            // container
            previewView.getViewTreeObserver()
                       .addOnGlobalLayoutListener(new SketchLayoutListener(this, r));

            // Read before the stroke width is first computed, which multiplies by it.
            dimenMultiplier = getResources().getInteger(R.integer.dimen_stamp_multiplier);

            // init fixed panels
            colorPicker = new ColorPickerView(getActivity());
            // The color picker view uses the listener kept in pickerClickListener.
            colorPicker.setOnClickListener(pickerClickListener);
            // init views
            touchView = root.findViewById(R.id.touchView);
            backgroundImage =
                    (ImageView) root.findViewById(R.id.imageViewBackground);
            backgroundImage.setDrawingCacheEnabled(true);
            filtersPanel = (LinearLayout) root.findViewById(R.id.hlv_photo_filters);
            colorPickerList = (HorizontalScrollView) root.findViewById(R.id.color_picker_list);
            brushesEffectsPanel =
                    (LinearLayout) root.findViewById(R.id.hlv_brushes_effects);

            stickersPanel = (LinearLayout) root.findViewById(R.id.hlv_stikers_list);

            stickerObjectsPanel = (LinearLayout) root.findViewById(R.id.hlv_stikers_list_objects);

            balloonsPanel = (LinearLayout) root.findViewById(R.id.hlv_balloons_list);
            backgroundsPanel = (LinearLayout) root.findViewById(R.id.hlv_backgrounds_list);

            brushesToolbox = (RelativeLayout) root.findViewById(R.id.rl_brushesToolbox);
            /* Tabs. */
            brushButton = (ImageButton) root.findViewById(R.id.imageButtonBrush);
            filtersButton = (ImageButton) root.findViewById(R.id.imageButtonFilters);
            typeButton = (ImageButton) root.findViewById(R.id.imageButtonType);
            addStickerButton = (ImageButton) root.findViewById(R.id.imageButtonAddSticker);
            backgroundsButton = (ImageButton) root.findViewById(R.id.imageButtonBackgrounds);

            /* Seek bars */
            strokeWidthSeekBar =
                    (SeekBar) root.findViewById(R.id.seekBarStrokeWidthBrush);
            opacitySeekBar =
                    (SeekBar) root.findViewById(R.id.seekBarOpacityBrush);
            // Stroke bar: max 27, start 10, giving a starting base size of 13.
            strokeWidthSeekBar.setMax(27);
            strokeWidthSeekBar.setProgress(10);
            // Opacity bar: max 32, start 32, the top of its range.
            opacitySeekBar.setMax(32);
            opacitySeekBar.setProgress(32);

            // Initial stroke width and base size from the stroke bar, e.g. progress 10 gives base
            // size 13 and width 13 * dimenMultiplier.
            sketchComponents.getPalette().setStrokeWidth((strokeWidthSeekBar.getProgress() + 3) * dimenMultiplier);
            sketchComponents.getPalette().setBaseSize(strokeWidthSeekBar.getProgress() + 3);

            hideToolboxButton = (ImageButton) root.findViewById(R.id.imageButtonHideToolBox);
            penPanel = (LinearLayout) root.findViewById(R.id.sketch_brushes_pen);
            // The action bar is given the preview and background views that the tools controller
            // works on.
            panelController.setupActionBar((ActionBar) root.findViewById(R.id.ab_actionbar_top),
                                           previewView,
                                           backgroundImage);

            // bind click listener
            bindClickListeners();
            // apply the initial brush settings
            applyBrushSettings();

            /* Add views that will be controlled by the SketchToolsController */
            panelController.getToolViews().add(brushesToolbox);
            // Each panel added here joins the tool view list; switchTab passes one of them to
            // hideOtherToolViews before toggling it.
            panelController.getToolViews().add(balloonsPanel);
            panelController.getToolViews().add(brushesEffectsPanel);
            panelController.getToolViews().add(filtersPanel);
            panelController.getToolViews().add(stickersPanel);
            panelController.getToolViews().add(stickerObjectsPanel);
            panelController.getToolViews().add(backgroundsPanel);
            panelController.getToolViews().add(colorPickerList);


            // A stored file name is decoded as an asset bitmap into the background image; with no
            // name the view keeps its layout default.
            if (sketchComponents.getFileName() != null) {
                backgroundImage.setImageBitmap(
                        BitmapUtils.decodeAssetBitmap(getActivity(),
                                          sketchComponents.getFileName()));
            }

        }
    }

    /**
     * Derives stroke width and opacity from the two seek bars. Opacity is progress * 8 held within
     * 10..255: progress 0 or 1 gives 10, progress 2 gives 16, progress 32 gives 256 which becomes
     * 255.
     */
    private void applyBrushSettings() {
        sketchComponents.getPalette().setStrokeWidth((strokeWidthSeekBar.getProgress() + 3) * dimenMultiplier);
        int alphaFactor = opacitySeekBar.getProgress() * 8;
        alphaFactor = alphaFactor > 10 ? alphaFactor : 10;
        sketchComponents.getPalette().setOpacity(alphaFactor >= 255 ? 255 : alphaFactor);
        // The base size is set to the constant 13, which equals 10 + 3 for the initial stroke
        // progress, whatever the bar currently shows.
        sketchComponents.getPalette().setBaseSize(13);

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        // After the view is gone the pool is cleared, closed and released in that order, then the
        // pool, components and draw area controller references are dropped.
        super.onDestroyView();
        // destroy the bitmap store and close if necessary
        layerStore.clear();
        layerStore.close();
        layerStore.release();
        layerStore = null;
        sketchComponents = null;
        layerController = null;
    }

    /**
     * Bind click listeners to the UI elements.
     */
    private void bindClickListeners() {

        // Tab buttons each get their own listener; the seek bars get change listeners that receive
        // this fragment.
        brushButton.setOnClickListener(brushClickListener);
        filtersButton.setOnClickListener(filtersClickListener);
        typeButton.setOnClickListener(typeClickListener);
        addStickerButton.setOnClickListener(stickerClickListener);
        backgroundsButton.setOnClickListener(backgroundsClickListener);
        hideToolboxButton.setOnClickListener(hideToolboxClickListener);


        strokeWidthSeekBar.setOnSeekBarChangeListener(new SizeSeekBarListener(this));
        opacitySeekBar.setOnSeekBarChangeListener(new BrushSizeSeekListener(this));


    }

    public SketchFragment() {
        // TAG names this fragment in the log messages written by styleTabButton and
        // saveColorBackground.
        TAG = "SketchFragment";
    }

    /**
     * Generates a list of colors and populates the color horizontal list view.
     */
    final void populateColorPicker() {
        // This local TableLayout shadows the colorPicker field, which holds the dialog's color
        // picker view.
        TableLayout colorPicker = (TableLayout) colorPickerList.findViewById(R.id.color_picker_table_layout);
        // The palette comes from the sketch_color_picker integer array resource, boxed one by one
        // into a list for the controller.
        int[] colors = getResources().getIntArray(R.array.sketch_color_picker);
        ArrayList<Integer> hexColors = new ArrayList<>();
        for (int color : colors) {
            hexColors.add(color);
        }

        // A tapped swatch sets the palette color with opacity 255, moves the opacity bar to its
        // maximum 32, refreshes the brush state, hides this list and shows the brushes toolbox.
        android.view.View.OnClickListener onColorClick = new ColorSelectListener(this);
        final ColorPickerController cpc =
                new ColorPickerController(colorPicker,
                                          hexColors,
                                          onColorClick);

        // Builds the swatches with the current palette color preselected, alpha 255, sized against
        // the screen width.
        cpc.populate(sketchComponents.getPalette().getColor(),
                     255,
                     AppUtils.getScreenSize(
                             getActivity().getApplicationContext()).x);
    }


    final void populateObjectList() {
        // The list sits in backgroundsPanel and shows the catalog's backgrounds, despite the
        // sticker-named adapter field.
        HorizontalListView sketchObjectsList = (HorizontalListView) backgroundsPanel.findViewById(R.id.hlv_list_objects);
        stickerAdapter = new BackgroundAdapter(getActivity(),
                                               stickerCatalog.getBackgrounds());
        // The first background starts selected in the list.
        stickerAdapter.setSelectedPosition(0);
        sketchObjectsList.setAdapter(stickerAdapter);
        sketchObjectsList.setOnItemClickListener(new ObjectClickListener(this));
    }

    void selectObjectPosition(int position) {
        // Item clicks arrive on the UI thread, where runOnUiThread runs the loader at once rather
        // than queuing it.
        getActivity().runOnUiThread(new DelayedImageLoader(this, position));
    }


    /**
     * Populate the photo filter list view.
     */
    final void populateFilterList() {
        SketchFilterAdapter presetsAdapter = new SketchFilterAdapter(getActivity());


        // A "filter" intent extra preselects that preset; without the extra the adapter keeps its
        // own default.
        if (getActivity().getIntent().hasExtra("filter")) {
            presetsAdapter.setSelectedPosition(getActivity().getIntent().getIntExtra("filter", -1));
        }
        HorizontalListView objectsPicker =
                (HorizontalListView) filtersPanel.findViewById(R.id.hlv_list_objects);
        objectsPicker.setAdapter(presetsAdapter);
        // Preset clicks get both this fragment and the adapter, so the listener can read the
        // adapter's presets.
        objectsPicker.setOnItemClickListener(new PresetItemClickListener(this, presetsAdapter));
    }


    /**
     * Populate the brush tools panel.
     */
    final void setupToolPanels() {
        // Every lookup below needs the inflated view, so nothing is bound when it is null.
        View rootView = getView();
        if (rootView != null) {
            colorSelector =
                    (CircleSelectorView) rootView.findViewById(R.id.sketch_brushes_color);
            chooseBrushPanel =
                    (LinearLayout) rootView.findViewById(R.id.sketch_brushes_choose);
            eraserPanel =
                    (LinearLayout) rootView.findViewById(R.id.sketch_brushes_eraser);
            LinearLayout clearAllPanel =
                    (LinearLayout) rootView.findViewById(R.id.sketch_brushes_clear_all);
            // bind click listener
            colorSelector.setOnClickListener(colorSelectorClickListener);

            // The color circle starts in its selected look.
            colorSelector.setSelection(true);

            chooseBrushPanel.setOnClickListener(brushChooseClickListener);
            eraserPanel.setOnClickListener(eraserClickListener);
            penPanel.setOnClickListener(penClickListener);
            clearAllPanel.setOnClickListener(clearAllClickListener);

            // default to pen
            penPanel.setSelected(true);
            // updateBrushState dereferences colorSelector, so it must run after the lookup above;
            // calling it before setupToolPanels or refreshColorSelector assigns that field would
            // fail.
            updateBrushState();
        }

    }

    /**
     * Refresh the color selector view.
     * Sometimes after a shape creation the color selected must be updated to
     * reflect the alpha.
     */
    final void refreshColorSelector() {
        // Looks the selector up again rather than trusting the field, then shows the palette's
        // current color with its alpha.
        View rootView = getView();
        if (rootView != null) {
            colorSelector =
                    (CircleSelectorView) rootView.findViewById(R.id.sketch_brushes_color);
            colorSelector.setColorAndAlpha(sketchComponents.getPalette().getColor(),
                                           sketchComponents.getPalette().getAlpha());
        }
    }


    /**
     * Update the page if the brush color or alpha changes.
     */
    final void updateBrushState() {
        // update the color selector and color capsule
        colorSelector.setColorAndAlpha(sketchComponents.getPalette().getColor(),
                                       sketchComponents.getPalette().getAlpha());
        // Color and alpha are pushed to the selector directly, and the remaining refresh work goes
        // to RefreshRunnable through runOnUiThread.
        getActivity().runOnUiThread(new RefreshRunnable(this));
    }

    /**
     * Populate the brush list view.
     */
    final void populateBrushList() {
        // The adapter takes the palette color and alpha at this moment, so its brush previews show
        // the color in use when the list was built.
        brushAdapter = new BrushAdapter(getActivity(),
                                        sketchComponents.getPalette().getColor(),
                                        sketchComponents.getPalette().getAlpha());
        HorizontalListView brushesList =
                (HorizontalListView) brushesEffectsPanel.findViewById(R.id.hlv_list_objects);

        // Set the brush back button listener.
        LinearLayout backButtonBrushesEffects =
                (LinearLayout) brushesEffectsPanel.findViewById(R.id.ll_back_button);
        // The shared list layout hides its back button by default; here it is shown and returns
        // the user through ShowPanelClickListener.
        backButtonBrushesEffects.setVisibility(View.VISIBLE);
        backButtonBrushesEffects.setOnClickListener(new ShowPanelClickListener(this));
        brushesList.setAdapter(brushAdapter);
        brushesList.setOnItemClickListener(new FilterItemClickListener(this));
    }

    /**
     * Populate the stickers list.
     */
    final void populateStickerList() {
        HorizontalListView categoriesList =
                (HorizontalListView) stickersPanel.findViewById(R.id.hlv_list_objects);
        // Categories are listed first; picking one leads ListItemClickListener to pass that
        // category's stickers to showStickerObjects.
        CategoryListAdapter adapter = new CategoryListAdapter(getActivity());

        categoriesList.setAdapter(adapter);
        categoriesList.setOnItemClickListener(new ListItemClickListener(this, adapter));

    }

    /**
     * Show the stickers of the selected category.
     *
     * @param stickers The list of stickers to be shown.
     */
    void showStickerObjects(List<SketchImage> stickers) {
        // Show selected category stickers.
        HorizontalListView stickerList = (HorizontalListView) stickerObjectsPanel.findViewById(R.id.hlv_list_objects);
        // Set the back button listener.
        LinearLayout backButton =
                (LinearLayout) stickerObjectsPanel.findViewById(R.id.ll_back_button);
        // Each call replaces the sticker adapter, so the list only ever shows the most recently
        // chosen category.
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new SwitchPanelClickListener(this));
        // The stickers list is handed to a new adapter each time; the previous category's adapter
        // is dropped.
        stickerObjectAdapter = new SketchImageAdapter(getActivity(), stickers);
        stickerList.setAdapter(stickerObjectAdapter);
        stickerList.setOnItemClickListener(new StickerItemClickListener(this));

    }


    /**
     * Toggle the panel of the selected tool and restyle the tab buttons.
     */
    void switchTab(SketchResourcePaths.EditorTool tab) {
        // The tab is recorded before the switch, so unknown tabs are recorded too.
        selectedTab = tab;
        ImageButton selectedButton = null;

        // Every case first hides the other tool panels and then flips its own: tapping BRUSH once
        // shows brushesToolbox, tapping it again hides it, and the BRUSH button stays styled as
        // selected either way.
        switch (tab) {
            case FILTERS:
                selectedButton = filtersButton;
                panelController.hideOtherToolViews(filtersPanel);


                if (filtersPanel.getVisibility() == View.VISIBLE) {
                    panelController.toggleToolView(View.GONE, filtersPanel);
                } else {
                    panelController.toggleToolView(View.VISIBLE, filtersPanel);
                }
                break;
            case BRUSH:
                selectedButton = brushButton;
                panelController.hideOtherToolViews(brushesToolbox);

                if (brushesToolbox.getVisibility() == View.VISIBLE) {
                    panelController.toggleToolView(View.GONE, brushesToolbox);
                } else {
                    panelController.toggleToolView(View.VISIBLE,
                                                   brushesToolbox);
                }
                break;
            case STICKERS:
                selectedButton = addStickerButton;
                panelController.hideOtherToolViews(stickersPanel);

                if (stickersPanel.getVisibility() == View.VISIBLE) {
                    panelController.toggleToolView(View.GONE, stickersPanel);
                } else {
                    panelController.toggleToolView(View.VISIBLE, stickersPanel);
                }
                break;
            case TEXT:
                selectedButton = typeButton;
                panelController.hideOtherToolViews(balloonsPanel);
                if (balloonsPanel.getVisibility() == View.VISIBLE) {
                    panelController.toggleToolView(View.GONE,
                                                   balloonsPanel);
                } else {
                    panelController.toggleToolView(View.VISIBLE,
                                                   balloonsPanel);
                }
                break;
            case BACKGROUNDS:
                selectedButton = backgroundsButton;
                panelController.hideOtherToolViews(backgroundsPanel);
                if (backgroundsPanel.getVisibility() == View.VISIBLE) {
                    panelController.toggleToolView(View.GONE,
                                                   backgroundsPanel);
                } else {
                    panelController.toggleToolView(View.VISIBLE,
                                                   backgroundsPanel);
                }
                break;
            // Any other tab leaves selectedButton null; the styling below then cannot read its tag
            // and treats the selected tag as 0.
            default:
                break;
        }

        //style the buttons
        styleTabButton(filtersButton, selectedButton);
        // All six tab buttons, hideToolboxButton included, are restyled relative to the selected
        // one.
        styleTabButton(brushButton, selectedButton);
        styleTabButton(backgroundsButton, selectedButton);
        styleTabButton(addStickerButton, selectedButton);
        styleTabButton(typeButton, selectedButton);
        styleTabButton(hideToolboxButton, selectedButton);

    }

    /**
     * Styles one tab from the numeric tags in the layout. With tags 1 to 6 and tag 3 selected: tag
     * 3 gets the selected background, tag 2 the left style, tag 4 the right style, and tags 1, 5
     * and 6 the plain style.
     */
    private void styleTabButton(View btnToStyle, View btnChecked) {
        int tagB1 = 0;
        int tagB2;

        try {
            // If this parse throws, tagB1 keeps 0 and the selected tag is also treated as 0, so
            // the button is styled as selected.
            tagB1 = Integer.parseInt(btnToStyle.getTag().toString());
            tagB2 = Integer.parseInt(btnChecked.getTag().toString());
        } catch (Exception e) {
            // A tag that is missing or not a number only logs a warning; styling continues with
            // the fallback values.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Sketch tab tag is not a number");
            tagB2 = 0;
        }

        // Neighbors of the selected tab get different backgrounds on their left and right sides;
        // only the selected tab is marked selected.
        if (tagB1 == tagB2) { //currently selected
            btnToStyle.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.sketchEmoticonSelected));
            btnToStyle.setSelected(true);
        } else if (tagB1 == (tagB2 - 1)) { //to be deselected - left
            btnToStyle.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.sketchLeftSelected));
            btnToStyle.setSelected(false);
        } else if (tagB1 == (tagB2 + 1)) { //to be deselected - right
            btnToStyle.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.sketchRightSelected));
            btnToStyle.setSelected(false);
        } else { //to be deselected
            btnToStyle.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.sketchNotSelected));
            btnToStyle.setSelected(false);
        }
    }


    /**
     * Show a dialog to select the user desired color.
     *
     * @param defaultColour The default color selected for the canvas.
     */
    private void showColorDialog(int defaultColour) {
        // A visible dialog under this name is cancelled before the new one is queued; both
        // onResume and onLayoutReady can call this for a blank sketch.
        if (DialogManager.isDialogVisible("share_sketch")) {
            DialogManager.cancelDialog("share_sketch");
        }
        // A full-screen, high-priority custom dialog wrapping the picker view, which gets the
        // default color and the components' current color; the cancel button and the primary and
        // secondary actions each get a callback holding this fragment.
        DialogOptions opts = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS,
                                                       DialogOptions.Priority.PRIORITY_HIGH).setInputText(
                "share_sketch")
                                              .setSubtitle(getString(R.string.pick_color))
                                              .setFullscreen(true)
                                              .setCustomView(
                                                      colorPicker.createPickerView(defaultColour,
                                                                                   true,
                                                                                   sketchComponents.getColor()))
                                              .setMode(DialogOptions.DialogMode.CUSTOM)
                                              .addButton(getString(R.string.dialog_cancel),
                                                         DialogButton.ButtonType.BUTTON_NEUTRAL,
                                                         new FinishActivityCallback(this))
                                              .setPrimaryAction(new CloseDialogCallback(this))
                                              .setSecondaryAction(new ApplyColorCallback(this))
                                              .build();
        // The dialog is queued with the dialog manager rather than shown directly.
        DialogManager.enqueue(opts);
    }

    /**
     * Create an empty background and save it to the cache folder.
     */
    final void saveColorBackground(int backgroundColour) {
        // Writes a solid-color image of the sketch's content size to a fixed file and makes that
        // file the sketch title, so the blank canvas gets a background path.
        FileOutputStream ostream = null;
        Bitmap result = null;
        // mkdirs creates any missing parent folders and does nothing when the folder already
        // exists.
        File backgroundFolder = new File(PicsStoragePaths.SKETCH_DIR);
        // Create the folder.
        backgroundFolder.mkdirs();

        // The file name is fixed, so each call overwrites the previous background.
        File destinationFile = new File(backgroundFolder.getPath() + "/sketch.PNG");
        // remove any previous file
        if (destinationFile.exists()) {
            destinationFile.delete();
        }

        try {
            // Opening the stream is the step that can raise the caught IOException, e.g. when the
            // folder could not be created.
            ostream = new FileOutputStream(destinationFile);
            // Creating empty image.
            result =
                    Bitmap.createBitmap(sketchComponents.getContentSize()
                                                        .getWidth(),
                                        sketchComponents.getContentSize()
                                                        .getHeight(),
                                        Bitmap.Config.RGB_565);

            // The bitmap is RGB_565, which has no alpha channel, and getContentSize must be
            // non-null here or the width lookup fails.
            Canvas canvas = new Canvas(result);

            canvas.drawColor(backgroundColour);
            // Quality 100 is the highest the compressor accepts.
            result.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            sketchComponents.setTitle(destinationFile.getPath());

        } catch (IOException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR,
                                 TAG,
                                 "Could not create an empty background: " +
                                         e.getMessage());
            // Check if the folder was created and delete it.
            if (backgroundFolder.exists()) {
                // File.delete removes a folder only when it is empty, so a folder holding other
                // files is left in place.
                backgroundFolder.delete();
            }
        } finally {
            // The stream is closed and the bitmap recycled in finally. The image path is set only
            // when no exception stopped the writing; the custom background flag is set in finally,
            // so it is set even when writing failed.
            AppUtils.closeOutputQuietly(ostream);
            sketchComponents.setTransparent(true);
            if (result != null) {
                result.recycle();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        // Runs only while the background is not loaded and the content size is known; before the
        // first layout there is no size yet, so onLayoutReady does the loading instead.
        super.onResume();

        // This shower is passed to the load task here, while onLayoutReady passes null.
        final BalloonTextShower textShower = new BalloonTextShower(this);

        if (!sketchComponents.isModified() && sketchComponents.getContentSize() != null) {
            View rootView = getView();
            // The preview field may have been set to null by onStop, so it is looked up again from
            // the view.
            if (rootView != null) {
                // the GPUImage
                previewView = (GPUImageView) getView().findViewById(R.id.gpuimage_preview);

                // if new sketch then set background to white
                if (TextUtils.isEmpty(sketchComponents.getTitle())) {
                    // Color channels are divided by 255 to get the 0..1 floats GPUImage expects;
                    // white gives 1.0 for red, green and blue.
                    int background = CompatUtils.getColorCompat(R.color.white);
                    previewView.setBackgroundColor(Color.red(background) / 255f, Color.green(background) / 255f, Color.blue(background) / 255f);
                    // 0 is passed as the dialog's default color.
                    showColorDialog(0);
                } else if (sketchComponents.getContentSize() != null) {
                    // Marked modified before loading, so a later resume without an intervening
                    // onStop does not load again.
                    sketchComponents.setModified(true);


                    // Set by onLayoutReady, so the first resume that loads after layout attaches
                    // the components and trash region again, and later ones skip it.
                    if (needsLayerSetup) {
                        // attach the controller to the draw area
                        layerController.attachSketch(
                                sketchComponents);
                        // set the tool delete region
                        layerController.updateTrashRegion(
                                (LinearLayout) rootView.findViewById(
                                        R.id.ll_sketch_trash_container));

                        needsLayerSetup = false;
                    }
                    // BitmapLoadTask loads the background into the preview and shows the loading
                    // text from resources.
                    BitmapLoadTask.startTask(
                            new BitmapLoadTask(getActivity().getString(R.string.loading),
                                               sketchComponents, previewView, textShower));

                    // A stored active index wins over the intent. With no stored filter (-1) and a
                    // "filter" extra of 3, filter 3 is applied and stored, so later resumes use 3
                    // even if the intent changes; without the extra, -1 is applied and stored.
                    if (sketchComponents.getActiveIndex() != -1) {
                        layerController.applyFilterAsync(previewView,
                                                             sketchComponents.getActiveIndex(),
                                                             null);
                    } else {
                        layerController.applyFilterAsync(previewView,
                                                             getActivity().getIntent()
                                                                          .getIntExtra(
                                                                                  "filter",
                                                                                  -1),
                                                             null);

                        sketchComponents.setActiveIndex(getActivity().getIntent()
                                                                     .getIntExtra(
                                                                             "filter",
                                                                             -1));
                    }

                }
            }
        }

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        // Assumes onActivityCreated created the components; onStop reads them without a null
        // check.
        super.onStop();
        // For an animated sketch the tool text is saved as the tag and the soft keyboard is closed
        // before the screen goes away.
        if (sketchComponents.isAnimated()) {
            sketchComponents.setTag(panelController.getText());
            panelController.hideKeyboard();
        }
        // destroy the GPUImageView and clear the memory
        if (previewView != null) {
            // Clearing the flag is what lets the next onResume reload the background and filter.
            sketchComponents.setModified(false);
            // Frees the GPU image's memory; the field is then set to null and looked up again on
            // resume.
            previewView.getGPUImage().deleteImage();
            previewView = null;
        }


    }

    /**
     * Called by the layout listener once the canvas has a usable size. Measures and attaches the
     * sketch, loads the background or opens the color dialog, adds the drawing layers, sets the
     * stacking order and touch handling, then removes the listener so this runs only once.
     */
    void onLayoutReady(ViewTreeObserver.OnGlobalLayoutListener listener) {
        View rootView = getView();
        if (rootView != null) {
            // Tells the next onResume to attach the components again.
            needsLayerSetup = true;
            canvasContainer.setDrawingCacheEnabled(true);
            // set the tool delete region
            layerController.updateTrashRegion((LinearLayout) rootView.findViewById(R.id.ll_sketch_trash_container));
            // The content size and position come from the laid-out container, which is why this
            // waits for layout; onResume and saveColorBackground depend on that size.
            sketchComponents.updateSizeFromView(canvasContainer);
            sketchComponents.setPositionFromLayout(
                    canvasContainer);
            // attach the controller to the draw area
            layerController.attachSketch(sketchComponents);

            // if new sketch then set background to white
            if (!sketchComponents.isModified() &&
                    TextUtils.isEmpty(sketchComponents.getTitle())) {
                // Same blank-sketch path as onResume: white preview and the color dialog with
                // default color 0.
                int background = CompatUtils.getColorCompat(R.color.white);
                previewView.setBackgroundColor(Color.red(background) / 255f, Color.green(background) / 255f, Color.blue(background) / 255f);
                showColorDialog(0);
            } else if (!TextUtils.isEmpty(sketchComponents.getTitle()) && !sketchComponents.isModified()) {
                // An existing background path is loaded once; setting the flag stops onResume from
                // loading it again.
                sketchComponents.setModified(true);

                // No text shower is given here, unlike the load started in onResume.
                BitmapLoadTask.startTask(new BitmapLoadTask(getActivity().getString(R.string.loading), sketchComponents, previewView, null));

                // Same filter choice as onResume: the stored index if set, otherwise the intent's
                // "filter" extra (default -1), which is then stored.
                if (sketchComponents.getActiveIndex() != -1) {
                    layerController.applyFilterAsync(previewView,
                                                         sketchComponents.getActiveIndex(),
                                                         null);
                } else {
                    layerController.applyFilterAsync(previewView,
                                                         getActivity().getIntent()
                                                                      .getIntExtra(
                                                                              "filter",
                                                                              -1),
                                                         null);
                    sketchComponents.setActiveIndex(getActivity().getIntent()
                                                                 .getIntExtra(
                                                                         "filter",
                                                                         -1));
                }
            }

            // determine screen size
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            // add some layers to the main container
            canvasContainer.addView(stickerLayer);
            // The sticker layer is added before the draw area, so the draw area is above it; both
            // are added only here because a view can have just one parent.
            canvasContainer.addView(layerController.getDrawArea());

            // bring menus on top
            backgroundImage.bringToFront();
            // Each bringToFront raises a view above all others, so these calls set the final
            // order: action bar, touch view, palette, then the trash container on top.
            rootView.findViewById(R.id.ab_actionbar_top).bringToFront();
            touchView.bringToFront();
            rootView.findViewById(R.id.ll_palette).bringToFront();
            rootView.findViewById(R.id.ll_sketch_trash_container)
                    .bringToFront();

            // All touches on the touch view go to one gesture listener that shares the components,
            // draw area controller, sticker layer and tools controller.
            touchHandler =
                    new SketchGestureListener(getActivity(),
                                              sketchComponents,
                                              layerController,
                                              stickerLayer,
                                              panelController);
            touchView.setOnTouchListener(touchHandler);

            // SketchInitTask finishes setup with the root view on the UI thread.
            getActivity()
                    .runOnUiThread(new SketchInitTask(this, rootView));

            // Removing the listener keeps later layout passes from running this again; a second
            // run would add the same layers to the container, which Android rejects for views that
            // already have a parent.
            CompatUtils.removeLayoutListener(previewView.getViewTreeObserver(),
                                             listener);
        }

    }

}
