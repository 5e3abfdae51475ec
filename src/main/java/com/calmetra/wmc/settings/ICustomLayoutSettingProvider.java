/*
 * Contract for supplying the view of a custom-layout settings item, created within the given
 * parent group.
 */
package com.calmetra.wmc.settings;

import android.view.View;
import android.view.ViewGroup;

import com.calmetra.wmc.annotation.KeepProguard;

import obfuscated.CustomLayoutItem;

@KeepProguard
public interface ICustomLayoutSettingProvider {
    View getView(ViewGroup parent, CustomLayoutItem item);
}
