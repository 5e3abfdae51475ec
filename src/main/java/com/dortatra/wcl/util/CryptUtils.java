/*
 * Hashes a byte array with SHA-1 and returns the digest as uppercase hexadecimal, or null if the
 * algorithm is unavailable.
 */
package com.dortatra.wcl.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptUtils {

	private static final int BASE_16 = 16;
	private static final int MIN_LENGTH = 32;

	/**
	 * Returns SHA-1 string representation of given buffer, null if an error occurs.
	 * 
	 * @param buffer
	 * @return
	 */
	public static String getSHA1(byte[] buffer) {
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(buffer);
			StringBuilder str = new StringBuilder(MIN_LENGTH * 2);
			str.append(new BigInteger(1, md.digest()).toString(BASE_16));
			// BigInteger drops leading zero digits, so the string is left-padded to 40 characters;
			// a digest starting with byte 0x0A yields "a…" and gains one '0'.
			while (str.length() < md.getDigestLength() * 2) {
				str.insert(0, '0');
			}
			result = str.toString().toUpperCase();
		} catch (NoSuchAlgorithmException e) {
		}

		return result;
	}
}
