/*
 * Shows the options' adapter in a grid inside a custom dialog and runs a row's action when its
 * cell is tapped. The adapter is read from the options at construction, and onParamsUpdated swaps
 * it and rebinds the grid view in place. onCreateView does not call the base class's view setup:
 * it styles the window itself and uses a title binder that hides only the title text, not its
 * wrapper.
 */
package obfuscated;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.CompatUtils;

public class CustomGridDialogFragment extends CustomDialogFragment implements AdapterView.OnItemClickListener {

    private BaseAdapter gridAdapter;

    public CustomGridDialogFragment() {
        super();
        tag = "CustomGridDialog";
    }

    /**
     * Constructor used to pass a pre-built DialogOptions to the dialog
     *
     * @param params dialog parameters
     */
    public CustomGridDialogFragment( DialogOptions params ) {
        super(params);
        tag = "CustomGridDialog";
        // params must be non-null here. The adapter is kept in its own field, so a later adapter
        // is only picked up through onParamsUpdated.
        this.gridAdapter = params.getAdapter();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View contentView = inflater.inflate(R.layout.custom_popup_grid_dialog, container);

        // getDialog() and params are used without checks, so this fragment is expected to be shown
        // as a dialog with options supplied.
        getDialog().setCanceledOnTouchOutside(!params.isFullscreen());
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setDimAmount(.5f);

        // set the title in the dialog
        bindTitle(contentView);

        GridView gridView = (GridView) contentView.findViewById(R.id.grid_dialog);
        if (gridView != null) {
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(this);
        }

        return contentView;
    }

    /**
     * Bind title to the Dialog View.
     *
     * @param contentView dialog root view
     */
    @Override
    protected void bindTitle( View contentView ) {
        TextView titleText = (TextView) contentView.findViewById(R.id.tv_custom_dialog_title);
        // Set the custom title
        if (TextUtils.isEmpty(params.getSubtitle()) && params.getTitleResId() <= 0) {
            titleText.setVisibility(View.GONE);
            contentView.findViewById(R.id.v_custom_dialog_separator).setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(params.getSubtitle())) {
                titleText.setText(params.getSubtitle());
            }
            ImageView imageViewIcon = (ImageView) contentView.findViewById(R.id.tv_custom_dialog_title_icon);
            if (imageViewIcon != null) {
                if (params.getTitleResId() > 0) {
                    imageViewIcon.setVisibility(View.VISIBLE);
                    imageViewIcon.setImageDrawable(CompatUtils.getDrawableCompat(params.getTitleResId()));
                } else {
                    imageViewIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        // Taps are ignored unless the position lies within the adapter's count and its item is a
        // DialogRow. A row with a null action does nothing, and the dialog is not dismissed here.
        if (gridAdapter != null
                && position >= 0
                && position < gridAdapter.getCount()
                && gridAdapter.getItem(position) != null
                && gridAdapter.getItem(position) instanceof DialogRow) {
            DialogAction pressedActionPair = ((DialogRow) gridAdapter.getItem(position)).getAction();
            if (pressedActionPair != null) {
                pressedActionPair.onAction(CustomGridDialogFragment.this);
            }
        }
    }

    @Override
    public void onParamsUpdated( DialogOptions newParams ) {
        super.onParamsUpdated(newParams);

        // Updates are skipped, with a warning, while the fragment is not added or is detached.
        if (!isAdded() || isDetached()) {
            ReportManagerAPI.warn(tag, "invalid dialog state");
            return;
        }

        if (newParams != null && getView() != null) {
            // The field is replaced even when the grid view is not found, so a later onCreateView
            // binds the new adapter.
            gridAdapter = newParams.getAdapter();
            GridView gridView = (GridView) getView().findViewById(R.id.grid_dialog);
            if (gridView != null) {
                gridView.setAdapter(gridAdapter);
                gridView.setOnItemClickListener(this);
            }
            ReportManagerAPI.debug(tag, "update dialog options");
        }
    }
}
