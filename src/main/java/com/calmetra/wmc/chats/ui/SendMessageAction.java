/*
 * Dialog action that resends a message's content with the default XMS technology from TechUtils.
 * When SMS intercept is enabled, sending goes ahead only if the app is the default SMS app. If it
 * is not, nothing is sent and the fragment shows its KitKat SMS rollout prompt instead. After any
 * successful send, the original item is deleted.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.object.BaseMessageEntry;

import obfuscated.DialogAction;

class SendMessageAction implements DialogAction
{
    final ChatFragment fragment;
    final ChatMessage message;
    final BaseMessageEntry item;

    SendMessageAction
            (final ChatFragment fragment, final ChatMessage message, final BaseMessageEntry item)
    {
        this.fragment = fragment;
        this.message = message;
        this.item = item;
    }

    @Override
    public void onAction(final DialogFragment dialog)
    {
        if (CapabilityFlags.isSmsInterceptEnabled())
        {
            if (KitKatHelper.isDefaultSmsApp(fragment.getActivity()))
            {
                // The rollout prompt is hidden before sending, since the app already holds the
                // default SMS role.
                fragment.hideKitKatSmsRollout();
                if (fragment.messageSender
                        .sendMessage(message.getContent(), TechUtils.getDefaultXmsTech()))
                {
                    fragment.deleteMessage(item);
                }
            }
            else
            {
                ReportManagerAPI.info(fragment.TAG, "sendMessage. Application is not the default SMS app. Discarding message.");
                fragment.showKitKatSmsRollout();
            }
        }
        else
        {
            // With intercept disabled, there is no default-app check and the message is sent
            // directly.
            if (fragment.messageSender.sendMessage(message.getContent(), TechUtils.getDefaultXmsTech()))
            {
                fragment.deleteMessage(item);
            }
        }
    }
}
