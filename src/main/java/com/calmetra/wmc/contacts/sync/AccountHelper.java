/*
 * Creates the sync account when no account of its type exists yet, turns on automatic contacts
 * sync for it, and logs whether that setting took effect. Both methods work on one Account object
 * built once in a static field.
 */
package com.calmetra.wmc.contacts.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.provider.ContactsContract;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AccountConfig;

/**
 * Holds the sync account and helpers to create it and log its sync status.
 *
 */
public abstract class AccountHelper {
	/**
	 * Shared by createAccount and logSyncStatus, so the sync setting is written and read for the
	 * same name and type.
	 */
	private static Account account = new Account(AccountConfig.accountNameKey, "com.singtel.wavee.release");

	/**
	 * Returns true only when this call added the account. An existing account of the type and a
	 * failed add both return false.
	 */
	public static boolean createAccount(){
		AccountManager accountManager = AccountManager.get(WmcApplication.getContext());
		Account[] accounts = accountManager.getAccountsByType("com.singtel.wavee.release");

		// Any account of this type counts, even one whose name differs from the stored one.
		if(accounts.length > 0){
			ReportManagerAPI.debug("AccountHelper", "Account already exists");
		} else{
			if (accountManager.addAccountExplicitly(account, AccountConfig.placeholder, null)) {
				ReportManagerAPI.debug("AccountHelper", "Account created");

				ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
				logSyncStatus();
				return true;
			} else{
				ReportManagerAPI.warn("AccountHelper", "Account could not be created");
			}
		}
		return false;
	}

	private static void logSyncStatus(){
		ReportManagerAPI.debug("AccountHelper", "checkSyncStatus: enabled? " + ContentResolver.getSyncAutomatically(account, ContactsContract.AUTHORITY));
	}
}
