package com.calmetra.wmc.blacklist;

import com.dortatra.wcl.BlacklistAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.contacts.entities.Contact;

import java.util.Collection;
import java.util.Set;

/**
 * Service class responsible to handle block, unblock, check block status and query about blocked numbers.
 */
public interface BlackListService
{
    /**
     * Returns an ordered collection with the services that support blocking.
     *
     * @return the set of blockable services
     */
    Collection<ServiceFeature> getBlockableServices();

    /**
     * Toggles the block of a service for a phone number.
     *
     * @param uri     {@link URI} with the phone number to be blocked or unblocked
     * @param service {@link ServiceFeature} with the service to be toggled
     * @param callback {@link BlacklistOperationCallback} with to listener blacklist changes
     */
    void toggleService(URI uri, ServiceFeature service, BlacklistAPI.BlacklistOperationCallback callback);

    /**
     * Blocks all services for a specified URI.
     *
     * @param id {@link URI} uri with phone number to be blocked
     * @param callback {@link BlacklistOperationCallback} with to listener blacklist changes
     */
    void blockNumber(URI id, BlacklistAPI.BlacklistOperationCallback callback);


    /**
     * Unblocks all services for a specified phone number.
     *
     * @param id {@link URI} uri with phone number to be unblocked
     * @param callback {@link BlacklistOperationCallback} with to listener blacklist changes
     */
    void unblockNumber(URI id, BlacklistAPI.BlacklistOperationCallback callback);

    /**
     * Unblocks a specified service for a phone number.
     *
     * @param uri     {@link URI} with the phone number to be unblocked
     * @param service {@link ServiceFeature} with the service to be unblocked
     * @param callback {@link BlacklistOperationCallback} with to listener blacklist changes
     */
    void unblockService(URI uri, ServiceFeature service, BlacklistAPI.BlacklistOperationCallback callback);

    /**
     * Checks if the uri is blocked for any service.
     *
     * @param uri {@link URI} with the phone number to be checked
     * @return true if the phone number is blocked for any service
     */
    boolean isBlocked(URI uri);

    /**
     * Checks if the uri is blocked for a specified service.
     *
     * @param uri     {@link URI} with the phone number to be checked
     * @param service {@link ServiceFeature} with the service to be checked
     * @return true if the number is blocked for the specified service
     */
    boolean isBlockedForService(URI uri, ServiceFeature service);

    /**
     * Returns true if there are blocked numbers.
     *
     * @param usesContactsOnly check if the blocked numbers are in the user's address book
     * @return true if there are blocked numbers
     */
    boolean hasBlockedNumbers(boolean usesContactsOnly);

    /**
     * Returns the ids of the contacts that have a blocked number.
     *
     * @return Set<Long> Containing the contact unique ID
     */
    Set<Long> getBlockedContactIds();

    /**
     * Returns volatile contacts for the blocked numbers that are not in the address book.
     *
     * @return Set with {@link Contact} with the blocked numbers
     */
    Set<Contact> getBlockedContacts();

}
