/*
 * Fills a grid with one clickable colored circle per color in the list. The grid is capped at six
 * columns, and every column gets a fixed pixel width from resources. Each getView call puts a
 * fresh circle for that position into the row's container. A click clears the selection on every
 * visible circle, selects the clicked one, stores its color for getSelectedColor and cancels the
 * "share_sketch" dialog if it is visible. When selection is disabled, the circle whose color
 * equals the initial color is drawn selected.
 */
package obfuscated;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.components.CustomGridView;
import com.calmetra.wmc.sketch.components.views.CircleSelectorView;

import java.util.ArrayList;

public class ColorPickerAdapter extends ArrayAdapter<Integer> implements View.OnClickListener {

    private final CustomGridView gridView;
    private final boolean        selectionEnabled;
    private final int            initialColor;
    private final int            columnWidth;
    /**
     * Stays null until a circle is clicked; initialColor does not set it.
     */
    private       Integer        selectedColor = null;

    public ColorPickerAdapter(final Context context, final int textViewResourceId,
            final ArrayList<Integer> objects, final int numColumns, final CustomGridView gridView,
            final boolean selectionEnabled, final int initialColor) {
        super(context, textViewResourceId, objects);
        Resources res = context.getResources();
        this.gridView = gridView;
        this.selectionEnabled = selectionEnabled;
        this.initialColor = initialColor;
        columnWidth = res.getDimensionPixelSize(R.dimen.color_picker_gridview_column_width);
        // A value of 0 leaves the grid's column count unchanged. Larger counts are capped: 8
        // becomes 6, while 4 stays 4.
        if (numColumns != 0) {
            final int width = (numColumns > 6) ? 6 : numColumns;
            gridView.setNumColumns(width);
        }
        gridView.setColumnWidth(columnWidth);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        Integer value = null;
        View vi = convertView;
        // A view is inflated only when none is recycled. The circle is rebuilt for this position.
        if (vi == null) {
            LayoutInflater vi2 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = vi2.inflate(R.layout.dialog_color_picker, null);
        }
        LinearLayout llcont = (LinearLayout) vi.findViewById(R.id.container);
        if (convertView != null) {
            // A recycled row still holds the circle added on its last bind as the container's last
            // child. Removing it keeps one circle per row.
            llcont.removeViewAt(llcont.getChildCount() - 1);
        }
        value = getItem(position);
        CircleSelectorView cv = new CircleSelectorView(getContext(), value.intValue(), 255);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(columnWidth, columnWidth);
        cv.setLayoutParams(layoutParams);
        cv.setOnClickListener(this);
        // With selection disabled, the matching color is marked on every bind, so a scrolled-back
        // row shows it again.
        if (!selectionEnabled && value.intValue() == initialColor) {
            cv.setSelection(true);
        }
        llcont.addView(cv);
        return vi;
    }

    public void clearSelection() {
        LinearLayout linearLayout;
        CircleSelectorView circleSelectorView;
        // Only the rows currently attached to the grid are visited. Each child is cast to
        // LinearLayout, and its first child to CircleSelectorView, so this relies on the row
        // layout's structure.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            linearLayout = (LinearLayout) gridView.getChildAt(i);
            circleSelectorView = (CircleSelectorView) linearLayout.getChildAt(0);
            circleSelectorView.setSelection(false);
        }
    }

    public Integer getSelectedColor() {
        return selectedColor;
    }
    
    @Override
    public void onClick(final View view) {
        if(view instanceof CircleSelectorView) {
            clearSelection();
            ((CircleSelectorView)view).setSelection(true);
            // The stored color is read from the clicked view, not from the adapter's list.
            selectedColor = ((CircleSelectorView)view).getSelectedColor();
            if(DialogManager.isDialogVisible("share_sketch")){
                DialogManager.cancelDialog("share_sketch");
            }
        }
    }

}
