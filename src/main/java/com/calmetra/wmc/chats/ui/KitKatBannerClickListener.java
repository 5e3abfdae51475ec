/*
 * Handles taps on the KitKat SMS banner. If the app is not the default SMS app, it asks
 * KitKatHelper to make it the default. It logs which case applied, then dismisses the
 * KITKAT_SMS_INFO category from the top rollout bar. The fragment is reached through the
 * KitKatBannerListener that created this listener.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.components.rolloutbar.RolloutBar;
import com.calmetra.wmc.components.rolloutbar.RolloutBarInfo;

/**
 * Click listener for the KitKat banner.
 */
class KitKatBannerClickListener implements View.OnClickListener
{
    final KitKatBannerListener bannerListener;

    KitKatBannerClickListener(KitKatBannerListener bannerListener)
    {
        this.bannerListener = bannerListener;
    }

    @Override
    public void onClick(View view)
    {
        // The check uses the fragment's activity, which the setDefaultSmsApp request below also
        // receives.
        boolean isDefaultApp = KitKatHelper.isDefaultSmsApp(bannerListener.fragment.activity);

        if (!isDefaultApp)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, bannerListener.fragment.TAG, "Is not default app");
            // Application is not default
            // so try to make it default
            KitKatHelper.setDefaultSmsApp(bannerListener.fragment.activity);
        }
        else
        {
            // The log text shows that this branch also covers devices older than KitKat, where no
            // request is made.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, bannerListener.fragment.TAG, "Is default app or pre-kitkat");
        }

        // Hide rollout bar after click
        ((RolloutBar) bannerListener.fragment.getView().findViewById(
                R.id.rb_top)).dismiss(RolloutBarInfo.BarCategory.KITKAT_SMS_INFO
                .ordinal());
    }
}
