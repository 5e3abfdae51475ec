/*
 * Drives the my-number entry from the SIM card swap state and the service state. While the swap
 * state is not NONE, the item shows the new-number icon, and its custom bind queues a fullscreen
 * dialog that can resume the swap or keep the current SIM. Each onBind subscribes fresh
 * service-state and swap callbacks, kept by interface class in the map, and onDetach unsubscribes
 * the stored pair. The title is recomputed from both states every time it is resolved.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ServiceManagerAPI;
import com.dortatra.wcl.ServiceManagerData;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppUtils;

import java.util.Map;

import obfuscated.CustomItem;
import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;
import obfuscated.SettingsItem;

class SimSwapSettingItem extends CustomItem.CustomItemBehavior
{
    final MyNumberSettingFactory factory;
    /**
     * Holds at most one callback per key; the only keys used are StateChangedEventCallback.class
     * and SIMCardSwapStateChangedEventCallback.class.
     */
    final Map callbacks;

    SimSwapSettingItem(MyNumberSettingFactory factory, Map callbacks) {
        this.factory = factory;
        this.callbacks = callbacks;
    }

    @Override
    public boolean canRecycle()
    {
        // True exactly when the swap state is not NONE, the same test used by the icon and by
        // onCustomBind.
        return ServiceManagerAPI.getSIMCardSwapState() != ServiceManagerData.SIMCardSwapState.NONE;
    }

    @Override
    public void onCustomBind(Fragment fragment, BaseAdapter adapter, CustomItem item)
    {
        // With swap state NONE, the bind does nothing, so the dialog is queued only while a swap
        // state is set.
        if(ServiceManagerAPI.getSIMCardSwapState() == ServiceManagerData.SIMCardSwapState.NONE) {
            return;
        }

        // High priority and fullscreen. Activate resumes the swap through ActivateSimAction; Keep
        // existing only dismisses through KeepExistingSimAction.
        DialogOptions dialogConfig = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_HIGH)
                .setInputText("New SIM card")
                .setSubtitle(WmcApplication.getContext().getString(R.string.dialog_title_new_sim_card))
                .setPositiveButton(WmcApplication.getContext().getString(R.string.dialog_message_activate_new_number))
                .setFullscreen(true)
                .addButton(WmcApplication.getContext().getString(R.string.dialog_activate), DialogButton.ButtonType.BUTTON_POSITIVE, new ActivateSimAction(this))
                .addButton(WmcApplication.getContext().getString(R.string.dialog_keep_existing), DialogButton.ButtonType.BUTTON_NEGATIVE, new KeepExistingSimAction(this))
                .build();

        // Enqueue the dialog
        DialogManager.enqueue(dialogConfig);
    }



    @Override
    public int resolveIconResource(SettingsItem settingsItem)
    {
        if(ServiceManagerAPI.getSIMCardSwapState() != ServiceManagerData.SIMCardSwapState.NONE)
        {
            return BaseActivity.getThemeAttributeResourceId(R.attr.iconMoreNewNumber);
        }

        return super.resolveIconResource(settingsItem);
    }

    @Override
    public void onBind(Fragment fragment, BaseAdapter adapter)
    {
        // The pair an earlier bind stored is unsubscribed before it is replaced.
        onDetach();
        // Both callbacks capture this bind's fragment and adapter and hand them to
        // refreshAdapterOnUi on each event.
        ProvisioningStateCallback stateCallback = new ProvisioningStateCallback(this, fragment, adapter);
        SimSwapStateCallback simCallback = new SimSwapStateCallback(this, fragment, adapter);
        callbacks.put(ServiceManagerAPI.StateChangedEventCallback.class, stateCallback);
        callbacks.put(ServiceManagerAPI.SIMCardSwapStateChangedEventCallback.class, simCallback);
        // Both are stored before subscribing, so a later onDetach finds exactly the objects that
        // were registered.
        ServiceManagerAPI.subscribeStateChangedEvent(stateCallback);
        ServiceManagerAPI.subscribeSIMCardSwapStateChangedEvent(simCallback);
    }

    @Override
    public void onDetach()
    {
        // Entries are read but not removed from the map; the next onBind overwrites them.
        ServiceManagerAPI.StateChangedEventCallback stateCallback = (ServiceManagerAPI.StateChangedEventCallback) callbacks.get(ServiceManagerAPI.StateChangedEventCallback.class);
        ServiceManagerAPI.SIMCardSwapStateChangedEventCallback simCallback = (ServiceManagerAPI.SIMCardSwapStateChangedEventCallback) callbacks.get(ServiceManagerAPI.SIMCardSwapStateChangedEventCallback.class);
        ServiceManagerAPI.unsubscribeStateChangedEvent(stateCallback);
        ServiceManagerAPI.unsubscribeSIMCardSwapStateChangedEvent(simCallback);
    }

    @Override
    public String resolveTitle(SettingsItem settingsItem)
    {
        // Check swap state
        switch(ServiceManagerAPI.getSIMCardSwapState()) {
            case PENDING: return WmcApplication.getInstance().getString(R.string.provisioning_state_pending);
            default: {
                // Check service manager state
                switch(ServiceManagerAPI.getState()) {
                    case STATE_ENABLED: {
                        // Concatenate username and title
                        URI accountURI = AppUtils.getAccountUri();
                        String result = WmcApplication.getInstance().getString(settingsItem.getTitleResId());
                        if(null != accountURI) {
                            result += " " + accountURI.getUsername();
                        }

                        return result;
                    }

                    case STATE_INITIALIZING:
                    case STATE_DEINITIALIZING:
                    case STATE_CONFIGURING: return WmcApplication.getInstance().getString(R.string.provisioning_state_activating);
                    default: return WmcApplication.getInstance().getString(R.string.provisioning_state_pending);
                }
            }
        }
    }
}
