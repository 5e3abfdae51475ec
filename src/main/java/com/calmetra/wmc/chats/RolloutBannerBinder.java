/*
 * Styles the inflated rollout banner as a tappable text bar about default SMS handling. It sets
 * its text, themed appearance and background colour, then attaches a click listener that reads
 * back this binder's activity and view id.
 */
package com.calmetra.wmc.chats;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.rolloutbar.RolloutBarInfo;
import com.calmetra.wmc.utils.CompatUtils;

final class RolloutBannerBinder implements RolloutBarInfo.ViewCallback {

    /**
     * Both fields are read directly by RolloutBannerClickListener; viewId is the RolloutBar it
     * looks up to dismiss.
     */
    final Activity activity;
    final int viewId;

    RolloutBannerBinder(Activity activity, int viewId) {
        this.activity = activity;
        this.viewId = viewId;
    }

    @Override
    public void onLayoutInflated(View v) {
        // Skips binding once the activity is gone or finishing.
        if (activity == null || activity.isFinishing()) return;
        // Assumes the inflated banner layout is itself a TextView.
        TextView textView = (TextView) v;
        textView.setText(R.string.actionbar_rollout_kitkat_sms);
        textView.setTextAppearance(activity, BaseActivity.getThemeAttributeResourceId(R.attr.textViewChatTopBanner));
        v.setBackgroundColor(CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.chatTopBannerBackgroundColor)));
        // The listener keeps a reference to this binder to reach its activity and viewId when
        // clicked.
        v.setOnClickListener(new RolloutBannerClickListener(this));
    }
}
