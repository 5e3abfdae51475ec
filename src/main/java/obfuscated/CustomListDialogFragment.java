/*
 * Shows a list of DialogRow options in the base custom dialog layout, with optional key/value info
 * rows, a header and footer view, and a window position taken from the options. The rows are
 * copied into a CustomDialogAdapter at construction. The adapter gets its context in
 * onActivityCreated, before the base class call. onParamsUpdated replaces the rows only when the
 * new list has the same size. A tap that has an action dismisses the dialog and then runs that
 * action.
 */
package obfuscated;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.themes.ThemesManager;
import com.calmetra.wmc.utils.AppUtils;

import java.util.List;

/**
 * Dialog used to display a list of options.
 */
public class CustomListDialogFragment extends CustomDialogFragment implements AdapterView.OnItemClickListener {
    /**
     * The options adapter attached to the options list view
     */
    private CustomDialogAdapter optionsAdapter;

    public CustomListDialogFragment() {
        super();
        tag = "CustomListDialog";
        optionsAdapter = new CustomDialogAdapter();
    }

    /**
     * Constructor used to pass a pre-built DialogOptions to the dialog
     *
     * @param params dialog parameters
     */
    public CustomListDialogFragment( DialogOptions params ) {
        super(params);
        tag = "CustomListDialog";

        // The style is set in the constructor so it is in place before the dialog is created.
        if (params.hasShadow()) {
            // override the dialog theme with the current theme's dialog style
            setStyle(DialogFragment.STYLE_NO_FRAME, ThemesManager.getInstance().getDialogTheme());
        }

        optionsAdapter = new CustomDialogAdapter();
        // A null or empty item list leaves the adapter empty. Rows are copied in order, so adapter
        // position i holds item i.
        if (params.getItems() != null && !params.getItems().isEmpty()) {
            for (DialogRow newItem : params.getItems()) {
                optionsAdapter.addItem(newItem);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        // A recreated dialog has no params and is dismissed in onResume.
        if (params == null) {
            return contentView;
        }

        // Apply the info pairs
        if (params.getPairs() != null && !params.getPairs().isEmpty()) {
            LinearLayout infoContainer = (LinearLayout) contentView.findViewById(R.id.ll_custom_dialog_info_container);
            // The separator is shown only when there is at least one pair, and each pair becomes a
            // key/value row appended to the info container.
            contentView.findViewById(R.id.v_custom_dialog_info_separator).setVisibility(View.VISIBLE);
            for (Pair<String, String> infoItem : params.getPairs()) {
                LinearLayout dialogInfoRow = (LinearLayout) inflater.inflate(R.layout.custom_dialog_info_row, null);
                ((TextView) dialogInfoRow.findViewById(R.id.ll_custom_dialog_info_key)).setText(infoItem.first);
                ((TextView) dialogInfoRow.findViewById(R.id.ll_custom_dialog_info_value)).setText(infoItem.second);
                infoContainer.addView(dialogInfoRow);
            }
        }

        ListView optionsView = (ListView) contentView.findViewById(R.id.lv_custom_dialog_options);
        optionsView.setVisibility(View.VISIBLE);

        // -1.0 means unset. Any other value is read as a list width in dp and converted to pixels.
        if (params.getDimAmount() != -1.0f) {
            LinearLayout.LayoutParams optionsViewParams = (LinearLayout.LayoutParams) optionsView.getLayoutParams();
            optionsViewParams.width = (int) AppUtils.dpToPx(params.getDimAmount());
            optionsView.setLayoutParams(optionsViewParams);
        }

        if (params.getFooterView() != null) {
            // The header and footer are added as non-selectable views before setAdapter, and they
            // shift the positions that onItemClick sees.
            optionsView.addHeaderView(params.getFooterView(), null, false);
        }

        // The custom view acts as the footer view
        if (params.getCustomView() != null) {
            optionsView.addFooterView(params.getCustomView(), null, false);
        }

        optionsView.setAdapter(optionsAdapter);
        optionsView.setOnItemClickListener(this);

        contentView.findViewById(R.id.sv_view).setVisibility(View.GONE);

        applyWindowPosition();

        return contentView;
    }

    /**
     * Sets window gravity and offsets from the options, where -1 means unset. Stacked forces right
     * gravity and wrap-content forces left, each with an x offset in which the later gravity value
     * overrides the earlier one. Cancelable then adds top gravity and cancel-on-touch-outside adds
     * bottom, each with its own y offset.
     */
    private void applyWindowPosition() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

            if (this.params.isStacked()) {
                // force gravity
                params.gravity = Gravity.RIGHT;

                if (this.params.getMaxHeight() != -1) {
                    params.x = this.params.getMaxHeight();
                }

                if (this.params.getGravity() != -1) {
                    params.x = this.params.getGravity();
                }
            } else if (this.params.isWrapContent()) {
                // force left gravity
                params.gravity = Gravity.LEFT;
                if (this.params.getMinHeight() != -1) {
                    params.x = this.params.getMinHeight();
                }

                if (this.params.getGravity() != -1) {
                    // x is moved back by the list width in pixels; for example, a value of 300
                    // with a width that converts to 100 px gives x = 200.
                    params.x = this.params.getGravity() - (int) AppUtils.dpToPx(this.params.getDimAmount());
                }
            }

            if (this.params.isCancelable()) {
                // force top gravity
                params.gravity = params.gravity | Gravity.TOP;
                if (this.params.getIconResId() != -1) {
                    params.y = this.params.getIconResId();
                }
            } else if (this.params.isCancelOnTouchOutside()) {
                // force bottom gravity
                params.gravity = params.gravity | Gravity.BOTTOM;
                if (this.params.getMaxWidth() != -1) {
                    params.y = this.params.getMaxWidth();
                }
            }
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        // attachContext sets the context and inflater that the adapter's getView and icon code
        // use, so it must run before any row is bound.
        optionsAdapter.attachContext(WmcApplication.getContext());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        ListView optionsView = (ListView) getDialog().findViewById(R.id.lv_custom_dialog_options);
        // positions cover the header views, the options and the footer views
        int itemsCount = optionsAdapter.getCount() + optionsView.getHeaderViewsCount();

        // For example, one header, three options and one footer give itemsCount 4 and accept
        // positions 0 to 4.
        if (position < optionsView.getFooterViewsCount() + itemsCount) {
            DialogAction pressedActionPair = ((DialogRow) parent.getItemAtPosition(position)).getAction();
            // if no action, this item is not functional
            if (pressedActionPair != null) {
                // call the dismiss first and then the action
                super.dismiss();
                pressedActionPair.onAction(CustomListDialogFragment.this);
            }
        }
    }

    @Override
    public void onParamsUpdated( DialogOptions newParams ) {
        super.onParamsUpdated(newParams);

        if (!isAdded() || isDetached()) {
            ReportManagerAPI.warn(tag, "invalid dialog state");
            return;
        }

        // Rows are replaced only when the new list has as many rows as the adapter. For example, 3
        // shown rows and 4 new rows skip the update and leave the list unchanged.
        if (newParams != null
                && newParams.getItems() != null
                && newParams.getItems().size() == optionsAdapter.getCount()) {
            List<DialogRow> newRowsList = newParams.getItems();
            optionsAdapter.clearItems();
            for (DialogRow newRow : newRowsList) {
                optionsAdapter.addItem(newRow);
            }
            // The context is refreshed to the current activity before notifyDataSetChanged redraws
            // the rows.
            optionsAdapter.attachContext(getActivity());
            optionsAdapter.notifyDataSetChanged();
            ReportManagerAPI.debug(tag, "update dialog options");
        }
    }
}
