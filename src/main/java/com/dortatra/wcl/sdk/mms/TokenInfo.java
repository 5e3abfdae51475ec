package com.dortatra.wcl.sdk.mms;

/**
 * An MMS sent through the platform, kept by {@link TokenManager} under its token: the recipient, the
 * core's message id and the id of the message in the platform's MMS store.
 */
public class TokenInfo {
	private final String mAddress;
	private final String mMessageId;
	private final String mNativeMessageId;
	private long mToken;

	public TokenInfo(String address, String messageId, String nativeMessageId) {
		mAddress = address;
		mMessageId = messageId;
		mNativeMessageId = nativeMessageId;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getMessageId() {
		return mMessageId;
	}

	public String getNativeMessageId() {
		return mNativeMessageId;
	}

	public long getToken() {
		return mToken;
	}

	public void setToken(long token) {
		mToken = token;
	}
}
