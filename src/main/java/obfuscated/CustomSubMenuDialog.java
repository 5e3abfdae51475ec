/*
 * Shows a list dialog whose rows come either from an adapter supplied in params or from a
 * CustomDialogAdapter filled with the option rows in params. onCreateView picks a layout based on
 * whether buttons exist, then positions the window in two passes: fixed gravity and action-bar
 * offsets first, then per-param overrides in applyWindowPosition. It also wires up the list and
 * the first button. The same adapter is used across the lifecycle: it gets the activity in
 * onActivityCreated, loses its rows in onDestroy and can be refilled in place by onParamsUpdated.
 * Tapping a row runs that row's action and dismisses the dialog.
 */
package obfuscated;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.DeviceUtils;

import java.util.List;

public class CustomSubMenuDialog extends CustomDialogFragment implements AdapterView.OnItemClickListener
{
    /**
     * Either the adapter from params or one built in the constructor; only a CustomDialogAdapter
     * is given a context, cleared or refilled, and any other adapter is left as it is.
     */
    private BaseAdapter adapter;

    public CustomSubMenuDialog()
    {
        tag = "CustomSubMenuDialog";
    }

    public CustomSubMenuDialog(DialogOptions dialogOptions)
    {
        super(dialogOptions);

        tag = "CustomSubMenuDialog";

        // A supplied adapter wins, and the list height, text style and items in params are then
        // not used.
        if (params.getAdapter() != null)
        {
            adapter = params.getAdapter();
        }
        else
        {
            CustomDialogAdapter customDialogAdapter = new CustomDialogAdapter(params.getListHeight());
            customDialogAdapter.setTextStyle(params.getMaxLines(), params.getEllipsize());
            // With null or empty items the built adapter stays empty and the list shows no rows.
            if (params.getItems() != null && !params.getItems().isEmpty())
            {
                for (DialogRow item : params.getItems())
                {
                    customDialogAdapter.addItem(item);
                }
            }

            adapter = customDialogAdapter;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        boolean hasButton = false;

        View customDialog;

        // A non-empty button list selects the layout variant with a button row; hasButton also
        // drives the position tweak and the button binding further down.
        if (params.getButtons() != null && !params.getButtons().isEmpty())
        {
            hasButton = true;

            customDialog = inflater.inflate(R.layout.custom_dialog_submenu_button, container);
        }
        else
        {
            customDialog = inflater.inflate(R.layout.custom_dialog_submenu, container);
        }

        // Full-screen dialogs ignore touches outside them; all others close on such a touch.
        getDialog().setCanceledOnTouchOutside(!params.isFullscreen());

        // A window feature has to be requested before the dialog gets its content view, and
        // DialogFragment sets that view after onCreateView returns, so this call must stay here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog at full brightness.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();


        // First placement pass. Cancelable plus wrap-content anchors the dialog top-left, one
        // action-bar height down and shifted right by the spinner position dimension; later steps
        // may still overwrite these values.
        if (params.isCancelable() && params.isWrapContent())
        {
            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
            wmlp.y = getResources().getDimensionPixelOffset(R.dimen.action_bar_default_height);
            wmlp.x = getResources().getDimensionPixelOffset(R.dimen.contact_list_filter_spinner_dialog_position_x);
        }
        else if (params.isCancelable())
        {
            // Cancelable only: anchored top-right, with y set to the action-bar height plus the
            // tab-bar height when the tab bar is visible on a non-tablet, otherwise plus 0. For
            // example, a 56 px action bar and a 48 px tab bar on a phone give y = 104.
            wmlp.gravity = Gravity.TOP | Gravity.RIGHT;

            int addition = 0;

            /* Action bar height plus an extra offset on non-tablet devices */
            wmlp.y = getResources().getDimensionPixelOffset(R.dimen.action_bar_default_height) + (TabNavActivity.isTabBarVisible() && !DeviceUtils.isTabletDevice() ? TabNavActivity.getTabBarHeight() : addition);
        }
        else if (params.isWrapContent())
        {
            wmlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            wmlp.y = getResources().getDimensionPixelOffset(R.dimen.action_bar_default_height);
            wmlp.x = getResources().getDimensionPixelOffset(R.dimen.contact_list_filter_spinner_dialog_position_x);
        }
        else if (params.isLoading())
        {
            // Loading dialogs sit bottom-centre and keep the window's existing x and y.
            wmlp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        }
        else
        {
            // Fallback: bottom-right, lifted by one action-bar height.
            wmlp.gravity = Gravity.BOTTOM | Gravity.RIGHT;

            wmlp.y = getResources().getDimensionPixelOffset(R.dimen.action_bar_default_height);
        }

        // tweaks for adding button
        if (hasButton)
        {
            // Button layouts drop any x offset from the branches above, and y uses the rounded
            // pixel size rather than the truncated offset.
            wmlp.x = 0;
            wmlp.y = getResources().getDimensionPixelSize(R.dimen.action_bar_default_height);
        }

        // The gravity and offsets only take effect on the window once the attributes are written
        // back.
        getDialog().getWindow().setAttributes(wmlp);

        //----LIST OPTIONS-----------------------------------------------//
        ListView lvOptions = (ListView) customDialog.findViewById(R.id.lv_custom_dialog_options);
        lvOptions.setVisibility(View.VISIBLE);
        lvOptions.setAdapter(adapter);
        // A caller-supplied click listener replaces onItemClick, so row actions and the dismiss
        // after them run only if that listener does them itself.
        lvOptions.setOnItemClickListener(params.getItemClickListener() != null ? params.getItemClickListener() : this);

        //----BUTTON-----------------------------------------------//
        LinearLayout llButton = (LinearLayout) customDialog.findViewById(R.id.ll_button);
        if (hasButton)
        {
            TextView buttonText = (TextView) customDialog.findViewById(R.id.tv_button_text);
            ImageView buttonIcon = (ImageView) customDialog.findViewById(R.id.iv_button_icon);
            // Only the first configured button is shown, even when more exist.
            DialogButton button = params.getButtons().get(0);
            buttonText.setText(button.getText().toUpperCase());
            buttonIcon.setBackgroundResource(button.getIconRes());

            // Without a listener the button row gets no click handler, and taps on it do nothing.
            if (button.getListener() != null)
            {
                llButton.setOnClickListener(new SubMenuButtonClickListener(this, button));
            }
        }

        // Runs after the first pass, so its param-driven gravity and offsets take precedence over
        // those set above.
        applyWindowPosition();

        bindBackground(customDialog);

        return customDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // The activity is attached to the built adapter before the base call runs.
        if (adapter instanceof CustomDialogAdapter)
        {
            ((CustomDialogAdapter) adapter).attachContext(getActivity());
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        // Only a CustomDialogAdapter has its rows cleared; any other adapter keeps its data.
        if (adapter instanceof CustomDialogAdapter)
        {
            ((CustomDialogAdapter) adapter).clearItems();
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position indexes the adapter's rows directly. A row without an action is ignored and
        // the dialog stays open.
        DialogRow item = ((CustomDialogAdapter) adapter).getItemAt(position);
        if (item.getAction() != null)
        {
            // The action receives this dialog before the dismiss, so it runs while the dialog is
            // still showing.
            item.getAction().onAction(this);
            super.dismiss();
        }
    }

    /**
     * Method to apply dialog position defined by params.
     */
    private void applyWindowPosition()
    {
        // Apply gravity in window
        final WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();

        // A stacked dialog replaces the first-pass gravity with RIGHT. A value of -1 leaves x
        // unchanged, and when both values are set getGravity() wins because it is applied last.
        if (params.isStacked())
        {
            wmlp.gravity = Gravity.RIGHT;

            if (params.getMaxHeight() != -1)
            {
                wmlp.x = params.getMaxHeight();
            }

            if (params.getGravity() != -1)
            {
                wmlp.x = params.getGravity();
            }
        }
        else if (params.isWrapContent())
        {
            wmlp.gravity = Gravity.LEFT;

            if (params.getMinHeight() != -1)
            {
                wmlp.x = params.getMinHeight();
            }

            if (params.getGravity() != -1)
            {
                // Example: getGravity() 200 and getDimAmount() 16 dp at 2x density give x = 200 -
                // 32 = 168.
                wmlp.x = params.getGravity() - (int) AppUtils.dpToPx(params.getDimAmount());
            }
        }

        // The vertical bit is ORed into whatever gravity is in place; when neither branch above
        // matched, that is the first-pass gravity, which may already carry a vertical bit.
        if (params.isCancelable())
        {
            wmlp.gravity |= Gravity.TOP;

            if (params.getIconResId() != -1)
            {
                wmlp.y = params.getIconResId();
            }
        }
        else if (params.isCancelOnTouchOutside())
        {
            // Not cancelable but closing on outside touch: bottom-anchored, with y from
            // getMaxWidth() unless it is -1.
            wmlp.gravity |= Gravity.BOTTOM;

            if (params.getMaxWidth() != -1)
            {
                wmlp.y = params.getMaxWidth();
            }
        }

        getDialog().getWindow().setAttributes(wmlp);
    }

    @Override
    public void onParamsUpdated(DialogOptions updatedParams)
    {
        super.onParamsUpdated(updatedParams);

        // Updates that arrive before the fragment is added or after it is detached are logged and
        // dropped.
        if (!isAdded() || isDetached())
        {
            ReportManagerAPI.warn(tag, "invalid dialog state");
            return;
        }

        if (updatedParams != null && updatedParams.getItems() != null)
        {
            List<DialogRow> items = updatedParams.getItems();

            // only update when the number of options stays the same
            if (items.size() == adapter.getCount())
            {
                CustomDialogAdapter customDialogAdapter = new CustomDialogAdapter(params.getListHeight());
                ((CustomDialogAdapter) adapter).clearItems(); // clear items
                // Example: an adapter with three rows and three new rows is emptied, refilled in
                // order and given the activity again; four new rows would be ignored.
                for (DialogRow item : items)
                {
                    ((CustomDialogAdapter) adapter).addItem(item);
                }
                ((CustomDialogAdapter) adapter).attachContext(getActivity());
                // Notifying the adapter makes the ListView redraw with the replaced rows.
                adapter.notifyDataSetChanged();
                ReportManagerAPI.debug(tag, "update dialog options");
            }
        }
    }
}
