/*
 * Holds the sketch editor's tool state and its balloon-to-sticker logic. Balloon editing runs
 * through it: setupBalloonList wires the picker, createBalloonEditText builds the text field, bind
 * records the target bitmap pool and field, saveBalloonImage renders the typed text to a PNG, and
 * loadStickerImage turns that file back into a sticker on the sticker layer. pendingAction holds
 * the step that finishes an open balloon; runPendingAction or the done action runs it. The class
 * also animates tool panels in and out and builds the action bar's back and done items.
 */
package com.calmetra.wmc.sketch.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.HorizontalListView;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.sketch.components.ImageComponent;
import com.calmetra.wmc.sketch.components.LimitedEditText;
import com.calmetra.wmc.sketch.components.views.SketchStickerLayer;
import com.calmetra.wmc.sketch.controller.DrawAreaController;
import com.calmetra.wmc.sketch.controller.SketchComponents;
import com.calmetra.wmc.sketch.entities.Size2D;
import com.calmetra.wmc.sketch.entities.StorageHelper;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import obfuscated.BitmapPool;
import obfuscated.ToolboxImageAdapter;

public class SketchToolsController {

    /**
     * Activity used for system services, resources and files; the back action finishes it.
     */
    final FragmentActivity context;
    final DrawAreaController controller;
    /**
     * Button whose icon toggleToolView switches between show and hide; it is null when no tools
     * panel view was given.
     */
    private final ImageButton toolboxToggleButton;
    SketchComponents components;
    SketchStickerLayer stickerLayer;
    /**
     * Optional second layer, cleared along with the main layer when a balloon is picked; the
     * shorter constructor leaves it null.
     */
    SketchStickerLayer secondStickerLayer;
    /**
     * Views that hideOtherToolViews may hide; this class adds none itself and exposes the list
     * through getToolViews.
     */
    private ArrayList<View> toolViews = new ArrayList<>();
    /**
     * Set by bind: loadStickerImage puts bitmaps into balloonModel, and getText and hideKeyboard
     * read balloonText.
     */
    private BitmapPool balloonModel;
    private LimitedEditText balloonText;
    /**
     * Task that finishes the balloon being edited; BalloonItemClickListener sets it and
     * BalloonDoneTask clears it when it runs.
     */
    Runnable pendingAction;

    /**
     * Constructor with a second sticker layer; the toolbox button is looked up only when
     * panelToolsContent is given.
     */
    SketchToolsController(FragmentActivity context, View panelToolsContent,
                          SketchComponents components, SketchStickerLayer stickerLayer,
                          SketchStickerLayer secondStickerLayer, DrawAreaController controller) {
        this.context = context;
        if (panelToolsContent != null) {
            toolboxToggleButton = (ImageButton) panelToolsContent.findViewById(R.id.imageButtonHideToolBox);
        } else {
            toolboxToggleButton = null;
        }
        this.components = components;
        this.stickerLayer = stickerLayer;
        this.controller = controller;
        this.secondStickerLayer = secondStickerLayer;
    }

    /**
     * Same as the other constructor, but with no second sticker layer.
     */
    SketchToolsController(FragmentActivity context, View panelToolsContent,
            SketchComponents components,
            SketchStickerLayer stickerLayer,
            DrawAreaController controller) {
        this.context = context;
        if (panelToolsContent != null) {
            toolboxToggleButton = (ImageButton) panelToolsContent.findViewById(R.id.imageButtonHideToolBox);
        } else {
            toolboxToggleButton = null;
        }
        this.components = components;
        this.stickerLayer = stickerLayer;
        this.controller = controller;
        this.secondStickerLayer = null;
    }

    public void bind(BitmapPool model, LimitedEditText obj) {
        this.balloonModel = model;
        this.balloonText = obj;
    }

    /**
     * from a text, creates an image
     */
    protected String saveBalloonImage(LimitedEditText obj, StorageHelper entity) {
        // Empty text writes no file and returns the empty label, as does a null capture or a
        // failed compression.
        if (!TextUtils.isEmpty(obj.getText())) {
            obj.clearComposingText();
            obj.setEnabled(false);
            obj.buildDrawingCache();
            // Captures the field as it is drawn, at scale 1 by 1; a null bitmap skips saving.
            Bitmap bitmap = BitmapUtils.captureView(obj, 1, 1);
            if (bitmap != null) {
                FileOutputStream fos = null;
                try {
                    // Each balloon gets its own label from nextId; for example, 7 gives
                    // "balloon7". That label names the file and later the sticker.
                    String bubbleTag = "balloon" + components.nextId();
                    fos = entity.openOutputFile(context.getApplicationContext(), bubbleTag);
                    // PNG keeps the alpha channel and ignores the quality value; the label is
                    // returned only when compression reports success.
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                        return bubbleTag;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed on every path, success or failure.
                    AppUtils.closeQuietly(fos);
                }
            }
        }
        return "";
    }

