package obfuscated;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.singtel.wavee.release.R;

/**
 * Dialog that shows the rows of a given adapter, each click going to the given listener.
 */
public class PopupDialog extends CustomDialogFragment {

    /**
     * Adapter holding the rows of the popup
     */
    private BaseAdapter adapter;
    /**
     * Listener called when a row is clicked
     */
    private AdapterView.OnItemClickListener itemClickListener;

    public PopupDialog() {
        super();
        tag = "PopupDialog";
    }

    /**
     * Constructor; without an adapter the one set in the params is used.
     *
     * @param params            dialog parameters
     * @param adapter           adapter with the rows, may be null
     * @param itemClickListener row click listener, may be null
     */
    public PopupDialog(DialogOptions params, BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener) {
        super(params);
        tag = "PopupDialog";
        this.adapter = adapter != null ? adapter : params.getAdapter();
        this.itemClickListener = adapter != null ? itemClickListener : params.getItemClickListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        if (params != null && adapter != null) {
            ListView optionsView = (ListView) contentView.findViewById(R.id.lv_custom_dialog_options);
            optionsView.setVisibility(View.VISIBLE);
            optionsView.setAdapter(adapter);
            optionsView.setOnItemClickListener(itemClickListener);
            contentView.findViewById(R.id.sv_view).setVisibility(View.GONE);
        }
        return contentView;
    }
}
