package com.calmetra.wmc.chats.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryDefinitions;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.FragmentCallbacks;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.components.TabUtils;
import com.calmetra.wmc.utils.DeviceUtils;

/**
 * Class used to handle the Recent tab: its name, icon and the badge with the number of unread
 * conversation entries (calls are counted on the Calls tab).
 */
public class RecentTab extends RelativeLayout implements HistoryAPI.EventHistoryReadyCallback,
        HistoryAPI.EventUnreadCountCallback, FragmentCallbacks {

    /**
     * Entry type of calls in the history.
     */
    private static final long ENTRY_TYPE_CALL = 4L;

    private boolean awaitingHistoryReady = false;

    public RecentTab(Context context) {
        this(context, null);
    }

    public RecentTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onShown() {
        if (!DeviceUtils.isTabletDevice()) {
            setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.5f));
        }
        ((TextView) findViewById(R.id.tv_tab_name)).setText(R.string.tab_chat);
        ((ImageView) findViewById(R.id.iv_tab_icon)).setImageResource(android.R.drawable.sym_action_chat);
    }

    @Override
    public void onHidden() {
        TabUtils.showTab((FragmentActivity) getContext(), "Recent");
    }

    @Override
    public void onCancelled() {
        if (!HistoryAPI.getHistoryReady()) {
            awaitingHistoryReady = true;
            HistoryAPI.subscribeEventHistoryReady(this);
        } else {
            HistoryAPI.subscribeFilteredEventUnreadCount(this, ChatUtils.getUnreadCountType());
            updateCounter();
        }
    }

    @Override
    public void onFinished() {
        awaitingHistoryReady = false;
        HistoryAPI.unsubscribeEventHistoryReady(this);
        HistoryAPI.unsubscribeFilteredEventUnreadCount(this);
    }

    @Override
    public void onEventHistoryReady(boolean ready) {
        if (awaitingHistoryReady) {
            awaitingHistoryReady = false;
            onCancelled();
        }
    }

    @Override
    public void onEventUnreadCount(HistoryDefinitions.UnreadCountType unreadCountType, long unreadCount) {
        ReportManagerAPI.debug("RecentTab",
                "onEventUnreadCount. unreadCountType=" + unreadCountType + "; count=" + unreadCount);
        updateCounter();
    }

    private void updateCounter() {
        HistoryDefinitions.UnreadCountType type = ChatUtils.getUnreadCountType();
        long totalCount = HistoryAPI.getUnreadCount(type) - HistoryAPI.getEntryTypeUnreadCounter(type, ENTRY_TYPE_CALL);
        ReportManagerAPI.debug("RecentTab", "updateCounter. totalCount=" + totalCount);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new TabNotificationRunnable(this, totalCount));
        }
    }
}
