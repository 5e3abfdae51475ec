/*
 * Builds a grid of round color swatches from a color list inside two row layouts of a table, and
 * tracks which swatch is highlighted. populate must run first. It creates one swatch per color,
 * marks the swatch equal to the current color as the default, and routes every swatch click back
 * to this controller. A click removes both the earlier click's highlight and the default
 * highlight, highlights the clicked swatch and then passes the click on to the listener given at
 * construction.
 */
package com.calmetra.wmc.sketch.controller;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.sketch.components.views.CircleSelectorView;

import java.util.ArrayList;

/**
 * Controller for the <code>TableLayout</code> that represents the Color picker table,
 * assigns itself as OnClickListener to the table's Circle selector views.
 */
public class ColorPickerController implements View.OnClickListener {
    private final TableLayout table;
    private final ArrayList<Integer> colors;
    private final View.OnClickListener listener;
    private final Context context;
    /**
     * Both hold positions in the color list, which are also the swatch view ids; -1 means no
     * swatch.
     */
    private int selectedIndex = -1;
    private int defaultIndex = -1;

    public ColorPickerController(TableLayout tableLayoutColorPicker, ArrayList<Integer> colorPickerColors, View.OnClickListener colorPickerOnClick) {

        // The context comes from the table and is used for dimension lookups and for creating
        // swatch views.
        this.context = tableLayoutColorPicker.getContext();
        this.table = tableLayoutColorPicker;
        this.colors = colorPickerColors;
        this.listener = colorPickerOnClick;
    }

    public void populate(final int currentColor, final int circleOpacity, int width) {
        int columnWidth = context.getResources().getDimensionPixelSize(R.dimen.color_picker_gridview_column_width);
        int space = context.getResources().getDimensionPixelSize(R.dimen.circle_selector_space);
        LinearLayout row1 = (LinearLayout) table.findViewById(R.id.row1);
        LinearLayout row2 = (LinearLayout) table.findViewById(R.id.row2);
        // Both rows are emptied first, so calling populate again rebuilds the grid instead of
        // adding a second copy.
        row1.removeAllViews();
        row2.removeAllViews();

        // Each swatch takes its column width plus a margin on each side. For example, width 600
        // with column 48 and space 6 gives 600 / 60 = 10 per line; integer division drops any
        // remainder.
        int supported_colors_per_line = width / (columnWidth + 2 * space);
        CircleSelectorView colorSelector;

        for (int r = 0; r < colors.size(); r++) {
            colorSelector = new CircleSelectorView(context, colors.get(r), circleOpacity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, columnWidth);
            params.setMargins(space, space, space, space);
            colorSelector.setLayoutParams(params);
            colorSelector.setOnClickListener(this);
            // The list index doubles as the view id so that clearSelection can find the swatch
            // again with findViewById.
            colorSelector.setId(r);

            // The Integer from the list is unboxed for this comparison; if several entries match,
            // the last one becomes the default.
            if (currentColor == colors.get(r)) {
                defaultIndex = r;
                colorSelector.setSelection(true);
            }

            // If all the colors fit on one line, all of them go into row1. Otherwise even indices
            // go to row1 and odd indices to row2. Example: 20 colors at 9 per line gives two rows
            // of 10.
            if (colors.size() <= supported_colors_per_line) {
                row1.addView(colorSelector);
            } else {
                if (r % 2 == 0) {
                    row1.addView(colorSelector);
                } else {
                    row2.addView(colorSelector);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views other than swatches are ignored and are not forwarded to the listener.
        if (v instanceof CircleSelectorView) {
            clearSelection();
            this.selectedIndex = v.getId();
            ((CircleSelectorView) v).setSelection(true);
            listener.onClick(v);
        }
    }

    /**
     * Unhighlights both the last clicked swatch and the default swatch but keeps both indices, so
     * a later clear unhighlights them again.
     */
    public void clearSelection() {
        if (selectedIndex != -1) {
            CircleSelectorView circle = (CircleSelectorView) table.findViewById(selectedIndex);
            circle.setSelection(false);
        }
        if (defaultIndex != -1) {
            CircleSelectorView circle = (CircleSelectorView) table.findViewById(defaultIndex);
            circle.setSelection(false);
        }
    }

}