    /**
     * @return balloon text, if balloon exists
     */
    public String getText() {
        // Returns null until bind has supplied a field.
        return balloonText != null ? balloonText.getText().toString() : null;
    }

    /**
     * provides hide keyboard functionality to activity
     */
    public void hideKeyboard() {
        // Uses the bound field's window token, so bind must have been called first.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(balloonText.getWindowToken(), 0);
    }

    /**
     * loads the bitmap delivered by label
     */
    protected void loadStickerImage(String label, int background, StorageHelper entity, LimitedEditText obj) {
        // Only a null label is skipped; otherwise the file named by label is decoded and placed as
        // an image component.
        if (label != null) {
            FileInputStream fis = null;
            try {
                fis = entity.openFile(context.getApplicationContext(), label);
                Bitmap b = BitmapFactory.decodeStream(fis);
                ImageComponent sprite;
                // Adding a balloon sticker locks the sketch components.
                components.setLocked(true);
                // Background 0 (no balloon shape) gives a sticker with no highlight image. Any
                // other balloon also gets a green glow bitmap, stored under "h" + label as its
                // highlight.
                if (background == 0) {
                    // The centre is the field's top-left plus half the bitmap size, minus the
                    // components' position; for example, left 100, width 200 and position x 20
                    // give 100 + 100 - 20 = 180.
                    sprite = new ImageComponent(label, null,
                            new Size2D(b.getWidth(), b.getHeight()),
                            obj.getLeft() + b.getWidth() * 0.5f - components.getPosition().x,
                            obj.getTop() + b.getHeight() * 0.5f - components.getPosition().y,
                            true, 1, true, true, "sketch");
                } else {
                    sprite = new ImageComponent(label, "h" + label, new Size2D(b.getWidth(),
                            b.getHeight()),
                            obj.getLeft() + b.getWidth() * 0.5f - components.getPosition().x,
                            obj.getTop() + b.getHeight() * 0.5f - components.getPosition().y,
                            true, 0, true, true, "sketch");
                    Bitmap bGlow = BitmapUtils.createGlowBitmap(b, Color.GREEN);
                    balloonModel.put("h" + label, new BitmapDrawable(context.getResources(), bGlow));
                }
                components.addComponent(sprite);
                // The plain bitmap is stored under the same label the component carries.
                balloonModel.put(label, new BitmapDrawable(context.getResources(), b));
                // The new sticker is highlighted and the layer redrawn.
                stickerLayer.setHighlightedItem(sprite.getLabel());
                stickerLayer.invalidate();
            } catch (IOException e) {
                // If opening the file throws, the trace is printed and no component is added.
                e.printStackTrace();
            } finally {
                AppUtils.closeQuietly(fis);
            }
        }
    }

    /**
     * Hides every listed tool view whose id differs from the selected one's. A null selection uses
     * id 0, so all views are hidden unless one has id 0; null entries are skipped.
     */
    public void hideOtherToolViews(View selectedView) {
        int selectedViewId = selectedView == null ? 0 : selectedView.getId();
        for (View currentView : toolViews) {
            if (currentView != null && selectedViewId != currentView.getId()) {
                toggleToolView(View.GONE, currentView);
            }
        }
    }

