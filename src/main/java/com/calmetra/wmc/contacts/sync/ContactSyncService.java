/*
 * A bound service that creates the sync adapter once in onCreate and returns that adapter's binder
 * to every bind request.
 */
package com.calmetra.wmc.contacts.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ContactSyncService extends Service {

  private ContactSyncAdapter syncAdapter;

  @Override
  public void onCreate() {
    syncAdapter = new ContactSyncAdapter(this);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return syncAdapter.getSyncAdapterBinder();
  }
}
