/*
 * Fills in a rollout banner once its layout is inflated. The view, cast to TextView, gets the
 * group-chat no-display notice, the themed banner text style and the themed banner background
 * colour, and no click handler. It returns early when the fragment has no activity, its activity
 * is finishing, or the fragment is not added. The text appearance needs a live activity.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.rolloutbar.RolloutBarInfo;
import com.calmetra.wmc.utils.CompatUtils;

class GroupChatBannerBinder implements RolloutBarInfo.ViewCallback {

    final ChatFragment fragment;

    GroupChatBannerBinder(ChatFragment chatFragment) {
        fragment = chatFragment;
    }

    // View callback
    @Override
    public void onLayoutInflated(View view) {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing() || !fragment.isAdded()) {
            return;
        }
        ((TextView) view).setText(R.string.group_chat_no_display_notification);
        ((TextView) view).setTextAppearance(fragment.getActivity(), BaseActivity
                .getThemeAttributeResourceId(R.attr.textViewChatTopBanner));

        view.setBackgroundColor(CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr
                .chatTopBannerBackgroundColor)));

        // A null listener leaves this notice with no tap action.
        view.setOnClickListener(null);
    }
}
