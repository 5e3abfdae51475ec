/*
 * Handles the result of the controller's Bluetooth headset profile request and writes the proxy,
 * the first connected device and the receiver registrations back onto that controller's fields. On
 * connect it stores the proxy as owner.headset and registers owner.scoReceiver for headset
 * connection and SCO audio broadcasts. On disconnect it clears the headset and unregisters the
 * receiver. The controller's SCO methods return early until owner.headset is set here.
 */
package com.calmetra.wmc.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;

import java.util.List;

class HeadsetProfileListener implements BluetoothProfile.ServiceListener
{
	private static final String TAG = "HeadsetBluetoothController";

	final HeadsetBluetoothController owner;

	/**
	 * Instantiates a new headset profile listener.
	 */
	HeadsetProfileListener(HeadsetBluetoothController m)
	{
		owner = m;
	}

	@Override
	public void onServiceDisconnected(int profile)
	{
		ReportManagerAPI.debug(TAG, "on service disconnected, profile: " + profile);

		// With no stored proxy there is no device to stop and no receiver to unregister.
		if (owner.headset == null)
		{
			ReportManagerAPI.warn(TAG, "no headset connected");
			return;
		}

		owner.headset.stopVoiceRecognition(owner.connectedDevice);
		// Once this is null, the controller's enable and disable SCO methods return early.
		owner.headset = null;

		// unregisterReceiver throws if the receiver is not registered, so the catch turns that
		// case into a warning.
		try
		{
			// Unregister headset broadcast receiver
			ReportManagerAPI.debug(TAG, "request unregister receiver: " + owner.scoReceiver);
			WmcApplication.getContext().unregisterReceiver(owner.scoReceiver);
		}
		catch (Exception e)
		{
			ReportManagerAPI.warn(TAG, "broadcast already unregistered");
		}
	}

	@Override
	public void onServiceConnected(int profile, BluetoothProfile proxy)
	{
		ReportManagerAPI.debug(TAG, "on service connected, profile: " + profile + " proxy: " + proxy);

		if (proxy == null)
		{
			ReportManagerAPI.warn(TAG, "no headset connected");
			return;
		}

		// Set the headset
		owner.headset = (BluetoothHeadset) proxy;

		// Get all the connected devices and connect to the first
		List<BluetoothDevice> devices = owner.headset.getConnectedDevices();
		// Only the first device is kept, and connectedDevice keeps its old value when the list is
		// empty.
		if (devices.size() > 0)
		{
			// Set the connected device
			owner.connectedDevice = devices.get(0);

			ReportManagerAPI.debug(TAG, "connected headset: " + owner.connectedDevice.getName() + " address: " + owner.connectedDevice.getAddress());

			if (owner.headset.isAudioConnected(owner.connectedDevice))
			{
				ReportManagerAPI.debug(TAG, "Profile listener audio already connected");
			}
		}

		// Register headset broadcast receiver for headset state changes
		IntentFilter intentFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		intentFilter.setPriority(Integer.MAX_VALUE);
		WmcApplication.getContext().registerReceiver(owner.scoReceiver, intentFilter);

		// Register headset broadcast receiver for headset sco state changes
		IntentFilter scoIntentFilter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
		scoIntentFilter.setPriority(Integer.MAX_VALUE);
		// The same receiver gets both filters, so the single unregister call on disconnect removes
		// both.
		WmcApplication.getContext().registerReceiver(owner.scoReceiver, scoIntentFilter);
	}
}
