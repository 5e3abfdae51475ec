package com.calmetra.wmc.sketch.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.components.CustomGridView;

import java.util.ArrayList;

import obfuscated.ColorPickerAdapter;

/**
 * View used to create the color picker
 */
public class ColorPickerView extends View
{

    // Color picker adapter
    private ColorPickerAdapter colorAdapter;

    /**
     * Constructor
     *
     * @param context Context
     */
    public ColorPickerView(Context context)
    {
        super(context);
    }

    /**
     * Method used to create the color picker view
     *
     * @param color                 Current color selected
     * @param isColorCanvasClOrSq   Flag passed to the adapter
     * @param isColorCanvasOp       Value passed to the adapter
     * @return View with the color picker
     */
    public View createPickerView(int color, boolean isColorCanvasClOrSq, int isColorCanvasOp)
    {
        // Inflate layout
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null parent, inflate attaches the layout to that parent and returns the
        // parent itself. With no parent it returns the unattached sketch_color_picker layout.
        // gridview_dialog is looked up in whichever view comes back.
        View layout = layoutInflater.inflate(R.layout.sketch_color_picker, (ViewGroup) getParent());
        // GridView
        CustomGridView gridView = (CustomGridView) layout.findViewById(R.id.gridview_dialog);
        gridView.setExpanded(true);
        // Set colors from the array
        int[] colors = getResources().getIntArray(R.array.sketch_color_picker);
        // The adapter takes a boxed list, so the int array from resources is copied element by
        // element.
        ArrayList<Integer> colorArray = new ArrayList<>();
        for (int nColor : colors)
        {
            colorArray.add(nColor);
        }
        // Get current color
        int selectedColor = color;
        // Create adapter
        colorAdapter = new ColorPickerAdapter(getContext()
                , R.layout.dialog_color_picker
                , colorArray
                , selectedColor
                , gridView
                , isColorCanvasClOrSq
                , isColorCanvasOp);
        // Add adapter to the view
        gridView.setAdapter(colorAdapter);

        return layout;
    }

    /**
     * Method used to get the color selected
     *
     * @return Selected color
     */
    public Integer getSelectedColor()
    {
        // colorAdapter is assigned only in createPickerView, so calling this before it throws
        // NullPointerException.
        return colorAdapter.getSelectedColor();
    }
}
