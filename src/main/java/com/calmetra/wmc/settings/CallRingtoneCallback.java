/*
 * Provides the behavior for a custom settings row. Binding the row opens the system ringtone
 * picker, and the row summary shows the title of the current default ringtone. CallRingtoneFactory
 * creates this callback and passes itself in as the owner.
 */
package com.calmetra.wmc.settings;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.COMLib;

import obfuscated.CustomItem;
import obfuscated.RingtoneManagerProvider;
import obfuscated.SettingsItem;

class CallRingtoneCallback extends CustomItem.CustomItemBehavior {

  final CallRingtoneFactory owner;

  CallRingtoneCallback(CallRingtoneFactory factory) {
    super();
    owner = factory;
  }

  @Override
  public void onCustomBind(Fragment fragment, BaseAdapter adapter, CustomItem item) {
    // The picker lists ringtones; the row's key gives the request code.
    SettingsBindings.startPickerForResult(fragment, item, RingtoneManager.TYPE_RINGTONE);
  }

  @Override
  public String resolveSummary(SettingsItem setting) {
    Uri uri = RingtoneManagerProvider.getInstance().getDefaultRingtoneUri();
    Ringtone ringtone = RingtoneManager.getRingtone(COMLib.getContext(), uri);
    // RingtoneManager.getRingtone returns null when it cannot build a ringtone for the URI. In
    // that case the summary is an empty string, so no exception is thrown.
    if (ringtone == null) {
      return "";
    }
    return ringtone.getTitle(COMLib.getContext());
  }
}
