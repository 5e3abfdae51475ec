package com.calmetra.wmc.blacklist;

import android.text.TextUtils;

import com.dortatra.wcl.BlackListDefinitions;
import com.dortatra.wcl.BlacklistAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.entities.VolatileContact;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ContactUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obfuscated.AppModuleManager;

/**
 * Service class responsible to handle block, unblock, check block status and query about blocked numbers.
 */
public class DefaultBlackListService implements BlackListService
{
    /**
     * Returns an ordered collection with the services that support blocking.
     *
     * @return the set of blockable services
     */
    @Override
    public Collection<ServiceFeature> getBlockableServices()
    {
        String[] services;
        List<ServiceFeature> blockableServices = new ArrayList<>();
        ServiceFeature service;

        // The list and its order come from configuration as a pipe-separated string. A missing or
        // empty value gives an empty list, so isBlocked is then always false.
        String configuredServices = AppModuleManager.getInstance().getArgument("Blacklist", "blockable_services_order");

        if (!TextUtils.isEmpty(configuredServices))
        {
            // For example "IM|IP_VOICE_CALL" gives two names. The result keeps this order, and a
            // repeated name is added again.
            services = configuredServices.split("\\|");

            for (String s : services)
            {
                // Unknown names fall back to IM
                service = AppUtils.getEnumByName(ServiceFeature.class, s, ServiceFeature.IM);
                // A service is added only while its capability flag is on, so the list can change
                // at runtime without any configuration change.
                switch (service)
                {
                    case IM:
                    {
                        if (CapabilityFlags.isRecentSingleChatEnabled() || CapabilityFlags.isSmsInterceptAvailable())
                        {
                            blockableServices.add(service);
                        }
                        break;
                    }
                    case IP_VOICE_CALL:
                    {
                        if (CapabilityFlags.isVoipCallsListenerEnabled())
                        {
                            blockableServices.add(service);
                        }
                        break;
                    }
                    case IP_VIDEO_CALL:
                    {
                        if (CapabilityFlags.isVoipCallsListenerOnlineEnabled())
                        {
                            blockableServices.add(service);
                        }
                        break;
                    }
                    case FILE_TRANSFER:
                    {
                        if (CapabilityFlags.isFileTransferEnabled())
                        {
                            blockableServices.add(service);
                        }
                        break;
                    }
                    // Only the four services above can be blockable; any other configured service
                    // is logged and skipped.
                    default:
                    {
                        ReportManagerAPI.warn("BlackListManager", "Service not supported: " + service);
                        break;
                    }
                }
            }
        }
        return blockableServices;
    }

    /**
     * Toggles the block of a service for a phone number.
     *
     * @param uri {@link URI} with the phone number to be blocked or unblocked
     * @param service {@link ServiceFeature} with the service to be toggled
     * @param callback {@link BlacklistOperationCallback} with to listener blacklist changes
     */
    @Override
    public void toggleService(URI uri, ServiceFeature service, BlacklistAPI.BlacklistOperationCallback callback)
    {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "BlackListManager", "Toggling service: " + service + "; number: " + uri);

