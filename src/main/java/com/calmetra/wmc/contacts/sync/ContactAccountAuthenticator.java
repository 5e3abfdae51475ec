/*
 * Implements an Android account authenticator whose only working operation is addAccount. It
 * accepts one fixed account type and answers with an Intent that opens AuthenticatorActivity, and
 * any other type gets an error bundle. The constructor keeps the Context so it can build that
 * Intent. The other callbacks only log their names at trace level and return null.
 */
package com.calmetra.wmc.contacts.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortatra.wcl.ReportManagerAPI;

/**
 * Account Authenticator service. This class is responsible for process the authentication process
 * in a specific account.
 */
public class ContactAccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Kept only so addAccount can name AuthenticatorActivity as the Intent target.
     */
    private final Context context;

    public ContactAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "Authenticator", "Account authenticator created");
    }

    /**
     * The result holds either an error code and message pair or a single KEY_INTENT entry, and
     * AccountManager launches the activity given by KEY_INTENT. authTokenType is only logged, and
     * requiredFeatures and options are ignored.
     */
    @Override
    public Bundle addAccount (AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "Authenticator", "addAccount: accountType=" + accountType + ", tokenType=" + authTokenType);
        Bundle result;
        // The constant is written first, so a null accountType takes the error branch instead of
        // throwing.
        if (!"com.singtel.wavee.release".equals(accountType)) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "Authenticator", "Invalid account type!");
            result = new Bundle();
            result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_ARGUMENTS);
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "Invalid account type");
        } else {
            // Launch the authentication UI
            Intent intent = new Intent(context, AuthenticatorActivity.class);
            // The response object travels with the Intent so AuthenticatorActivity can send its
            // result back to the AccountManager caller waiting on this request.
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, intent);
        }
        return result;
    }

    ////
    // Remainder of abstract class methods are not implemented
    ////

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse r, Account a, Bundle o) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, "Authenticator", "confirmCredentials");
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse r, String s) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, "Authenticator", "editProperties");
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse r, Account a, String s, Bundle b) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, "Authenticator", "getAuthToken");
        return null;
    }

    @Override
    public String getAuthTokenLabel(String s) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, "Authenticator", "getAuthTokenLabel");
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse r, Account a, String[] strings) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, "Authenticator", "hasFeatures");
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse r, Account a, String s, Bundle b) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, "Authenticator", "updateCredentials");
        return null;
    }
}
