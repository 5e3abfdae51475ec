package com.dortatra.wcl.sdk.mms.entities;

import android.text.TextUtils;

/**
 * MMS settings of one operator (known by its MCC and MNC): the MMSC URL and the optional proxy.
 */
public class MmsSettings {
	private String mName;
	private String mMcc;
	private String mMnc;
	private String mUrl;
	private String mProxyHost;
	private int mProxyPort;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getMcc() {
		return mMcc;
	}

	public void setMcc(String mcc) {
		mMcc = mcc;
	}

	public String getMnc() {
		return mMnc;
	}

	public void setMnc(String mnc) {
		mMnc = mnc;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getProxyHost() {
		return mProxyHost;
	}

	public void setProxyHost(String proxyHost) {
		mProxyHost = proxyHost;
	}

	public int getProxyPort() {
		return mProxyPort;
	}

	public void setProxyPort(int proxyPort) {
		mProxyPort = proxyPort;
	}

	/** "mcc_mnc", the key the settings are looked up by; null while either code is unknown. */
	public String getKey() {
		return mMcc == null || mMnc == null ? null : mMcc + "_" + mMnc;
	}

	/** True when these settings name an MMSC. */
	public boolean isValid() {
		return !TextUtils.isEmpty(mUrl);
	}

	@Override
	public String toString() {
		return "MmsSettings [name=" + mName + ", mcc=" + mMcc + ", mnc=" + mMnc + ", url=" + mUrl + ", proxy=" + mProxyHost + ":"
				+ mProxyPort + "]";
	}
}