    /**
     * VISIBLE slides the view in from the bottom and sets the toolbox button to its hide icon; any
     * other state slides the view out and sets the show icon. Each branch skips a view that is
     * already in the target state, so repeated calls don't restart the animation.
     */
    public void toggleToolView(int viewState, View selectedView) {
        switch (viewState) {
            // shows the view if it is not visible yet
            case View.VISIBLE:
                if (selectedView.getVisibility() != View.VISIBLE) {
                    if (toolboxToggleButton != null) {
                        toolboxToggleButton.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.sketchHideToolbox));
                    }
                    selectedView.startAnimation(
                            AnimationUtils.loadAnimation(context, R.anim.in_from_bottom));
                    selectedView.setVisibility(View.VISIBLE);
                }
                break;
            // any other state hides the view if it is visible
            default:
                if (selectedView.getVisibility() == View.VISIBLE) {
                    if (toolboxToggleButton != null) {
                        toolboxToggleButton.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.sketchShowToolbox));
                    }
                    selectedView.startAnimation(
                            AnimationUtils.loadAnimation(context, R.anim.out_from_top));
                    selectedView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * @return an arraylist with the buttons showing the tools
     */
    public ArrayList<View> getToolViews() {
        // Returns the field itself, so changes made through it change what hideOtherToolViews
        // walks over.
        return toolViews;
    }

    /**
     * creates an action bar for the sketch activity
     */
    public void setupActionBar(ActionBar actionBar, GPUImageView gpuImageViewFile, ImageView imageViewSelfie) {
        // set the options enabled on the action bar
        actionBar.setDisplayOptions(35);

        // set the back action
        actionBar.setBackAction(createBackAction());

        // create and set the done action
        ActionItem doneAction = createDoneAction(gpuImageViewFile, imageViewSelfie);
        // The done item is the only action added on the right.
        actionBar.newRightActionsBuilder()
                .addAction(doneAction)
                .dispatch();
    }

    /**
     * @return the back action item
     */
    private ActionItem createBackAction() {
        // Titled with the sketch string; its listener finishes the activity as cancelled.
        return new ActionItem("Back")
                .setTitleResId(R.string.sketch)
                .setListener(new SketchExitListener(this));
    }

    /**
     * @return the done action item
     */
    private ActionItem createDoneAction(GPUImageView gpuImageViewFile, ImageView imageViewSelfie) {
        // Its icon comes from the current theme attribute; its listener finishes any open balloon
        // and starts saving the image.
        return new ActionItem("Done")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarDoneIconSketch))
                .setTitleResId(R.string.camera_done)
                .setListener(new SketchDoneListener(this, gpuImageViewFile, imageViewSelfie));
    }

    /**
     * Wires the balloon picker inside v, which must contain the balloon list, top layout and touch
     * overlay. The list height is set to the trash-height dimension, items come from a
     * ToolboxImageAdapter, and clicks go to a BalloonItemClickListener that receives the top
     * layout, overlay, normal touch handler, bitmap pool and storage helper.
     */
    public void setupBalloonList(final View v, final View.OnTouchListener touchHandler,
                                 final BitmapPool model, final StorageHelper entity) {
        final LinearLayout panelObjects = (LinearLayout) v.findViewById(R.id.hlv_balloons_list);

        HorizontalListView listObjects =
                (HorizontalListView) panelObjects.findViewById(R.id.hlv_list_objects);

        RelativeLayout topLayout = (RelativeLayout) v.findViewById(R.id.topLayout);

        final View touchViewOverlay = v.findViewById(R.id.touchView);

        LinearLayout.LayoutParams param =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        v.getResources().getDimensionPixelSize(R.dimen.sketch_trash_height)
                );
        listObjects.setLayoutParams(param);
        final ToolboxImageAdapter toolboxAdapter = new ToolboxImageAdapter(context);
        listObjects.setAdapter(toolboxAdapter);

        listObjects.setOnItemClickListener(
                new BalloonItemClickListener(this, panelObjects, toolboxAdapter,
                        model, topLayout, entity, touchViewOverlay, touchHandler));
    }

    /**
     * creates the edit text to display the text
     */
    public View createBalloonEditText() {
        // Wrap-content field aligned to the parent's top and centred. Its top margin is the
        // components' y position plus the balloon margin dimension; for example, y 40 and margin
        // 16 give 56.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.topMargin = (int) components.getPosition().y +
                context.getResources().getDimensionPixelSize(R.dimen.text_balloon_top_margin);

        LimitedEditText obj = new LimitedEditText(context);
        // A fresh id lets BalloonTextShower find this field again through the id stored with
        // setZoomLevel.
        obj.setId(AppUtils.nextId());
        obj.setFocusable(true);
        // Text uses the palette's current colour.
        obj.setTextColor(components.getPalette().getColor());
        obj.setVisibility(View.VISIBLE);
        obj.setGravity(Gravity.CENTER);
        obj.bringToFront();
        obj.requestFocus();
        // Removes the hint once the text changes.
        obj.addTextChangedListener(new HintClearingTextWatcher(this, obj));
        obj.setLayoutParams(params);
        return obj;
    }

    /**
     * Finishes an open balloon edit. The task runs only while the animated flag marks an edit in
     * progress and a task is pending.
     */
    public void runPendingAction() {
        if (components.isAnimated() && pendingAction != null) {
            pendingAction.run();
        }
    }
}
