package com.calmetra.wmc.contacts.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * This service is used to provide IBinder for Accounts Authenticator request.
 *
 */
public class AuthenticationService extends Service {

  private ContactAccountAuthenticator authenticator;

  /**
   * The authenticator is built once per service instance, and every bind request gets its binder.
   */
  @Override
  public void onCreate() {
    authenticator = new ContactAccountAuthenticator(this);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return authenticator.getIBinder();
  }
}
