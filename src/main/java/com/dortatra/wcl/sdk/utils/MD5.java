package com.dortatra.wcl.sdk.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string, as lower-case hex.
 */
public final class MD5 {
	private MD5() {
	}

	public static String hash(String text) {
		try {
			final byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			final StringBuilder result = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				result.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return result.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
