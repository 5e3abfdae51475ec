/*
 * Fills in the activate-service banner once the rollout bar has inflated its layout. It sets the
 * banner's text, its theme-based text style and its background colour. Taps go to an
 * ActivateServiceClickListener, which holds this object to reach the chat list fragment.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.rolloutbar.RolloutBarInfo;
import com.calmetra.wmc.utils.CompatUtils;

class ActivateServiceBannerListener implements RolloutBarInfo.ViewCallback
{
    final ChatListFragment fragment;

    ActivateServiceBannerListener(ChatListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutInflated(View view)
    {
        // Styling is skipped if the fragment is detached or its activity is missing or finishing,
        // because setTextAppearance is given that activity.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && fragment.isAdded())
        {
            ((TextView) view).setText(R.string.actionbar_rollout_activate_service);
            ((TextView) view).setTextAppearance(
                    fragment.getActivity(),
                    BaseActivity.getThemeAttributeResourceId(R.attr.textViewChatTopBanner));

            view.setBackgroundColor(CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.chatTopBannerBackgroundColor)));
            view.setOnClickListener(new ActivateServiceClickListener(this));
        }
    }
}
