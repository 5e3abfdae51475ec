/*
 * Provides the row that fetches older messages in a chat. The mode is read from the
 * "load_more_mode" setting once, when the class loads, with AUTO as the fallback. In AUTO mode
 * every bind shows the loading text and spinner and asks the chat fragment for more messages
 * straight away. In BUTTON mode a bind only attaches a LoadMoreClickListener, which does the same
 * work when the row is tapped.
 */
package com.calmetra.wmc.chats.object;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.chats.ui.ChatAdapter;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.Date;

import obfuscated.AppModuleManager;

/**
 * Implementation of the load more entry view
 */
@SuppressWarnings("WeakerAccess")
public class LoadMoreEntry extends BaseMessageEntry {

    private enum LoadMoreMode {
        BUTTON, AUTO
    }

    /**
     * Static, so every instance shares one mode, and a later change to the setting is not seen
     * while the class stays loaded. AUTO is passed as the value to use when the setting gives no
     * match.
     */
    private static LoadMoreMode loadMoreMode
            = AppUtils.getEnumByName(LoadMoreMode.class,
            AppModuleManager.getInstance().getArgument(
                    "Recent",
                    "load_more_mode"),
            LoadMoreMode.AUTO);

    // Gives the click listener access to the private loading routine
    static void dispatchShowLoading(LoadMoreEntry entry, TextView loadMore, View progressBar) {
        entry.showLoading(loadMore, progressBar);
    }

    public LoadMoreEntry(ChatFragment chatView) {
        super(chatView);
        logTag = "MessageLoadMore";
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent,
            LayoutInflater inflater, ChatAdapter adapter) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.recent_load_more_item, parent, false);
        }

        View progressBar = ViewCacheUtils.findViewCached(view, R.id.pb_spinner);
        TextView loadMore = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_load_more);

        // In AUTO mode the load runs on every bind, for example each time the row scrolls back
        // into view.
        switch (loadMoreMode) {
            case BUTTON:
                setupClick(view, loadMore, progressBar);
                break;
            case AUTO:
                showLoading(loadMore, progressBar);
                break;
        }

        return view;
    }

    @Override
    protected View createContainer(View messageContainer) {
        return null;
    }

    private void setupClick(View view, TextView loadMore, View progressBar) {
        view.setOnClickListener(new LoadMoreClickListener(this, loadMore, progressBar));
    }

    private void showLoading(TextView loadMore, View progressBar) {
        // Both views are null-checked, so the load request is still made if either one is absent
        // from the layout.
        if (loadMore != null) {
            loadMore.setText(chatView.getString(R.string.recent_loading_more));
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // The request is made after the views are updated, so the row already shows the loading
        // state.
        loadMore();
    }

    private void loadMore() {
        // Guards against an entry with no chat fragment, in which case the tap or bind requests
        // nothing.
        if (chatView != null) {
            chatView.loadMoreMessages();
        }
    }

    @Override
    public int getViewType() {
        return EntryType.MESSAGE_ENTRY_LOAD_MORE.ordinal();
    }

    @Override
    public Date getEntryDate() {
        return getDisplayDate();
    }
}
