/*
 * Handles a tap on the activate-service banner by passing the fragment's activity to
 * MultipleClients.handleMultipleClients, then hiding the top rollout bar.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.components.rolloutbar.RolloutBar;
import com.calmetra.wmc.utils.MultipleClients;

class ActivateServiceClickListener implements View.OnClickListener
{
    final ActivateServiceBannerListener listener;

    ActivateServiceClickListener(ActivateServiceBannerListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View view)
    {
        // The hide step below expects the fragment's view to still exist when the click arrives.
        MultipleClients.handleMultipleClients(listener.fragment.activity);
        // Hide rollout bar after click
        ((RolloutBar) listener.fragment.getView().findViewById(R.id.rb_top)).hide();
    }
}