        // Services without blacklist tags are ignored and the callback is never called.
        if (service.hasBlacklistTags())
        {
            // The direction depends on the current state of this one service, read before the
            // asynchronous add or remove.
            if (!isBlockedForService(uri, service))
            {
                BlacklistAPI.addToBlacklistWithCallback(callback, uri, service.getBlacklistTags());
            }
            else
            {
                BlacklistAPI.removeFromBlacklistWithCallback(callback, uri, service.getBlacklistTags());
            }
        }
    }

    /**
     * Blocks all services for a specified URI.
     *
     * @param id {@link URI} uri with phone number to be blocked
     * @param callback {@link BlacklistOperationCallback} with to listener blacklist changes
     */
    @Override
    public void blockNumber(URI id, BlacklistAPI.BlacklistOperationCallback callback)
    {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "BlackListManager", "Blocking number: " + id);
        // All tags are set, so the number is also blocked for services not currently in
        // getBlockableServices.
        BlacklistAPI.addToBlacklistWithCallback(callback, id, BlackListDefinitions.BlackListTags.BLACKLIST_ALL_TAGS.value());
    }

    /**
     * Unblocks all services for a specified phone number.
     *
     * @param id {@link URI} uri with phone number to be unblocked
     * @param callback {@link BlacklistOperationCallback} with to listener blacklist changes
     */
    @Override
    public void unblockNumber(URI id, BlacklistAPI.BlacklistOperationCallback callback)
    {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "BlackListManager", "Unblocking number: " + id);
        // All tags are cleared, including tags for services that are not currently blockable.
        BlacklistAPI.removeFromBlacklistWithCallback(callback, id, BlackListDefinitions.BlackListTags.BLACKLIST_ALL_TAGS.value());
    }

    /**
     * Unblocks a specified service for a phone number.
     *
     * @param uri {@link URI} with the phone number to be unblocked
     * @param service {@link ServiceFeature} with the service to be unblocked
     * @param callback {@link BlacklistOperationCallback} with to listener blacklist changes
     */
    @Override
    public void unblockService(URI uri, ServiceFeature service, BlacklistAPI.BlacklistOperationCallback callback)
    {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "BlackListManager", "Unblocking number: " + uri + "; service=" + service);

        // As in toggleService, a service without tags is a no-op and the callback never fires.
        if (service.hasBlacklistTags())
        {
            BlacklistAPI.removeFromBlacklistWithCallback(callback, uri, service.getBlacklistTags());
        }
    }

    /**
     * Checks if the uri is blocked for any service.
     *
     * @param uri {@link URI} with the phone number to be checked
     * @return true if the phone number is blocked for any service
     */
    @Override
    public boolean isBlocked(URI uri)
    {
        // A null uri counts as not blocked. Only currently blockable services are checked, so a
        // tag for a service whose capability is off is ignored.
        if (uri != null)
        {
            for (ServiceFeature blockableService : getBlockableServices())
            {
                if (isBlockedForService(uri, blockableService))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if the uri is blocked for a specified service.
     *
     * @param uri {@link URI} with the phone number to be checked
     * @param service {@link ServiceFeature} with the service to be checked
     * @return true if the number is blocked for the specified service
     */
    @Override
    public boolean isBlockedForService(URI uri, ServiceFeature service)
    {
        // A null service, or one without tags, counts as not blocked without querying the
        // blacklist.
        return service != null && service.hasBlacklistTags() && BlacklistAPI.isBlackListed(
                uri, service.getBlacklistTags());
    }

    /**
     * Returns true if there are blocked numbers.
     *
     * @param usesContactsOnly check if the blocked numbers are in the user's address book
     * @return true if there are blocked numbers
     */
    @Override
    public boolean hasBlockedNumbers(boolean usesContactsOnly)
    {
        Map<URI, Long> blockedNumbers = BlacklistAPI.getBlacklist();
        for (Map.Entry<URI, Long> entry : blockedNumbers.entrySet())
        {
            // An entry whose tag value equals the ordinal of BLACKLIST_NO_TAGS is treated as not
            // blocked.
            if (entry.getValue().longValue() != BlackListDefinitions.BlackListTags.BLACKLIST_NO_TAGS.ordinal())
            {
                // Returns on the first match: a blocked number that maps to a contact, or, without
                // usesContactsOnly, any blocked entry.
                if (usesContactsOnly)
                {
                    Contact c = ContactUtils.getContactByUri(entry.getKey());
                    if (c != null)
                    {
                        return true;
                    }
                }
                else
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the ids of the contacts that have a blocked number.
     *
     * @return Set<Long> Containing the contact unique ID
     */
    @Override
    public Set<Long> getBlockedContactIds()
    {
        Set<Long> contactIds = new HashSet<>();
        Map<URI, Long> blockedNumbers = BlacklistAPI.getBlacklist();
        for (Map.Entry<URI, Long> entry : blockedNumbers.entrySet())
        {
            if (entry.getValue().longValue() != BlackListDefinitions.BlackListTags.BLACKLIST_NO_TAGS.ordinal())
            {
                // Contacts are matched on the international form of the number, so one blocked
                // number can yield several ids; the set drops duplicates.
                String intlNumber = ChatUtils.getInternationalNumber(entry.getKey());

                for (final Contact contact : ContactManager.getInstance().getContactsByNumber(intlNumber))
                {
                    contactIds.add(contact.getContactId());
                }
            }
        }
        return contactIds;
    }

    /**
     * Returns volatile contacts for the blocked numbers that are not in the address book.
     *
     * @return Set with {@link Contact} with the blocked numbers
     */
    @Override
    public Set<Contact> getBlockedContacts()
    {
        Set<Contact> blockedContacts = new HashSet<>();
        PhoneNumber phoneNumber;
        Contact contact;
        Map<URI, Long> blockedNumbers = BlacklistAPI.getBlacklist();
        for (Map.Entry<URI, Long> entry : blockedNumbers.entrySet())
        {
            if (entry.getValue().longValue() != BlackListDefinitions.BlackListTags.BLACKLIST_NO_TAGS.ordinal())
            {
                contact = ContactUtils.getContactByUri(entry.getKey());
                // Only numbers that do not resolve to a contact are returned, each wrapped in a
                // VolatileContact.
                if (contact == null)
                {
                    phoneNumber = new PhoneNumber(entry.getKey());
                    contact = new VolatileContact(phoneNumber);
                    blockedContacts.add(contact);
                }
            }
        }
        return blockedContacts;
    }
}
