/*
 * Fills in the KitKat SMS banner once the rollout bar has inflated its layout. It sets the
 * banner's text, its theme-based text style and its background colour. Taps go to a
 * KitKatBannerClickListener, which reaches the chat list fragment through this object.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.rolloutbar.RolloutBarInfo;
import com.calmetra.wmc.utils.CompatUtils;

/**
 * KitKat view callback.
 */
class KitKatBannerListener implements RolloutBarInfo.ViewCallback
{
    final ChatListFragment fragment;

    KitKatBannerListener(ChatListFragment fragment)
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
            ((TextView) view).setText(R.string.actionbar_rollout_kitkat_sms);
            ((TextView) view).setTextAppearance(
                    fragment.getActivity(),
                    BaseActivity.getThemeAttributeResourceId(R.attr.textViewChatTopBanner));

            view.setBackgroundColor(CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.chatTopBannerBackgroundColor)));
            view.setOnClickListener(new KitKatBannerClickListener(this));
        }
    }
}
