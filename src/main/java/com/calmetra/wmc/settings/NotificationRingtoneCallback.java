/*
 * Provides the behavior for the notification sound custom row. Binding opens the notification
 * sound picker, the row is clickable only while the play-sound preference is on, and the summary
 * shows the title of the default notification sound.
 */
package com.calmetra.wmc.settings;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.COMLib;
import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.CustomItem;
import obfuscated.RingtoneManagerProvider;
import obfuscated.SettingsItem;

class NotificationRingtoneCallback extends CustomItem.CustomItemBehavior {

  final NotificationRingtoneFactory owner;

  NotificationRingtoneCallback(NotificationRingtoneFactory factory) {
    super();
    owner = factory;
  }

  @Override
  public void onCustomBind(Fragment fragment, BaseAdapter adapter, CustomItem item) {
    // The picker lists notification sounds; the row's key gives the request code.
    SettingsBindings.startPickerForResult(fragment, item, RingtoneManager.TYPE_NOTIFICATION);
  }

  @Override
  public boolean isClickable() {
    return AppPreferences.isNotificationPlaySound();
  }

  @Override
  public String resolveSummary(SettingsItem setting) {
    Uri uri = RingtoneManagerProvider.getInstance().getDefaultNotificationUri();
    Ringtone ringtone = RingtoneManager.getRingtone(COMLib.getContext(), uri);
    // getRingtone can return null when it cannot resolve the URI, and the row then shows an empty
    // summary.
    if (ringtone == null) {
      return "";
    }
    return ringtone.getTitle(COMLib.getContext());
  }
}
