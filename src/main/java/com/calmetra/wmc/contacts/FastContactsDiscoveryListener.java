package com.calmetra.wmc.contacts;

/**
 * Marker interface implemented by the Fast Contacts Discovery manager.
 * 
 */
public interface FastContactsDiscoveryListener {
}
