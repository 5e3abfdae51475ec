package com.calmetra.wmc.calls.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Configuration;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryDefinitions;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.FragmentCallbacks;
import com.calmetra.wmc.components.TabUtils;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.utils.DeviceUtils;

/**
 * Class used to handle the Calls tab.
 */
public class CallsTab extends RelativeLayout implements HistoryAPI.EventHistoryReadyCallback,
        HistoryAPI.EventUnreadCountCallback, ConfigurationCache.ConfigurationListener,
        FragmentCallbacks {

    private boolean awaitingHistoryReady = false;

    /**
     * Constructor
     * @param context Context
     */
    public CallsTab(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     * @param context Context
     * @param attrs AttributeSet
     */
    public CallsTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor which invokes super(Context, AttributeSet, int)
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public CallsTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onShown() {
        if (!DeviceUtils.isTabletDevice()) {
            setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.5f));
        }
        ((TextView) findViewById(R.id.tv_tab_name)).setText(R.string.tab_calls);
        ImageView ivTabIcon = (ImageView) findViewById(R.id.iv_tab_icon);
        ivTabIcon.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.tabCallDialer));
    }

    @Override
    public void onHidden() {
        TabUtils.showTab((FragmentActivity) getContext(), "Calls");
    }

    @Override
    public void onCancelled() {
        if (!HistoryAPI.getHistoryReady()) {
            awaitingHistoryReady = true;
            HistoryAPI.subscribeEventHistoryReady(this);
        } else {
            ConfigurationCache.INSTANCE.addListener(this);
            HistoryAPI.subscribeFilteredEventUnreadCount(this, HistoryDefinitions.UnreadCountType.ALL);
            updateCounter();
        }
    }

    @Override
    public void onFinished() {
        awaitingHistoryReady = false;
        HistoryAPI.unsubscribeEventHistoryReady(this);
        HistoryAPI.unsubscribeFilteredEventUnreadCount(this);
        ConfigurationCache.INSTANCE.removeListener(this);
    }

    @Override
    public void onEventHistoryReady(boolean ready) {
        if (awaitingHistoryReady) {
            awaitingHistoryReady = false;
            onCancelled();
        }
    }

    @Override
    public void onConfigurationUpdated(Configuration configuration, boolean completeListUpdated) {
        ReportManagerAPI.debug("CallsTab", "onConfigurationUpdated");
        updateCounter();
    }

    @Override
    public void onEventUnreadCount(HistoryDefinitions.UnreadCountType unreadCountType,
            long unreadCount) {
        ReportManagerAPI.debug("CallsTab",
                "onEventUnreadCount. unreadCountType=" + unreadCountType + "; count=" + unreadCount);
        updateCounter();
    }

    private void updateCounter() {
        long totalCount = (int) HistoryAPI.getEntryTypeUnreadCounter(
                HistoryDefinitions.UnreadCountType.ALL, 4L);
        ReportManagerAPI.debug("CallsTab", "updateCounter. totalCount=" + totalCount);
        if (getContext() != null) {
            ((Activity) getContext()).runOnUiThread(
                    new TabNotificationRunnable(this, totalCount));
        }
    }
}
