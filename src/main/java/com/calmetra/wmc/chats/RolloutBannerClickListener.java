/*
 * Handles taps on the rollout banner. It asks to become the default SMS app if it is not already,
 * then dismisses the KITKAT_SMS_INFO category on the RolloutBar found by the binder's view id.
 */
package com.calmetra.wmc.chats;

import android.view.View;

import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.components.rolloutbar.RolloutBar;
import com.calmetra.wmc.components.rolloutbar.RolloutBarInfo;

class RolloutBannerClickListener implements View.OnClickListener {

    final RolloutBannerBinder owner;

    RolloutBannerClickListener(RolloutBannerBinder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(android.view.View view) {
        // The default-SMS request is made only when needed; dismissal below happens either way.
        if (!KitKatHelper.isDefaultSmsApp(owner.activity)) {
            KitKatHelper.setDefaultSmsApp(owner.activity);
        }
        // A null lookup means the bar is not in the current layout, so nothing is dismissed.
        RolloutBar rolloutBar = (RolloutBar) owner.activity.findViewById(owner.viewId);
        if (rolloutBar != null) {
            rolloutBar.dismiss(RolloutBarInfo.BarCategory.KITKAT_SMS_INFO.ordinal());
        }
    }
}
