/*
 * Adds a tapped sticker to the sketch as a new image component. The click first locks the
 * components, clears any highlight, switches to the stickers tab and hides the brushes toolbox.
 * Then the asset bitmap is decoded, fitted to the content area using the sketch_multiplier
 * dimension, and scaled. The component is placed at half the content width and height. layerStore
 * gets a plain drawable under the asset path and a green glow drawable under that path prefixed
 * with "h", which is also the component's second name.
 */
package com.calmetra.wmc.sketch.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.sketch.components.ImageComponent;
import com.calmetra.wmc.sketch.entities.Size2D;
import com.calmetra.wmc.utils.BitmapUtils;

import obfuscated.BitmapDecoder;
import obfuscated.SketchLayoutUtils;
import obfuscated.SketchResourcePaths;

/**
 * Sticker Item click listener
 */
class StickerItemClickListener implements AdapterView.OnItemClickListener {
    final SketchFragment screen;

    /**
     * Sticker Item click listener
     *
     * @param screen
     *            the screen
     */
    StickerItemClickListener(SketchFragment screen) {
        this.screen = screen;
    }

    /**
     * Called when a sticker item is clicked
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        screen.sketchComponents.setLocked(true);
        screen.stickerLayer.clearHighlight();
        screen.switchTab(SketchResourcePaths.EditorTool.STICKERS);
        screen.brushesToolbox.setVisibility(View.GONE);
        // Get sticker object location
        String resourcePath = screen.stickerObjectAdapter
                .getItemPath(position);

        Size2D screenSize = screen.sketchComponents
                .getContentSize();

        // If decoding returns null, nothing is added, although the locking, tab switch and hidden
        // toolbox above have already taken effect.
        Bitmap mediaBitmap = BitmapDecoder.decodeSampledFromAssets(screen
                .getActivity().getAssets(), resourcePath);
        TypedValue typedValue = new TypedValue();
        // Passing true resolves any resource reference before getFloat reads the value as a float.
        screen.getResources().getValue(R.dimen.sketch_multiplier, typedValue,
                true);
        float multiplier = typedValue.getFloat();

        if (mediaBitmap != null) {
            Size2D size = SketchLayoutUtils.computeFittedSize(screen.sketchComponents,
                    mediaBitmap.getWidth(), mediaBitmap.getHeight(),
                    multiplier);

            Bitmap objectBitmap = BitmapUtils
                    .scaleBitmap(mediaBitmap, size.getWidth(),
                            size.getHeight(), true);

            // The coordinates passed are half the content size, e.g. 360 and 640 for a 720x1280
            // area.
            ImageComponent object = new ImageComponent(resourcePath,
                    "h" + resourcePath, new Size2D(objectBitmap.getWidth(),
                            objectBitmap.getHeight()), screenSize.getWidth() / 2,
                    screenSize.getHeight() / 2, true, 0, true, true,
                    "sketch");

            screen.sketchComponents.addComponent(object);
            // Save sticker object image without highlight
            screen.layerStore.put(resourcePath,
                    new BitmapDrawable(screen.getResources(), objectBitmap));
            // Save sticker object image with highlight
            screen.layerStore.put("h" + resourcePath, new BitmapDrawable(
                    screen.getResources(), BitmapUtils.createGlowBitmap(objectBitmap,
                            Color.GREEN)));
            // Marks the new component highlighted by its label; invalidate then requests a redraw
            // of the sticker layer.
            screen.stickerLayer.setHighlightedItem(object.getLabel());
            screen.stickerLayer.invalidate();

            mediaBitmap.recycle();
        }
    }
}
