/*
 * After a one-second delay, tries to add the sync account explicitly and finishes itself. On
 * success it enables automatic sync for the contacts authority and returns the account name and
 * type as both the authenticator result and the activity result. On failure it returns a
 * bad-request error bundle to the account manager.
 */
package com.calmetra.wmc.contacts.sync;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.AccountConfig;

/**
 * Adds the sync account after a short delay and reports the result to the account manager.
 *
 */
public class AuthenticatorActivity extends AccountAuthenticatorActivity
    implements Handler.Callback {

  @Override
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    // The Handler uses the looper of the thread running onCreate, so handleMessage runs on that
    // same thread with this activity as its callback.
    Handler handler = new Handler(this);
    // The message code 0 is never read: any message delivered to handleMessage triggers the add.
    handler.sendEmptyMessageDelayed(0, 1000);
  }

  @Override
  public boolean handleMessage(Message msg) {
    final Account account =
        new Account(AccountConfig.accountNameKey, "com.singtel.wavee.release");
    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "AccountSyncActivity", "Adding account to account manager...");
    // addAccountExplicitly returns false when the account already exists, so a second attempt
    // takes the error branch.
    if (AccountManager.get(this).addAccountExplicitly(account, AccountConfig.placeholder, null)) {
      ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "AccountSyncActivity", "Account successfully added");
      ContentResolver.setSyncAutomatically(account, "com.android.contacts", true);

      final Intent intent = new Intent();
      intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
      intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type);
      // The extras carry the name and type that the account manager reports back to whoever asked
      // for the account.
      setAccountAuthenticatorResult(intent.getExtras());
      setResult(Activity.RESULT_OK, intent);
    } else {
      ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "AccountSyncActivity", "Failed to add account");
      Bundle result = new Bundle();
      result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_REQUEST);
      result.putString(AccountManager.KEY_ERROR_MESSAGE, "Failed to add account");
      setAccountAuthenticatorResult(result);
    }
    // A result is set on both branches before finishing, so the account manager receives either
    // the account or the error, not a cancellation.
    finish();
    return true;
  }
}
