/*
 * Holds static account settings; the account-name key is read once from the module manager's
 * Configurations arguments when the class is first loaded.
 */
package com.calmetra.wmc.utils;

import android.net.Uri;

import obfuscated.AppModuleManager;

public class AccountConfig
{
    public static final String accountNameKey =
            AppModuleManager.getInstance().getArgument("Configurations", "account_name");

    public static Uri          defaultAvatar  = null;

    public static final String placeholder = null;

}
