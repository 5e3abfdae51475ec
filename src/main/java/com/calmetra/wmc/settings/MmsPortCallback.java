/*
 * Backs the numeric MMS proxy port text row with an app preference, parsing each edit into an
 * integer before storing it.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.DeviceUtils;

import obfuscated.TextItem;

class MmsPortCallback extends TextItem.TextSettingCallback {

  final MmsPortSettingFactory owner;

  MmsPortCallback(MmsPortSettingFactory factory) {
    super();
    owner = factory;
  }

  @Override
  public void onValueChanged(Fragment fragment, BaseAdapter adapter, String value) {
    // Input "8080" is stored as 8080. Input such as "80a", an empty string or a number too large
    // for an int throws NumberFormatException, which leaves the stored port unchanged and shows a
    // short error toast.
    try {
      AppPreferences.setMmsProxyPort(Integer.parseInt(value));
    } catch (NumberFormatException e) {
      int messageId = R.string.setting_apn_configuration_mms_port_invalid;
      Toast.makeText(fragment.getActivity(), messageId, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public String getValue() {
    return String.valueOf(AppPreferences.getMmsProxyPort());
  }

  /**
   * The field can be edited only when the user MMS settings preference is on and the SIM is ready.
   */
  @Override
  public boolean isEnabled() {
    return AppPreferences.isMmsUserSettings() && DeviceUtils.isSimReady();
  }
}
