package com.calmetra.wmc.blacklist;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.BlacklistAPI;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;

import obfuscated.AppModuleManager;
import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;

/**
 * Class responsible to handle block, unblock, check block status and query about blocked numbers.
 */
public class BlackListUtils
{
    /**
     * Displays a dialog with a message indicating that the service is blocked.
     *
     * @param uri           the URI that is blocked.
     * @param runnable      a runnable to execute after blocked participant is removed from blocked list.
     * @param serviceType   the selected {@link ServiceFeature}
     */
    public static void showBlockedDialog(URI uri, Runnable runnable, ServiceFeature serviceType)
    {
        String message = null;
        // In simple mode one generic message is shown for every service, and the Unblock button
        // then clears all tags for the number.
        if(AppModuleManager.getInstance().getBooleanArgument("Blacklist", "block_unblock_simple_mode_enable"))
        {
            message = COMLib.getContext().getString(R.string.contacts_dialog_blocked);
        }
        else
        {
            // This branch switches on serviceType, so a null service throws here.
            switch (serviceType)
            {
                case IM:
                case SMS:
                case SMS_BROADCAST:
                case GROUP_CHAT:
                    message = COMLib.getContext().getString(R.string.contacts_dialog_blocked_for_chat);
                    break;
                case FILE_TRANSFER:
                case SHARE:
                case GEOLOCATION_PUSH:
                    message = COMLib.getContext().getString(R.string.contacts_dialog_blocked_for_sharing);
                    break;
                case IP_VOICE_CALL:
                case IP_VOICE_CALL_BREAKOUT:
                    message = COMLib.getContext().getString(R.string.contacts_dialog_blocked_for_voip_calling);
                    break;
                case IP_VIDEO_CALL:
                case IP_VIDEO_CALL_BREAKOUT:
                    message = COMLib.getContext().getString(R.string.contacts_dialog_blocked_for_video_calling);
                    break;
                case CALL_COMPOSER:
                    message = COMLib.getContext().getString(R.string.contacts_dialog_blocked_for_voip_and_video_calling);
                    break;
                default:
                    // Only this fallback reads the uri's username, so here the uri must be
                    // non-null.
                    message = COMLib.getContext().getString(R.string.dialog_blocked_service_body, uri.getUsername());
                    break;
            }
        }

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "BlackListUtils", uri + " is blocked. Asking the user about removing this user from the blacklist");

        // The Unblock button carries the uri, runnable and service into UnblockDialogCallback,
        // which decides what gets cleared.
        DialogOptions conf = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Blocked service")
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.warningIcon))
                .setSubtitle(COMLib.getContext().getString(R.string.dialog_blocked_participant_title))
                .setPositiveButton(message)
                .addButton(COMLib.getContext().getString(R.string.contacts_dialog_unblock),
                        DialogButton.ButtonType.BUTTON_POSITIVE, new UnblockDialogCallback(uri, runnable, serviceType))
                .addButton(COMLib.getContext().getString(R.string.dialog_cancel),
                        DialogButton.ButtonType.BUTTON_NEGATIVE, new DialogDismissCallback())
                .build();
        DialogManager.enqueue(conf);
    }

    /**
     * Checks if contact is blocked..
     *
     * @param contact the contact to be checked
     * @return true if the phone number is blocked for any service
     */
    public static boolean isContactBlocked(Contact contact)
    {
        // A contact is blocked if any one of its numbers is blocked for any currently blockable
        // service. A contact with no numbers is never blocked.
        for (PhoneNumber phoneNumber : contact.getPhoneNumbers())
        {
            if (BlackListManager.getInstance().isBlocked(phoneNumber.getUri()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Toggle contact block status
     *
     * @param contact the contact to be checked
     */
    public static void toggleContactBlock(Contact contact, BlacklistAPI.BlacklistOperationCallback callback)
    {
        // The state is read once for the whole contact, so all its numbers move together: one
        // blocked number unblocks them all, otherwise all are blocked. The callback fires once per
        // number.
        final boolean isBlocked = isContactBlocked(contact);

        for (PhoneNumber phoneNumber : contact.getPhoneNumbers())
        {
            final URI uri = phoneNumber.getUri();
            if (isBlocked)
            {
                BlackListManager.getInstance().unblockNumber(uri, callback);
            }
            else
            {
                BlackListManager.getInstance().blockNumber(uri, callback);
            }
        }
    }

    /**
     * Toggle number block status
     *
     * @param uri the uri to be checked
     */
    public static void toggleNumberBlock(URI uri, BlacklistAPI.BlacklistOperationCallback callback)
    {
        // The check covers only blockable services, but unblock and block change every tag.
        final boolean isBlocked = BlackListManager.getInstance().isBlocked(uri);
        if (isBlocked)
        {
            BlackListManager.getInstance().unblockNumber(uri, callback);
        }
        else
        {
            BlackListManager.getInstance().blockNumber(uri, callback);
        }
    }

    /**
     * Checks if the services is available and allowed to be blocked.
     *
     * @return true if blacklist is blocking is available.
     */
    public static boolean isChatBlockingAvailable()
    {
        // All three must hold. With IM's capability flags off this is false even when other
        // services can be blocked.
        return AppModuleManager.getInstance().isModuleActive("Blacklist") &&
                ConfigurationCache.INSTANCE.isBlacklistPreload() &&
                BlackListManager.getInstance().getBlockableServices().contains(ServiceFeature.IM);
    }

    /**
     * Checks if the blacklist service is available and at least a service is allowed to be blocked.
     *
     * @return true if blacklist is blocking is available.
     */
    public static boolean isBlockingAvailable()
    {
        // Any one blockable service is enough. An empty or unset service list gives false.
        return AppModuleManager.getInstance().isModuleActive("Blacklist") &&
                ConfigurationCache.INSTANCE.isBlacklistPreload() &&
                !BlackListManager.getInstance().getBlockableServices().isEmpty();
    }

}
