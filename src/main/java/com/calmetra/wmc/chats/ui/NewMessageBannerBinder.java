/*
 * Fills in the new-message rollout banner once its layout is inflated. The view, cast to TextView,
 * gets the new-message text and the themed banner text style and background. Tapping it collapses
 * input and scrolls to the bottom through ScrollToBottomClickListener. Nothing is set when the
 * fragment is not added, or its activity is missing or finishing.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.rolloutbar.RolloutBarInfo;
import com.calmetra.wmc.utils.CompatUtils;

class NewMessageBannerBinder implements RolloutBarInfo.ViewCallback {

    final ChatFragment fragment;

    NewMessageBannerBinder(ChatFragment chatFragment) {
        fragment = chatFragment;
    }

    // View callback
    @Override
    public void onLayoutInflated(View view) {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing() || !fragment.isAdded()) {
            return;
        }
        ((TextView) view).setText(R.string.chat_new_message_text);
        ((TextView) view).setTextAppearance(fragment.getActivity(), BaseActivity
                .getThemeAttributeResourceId(R.attr.textViewChatTopBanner));

        view.setBackgroundColor(CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr
                .chatTopBannerBackgroundColor)));

        // The listener keeps this binder so it can reach the fragment on tap.
        view.setOnClickListener(new ScrollToBottomClickListener(this));
    }
}
