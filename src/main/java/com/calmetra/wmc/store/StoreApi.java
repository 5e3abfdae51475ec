package com.calmetra.wmc.store;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import obfuscated.BasePackage;
import obfuscated.CompletionListener;
import obfuscated.LoadStateListener;
import obfuscated.MessageListener;
import obfuscated.PackageStateListener;
import obfuscated.ProgressListener;
import obfuscated.ReadyListener;
import obfuscated.ResultListener;
import obfuscated.Sticker;

/**
 * Manager for In-app Commerce
 *
 */
public interface StoreApi
{
    /**
     * Method that handles the response of the checkout
     *
     * @param requestCode
     *            the integer request code originally supplied to startActivityForResult(), allowing you to identify who
     *            this result came from.
     * @param resultCode
     *            the integer result code returned by the child activity through its setResult()
     * @param data
     *            an Intent, which can return result data to the caller (various data can be attached to Intent "extras")
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Method to check if the In-app Commerce is available.
     *
     * @return true if the In-app Commerce is available
     */
    boolean isAvailable();

    /**
     * Method to check if the In-app Commerce is loaded
     *
     * @return true if the information is loaded
     */
    boolean isLoaded();

    /**
     * Method to find packages.
     *
     * @param filter
     *            PackageFilter object that defines the search filters
     */
    List<BasePackage> findPackages(PackageFilter filter);

    /**
     * Method to return a package.
     *
     * @param id
     *            identity of the package
     */
    BasePackage getPackage(String id);

    /**
     * Method to find an item of the given type.
     *
     * @param type
     *            type of item
     * @param identity
     *            identity of the item
     */
    Sticker findItem(BasePackage.PackageType type, String identity);

    /**
     * Method to get the state of a package
     *
     * @param id
     *            the id of the package
     *
     * @return the state of the package
     */
    BasePackage.PackageState getState(String id);

    /**
     * Method to get the list of stickers
     */
    List<Sticker> getItems();

    /**
     * Method to add a listener to receive refresh events.
     *
     * @param listener
     *            the listener to add
     */
    void addListener(CompletionListener listener);

    /**
     * Method to add a listener to receive progress events.
     *
     * @param listener
     *            Progress listener to handle the progress of the execution
     */
    void addListener(ProgressListener listener);

    /**
     * Method to add a ready listener to receive ready events.
     *
     * @param listener
     *            Ready listener to add
     */
    void addListener(ReadyListener listener);

    /**
     * Method to restore the purchases of the current account.
     *
     * @param listener
     *            load state listener told when the restore ends
     */
    void restorePurchases(LoadStateListener listener);

    /**
     * Method to add a package state listener to receive events about the state of the package.
     *
     * @param listener
     *            package state listener to add
     */
    void addListener(PackageStateListener listener);

    /**
     * Method to add a message listener to receive events about any message available.
     *
     * @param listener
     *            the message listener to handle the message content
     */
    void addListener(MessageListener listener);

    /**
     * Method to add a result listener to receive the purchase of an item.
     *
     * @param listener
     *            the listener to handle the result of the purchase.
     */
    void addListener(ResultListener listener);

    /**
     * Method to remove a listener.
     *
     * @param listener
     *            the listener to remove
     */
    void removeListener(CompletionListener listener);

    /**
     * Method to remove a listener. This listener will not be notified anymore for progress events.
     *
     * @param listener
     *            Progress listener to remove
     */
    void removeListener(ProgressListener listener);

    /**
     * Method to remove a ready listener. This listener will not be notified anymore for ready events.
     *
     * @param listener
     *            Ready listener to remove
     */
    void removeListener(ReadyListener listener);

    /**
     * Method to remove a state listener
     *
     * @param listener
     *            the load state listener to remove
     */
    void removeListener(LoadStateListener listener);

    /**
     * Method to remove a package state listener. This listener will not be notified anymore for package-state events.
     *
     * @param listener
     *            package state listener to remove
     */
    void removeListener(PackageStateListener listener);

    /**
     * Method to remove a message listener
     *
     * @param listener
     *            the message listener to remove
     */
    void removeListener(MessageListener listener);

    /**
     * Method to remove a result listener
     *
     * @param listener
     *            the result listener to remove
     */
    void removeListener(ResultListener listener);

    /**
     * Method to add an item.
     * 
     * @param sticker
     *            the sticker to add
     */
    void addItem(Sticker sticker);

    /**
     * Method to update a package.
     *
     * @param id
     *            identity of the package to update
     * @param listener
     *            the listener to handle the result.
     */
    void updatePackage(String id, LoadStateListener listener);

    /**
     * Method to purchase a package.
     *
     * @param activity
     *            the origin activity
     * @param productId
     *            the package id (SKU)
     * @param listener
     *            the listener to handle the payment result
     */
    void buyPackage(Activity activity, String productId, LoadStateListener listener);

    /**
     * Method to install a package.
     *
     * @param id
     *            Identity of the package
     * @param listener
     *            the load state listener to handle the progress of the installation
     */
    void installPackage(String id, LoadStateListener listener);

    /**
     * Method to cancel the downloading process of a package.
     *
     * @param id
     *            identity of the package.
     */
    void cancelDownload(String id);

    /**
     * Method to get the package installation status.
     *
     * @param id
     *            of the package whose package status is to be retrieved
     * @return the package installation status
     */
    int getPackageStatus(String id);

    /**
     * Method to remove a package.
     *
     * @param id
     *            identity of the package to remove.
     */
    void removePackage(String id);

    /**
     * Method to check if the package is installed
     *
     * @param id
     *            pack id
     * @return true if the package is installed
     */
    boolean isInstalled(String id);

    /**
     * Method to check if the functionality of the Store module is enabled.
     * 
     * @return true if enabled, otherwise false
     */
    boolean isEnabled();
}
