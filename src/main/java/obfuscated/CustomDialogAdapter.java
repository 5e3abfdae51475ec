package obfuscated;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.CompatUtils;

import java.util.ArrayList;

/**
 * Adapter for the rows of the custom dialogs
 */
public  class CustomDialogAdapter extends BaseAdapter {

    /**
     * Each type has its own submenu layout and is stored as the view tag to decide recycling.
     */
    public enum  RowType {
        ROW_ITEM,
        ROW_STATE
    }

    private ArrayList<DialogRow> items;
    private int maxLines;
    private TextUtils.TruncateAt ellipsize;
    private Context context;
    private LayoutInflater inflater;
    private int viewType;

    /**
     * A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException from the ArrayList.
     */
    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    /**
     * Create a new adapter with a specific view type
     *
     * @param viewType 3 binds submenu rows, any other value binds option rows
     */
    public CustomDialogAdapter( int viewType ) {
        items = new ArrayList<DialogRow>();
        // -1 means text views keep the line settings from their layout.
        maxLines = -1;
        ellipsize = null;
        this.viewType = viewType;
    }

    /**
     * Create a new adapter with the default view type, which binds option rows
     */
    public CustomDialogAdapter() {
        // Any value other than 3 binds option rows.
        this(1);
    }

    /**
     * Add a new item to the list
     *
     * @param item the new item to add
     */
    public void addItem( DialogRow item ) {
        items.add(item);
    }

    /**
     * Set the text display layout settings
     *
     * @param maxLines the maximum number of lines to be displayed
     * @param ellipsize style of ellipsize
     */
    public void setTextStyle( int maxLines, TextUtils.TruncateAt ellipsize ) {
        this.maxLines = maxLines;
        this.ellipsize = ellipsize;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Retrieve the item at a specific position
     *
     * @param groupPosition the item position in the adapter
     * @return the item at groupPosition
     */
    public DialogRow getItemAt( int groupPosition ) {
        return items.get(groupPosition);
    }

    @Override
    public long getItemId( int i ) {
        return i;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        DialogRow item = getItemAt(position);
        // Only 3 selects the submenu layouts. Every other value uses the option layout.
        if (viewType == 3) {
            return bindRow(convertView, parent, item);
        }

        return bindOption(convertView, parent, item);
    }

    private View bindRow( View convertView, ViewGroup parent, DialogRow item ) {
        View v = convertView;

        // A recycled view is reused only when its tag matches the row type, since the two submenu
        // layouts differ. Enum constants are singletons, so a reference comparison is enough.
        if (v == null || item.getRowType() != v.getTag()) {
            v = inflateRow(convertView, parent, item);
        }

        TextView mainText = (TextView) v.findViewById(R.id.tv_dialog_main_text);
        mainText.setText(item.getTitle());
        applyTextStyle(mainText);

        if (item.getRowType() == RowType.ROW_STATE) {
            View sessionState = v.findViewById(R.id.iv_session_state);
            sessionState.setVisibility(View.VISIBLE);
            // A Drawable icon takes precedence over iconRes. With neither, the state view is
            // hidden.
            if (item.getIcon() != null) {
                CompatUtils.setBackgroundCompat(sessionState, item.getIcon());
            } else if (item.getIconRes() != 0) {
                sessionState.setBackgroundResource(item.getIconRes());
            } else {
                sessionState.setVisibility(View.GONE);
            }
        }

        // loading progress bar
        View loadingBar = v.findViewById(R.id.pb_loading);
        if (loadingBar != null) {
            if (item.isLoading()) {
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                loadingBar.setVisibility(View.GONE);
            }
        }

        // Rows without an action are shown disabled.
        mainText.setEnabled(item.getAction() != null);
        v.setEnabled(item.getAction() != null);
        return v;
    }

    /**
     * Uses the inflater from attachContext, which must have been called first.
     */
    private View inflateRow( View convertView, ViewGroup parent, DialogRow item ) {
        View row = convertView;
        switch (item.getRowType()) {
            case ROW_ITEM:
                row = inflater.inflate(R.layout.custom_dialog_submenu_item, parent, false);
                break;
            case ROW_STATE:
                row = inflater.inflate(R.layout.custom_dialog_submenu_state, parent, false);
                break;
        }
        // The tag lets bindRow check whether a recycled view fits the row type.
        row.setTag(item.getRowType());
        return row;
    }

    private View bindOption( View convertView, ViewGroup parent, DialogRow item ) {
        // The inflater comes from the parent's context, but icon rows still need the context field
        // set by attachContext.
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_dialog_option, parent, false);
        }

        TextView mainText = (TextView) convertView.findViewById(R.id.tv_dialog_main_text);
        mainText.setText(item.getTitle());
        applyTextStyle(mainText);

        int iconSize = 0;
        // Set the icon for this option
        if (item.getIcon() != null) {
            // Icons are scaled to custom_dialog_option_icon_size, and a Drawable icon wins over
            // iconRes.
            iconSize = context.getResources().getDimensionPixelSize(R.dimen.custom_dialog_option_icon_size);
            mainText.setCompoundDrawablesWithIntrinsicBounds(BitmapUtils.toBitmapDrawable(item.getIcon(), iconSize, context), null, null, null);
        } else if (item.getIconRes() != -1 && item.getIconRes() != 0) {
            iconSize = context.getResources().getDimensionPixelSize(R.dimen.custom_dialog_option_icon_size);
            mainText.setCompoundDrawablesWithIntrinsicBounds(BitmapUtils.toBitmapDrawable(CompatUtils.getDrawableCompat(item.getIconRes()), iconSize, context), null, null, null);
        } else {
            // Cleared because a recycled view may still hold the previous row's icon.
            mainText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        TextView rejectItem = (TextView) convertView.findViewById(R.id.tv_dialog_secondary_text);

        // secondary text
        if (item.getSubtitle() != null && item.getSubtitle().length() > 0) {
            rejectItem.setText(item.getSubtitle());
            rejectItem.setVisibility(View.VISIBLE);
        } else {
            rejectItem.setVisibility(View.GONE);
        }

        mainText.setEnabled(item.getAction() != null);
        convertView.setEnabled(item.getAction() != null);

        // loading progress bar
        View loadingBar = convertView.findViewById(R.id.pb_loading);
        if (loadingBar != null) {
            if (item.isLoading()) {
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                loadingBar.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Apply the line limit and ellipsize settings to the text
     * @param textView view to be altered
     */
    private void applyTextStyle( TextView textView ) {
        if (maxLines != -1) {
            // A value of 1 also switches to single-line mode. A null ellipsize leaves the current
            // truncation.
            textView.setSingleLine(maxLines == 1);
            textView.setMaxLines(maxLines);
            if (ellipsize != null) {
                textView.setEllipsize(ellipsize);
            }
        }
    }

    /**
     * Reset the contents of the items list
     */
    public void clearItems() {
        // Replaces the list instead of clearing it. The caller must call notifyDataSetChanged.
        items = new ArrayList<DialogRow>();
    }

    /**
     * Attach to a new context.
     *
     * @param newContext the new context
     */
    public void attachContext( Context newContext ) {
        // The context resolves icon sizes, and the inflater builds the submenu rows.
        context = newContext;
        inflater = (LayoutInflater) newContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
