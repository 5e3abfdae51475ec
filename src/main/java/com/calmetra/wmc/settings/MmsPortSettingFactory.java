/*
 * Builds the MMS port text item, enabled only when file transfer over MMS is on, marks it numeric
 * and attaches an MmsPortCallback.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.TextItem;

final class MmsPortSettingFactory implements SettingsManagerImpl.SettingFactory {

  @Override
  public SettingsItem createSetting() {
    return new TextItem()
        .setId("mms_apn_mms_port")
        .setEnabled(CapabilityFlags.isFileTransferOverMmsEnabled())
        .setNumeric(true)
        .setBehavior(new MmsPortCallback(this));
  }
}
