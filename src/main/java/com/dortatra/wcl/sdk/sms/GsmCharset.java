package com.dortatra.wcl.sdk.sms;

import android.util.Pair;

import java.text.Normalizer;

/**
 * The GSM 03.38 7-bit alphabet of SMS: converts text to it and counts the parts and the characters left
 * in the last part of an SMS holding a text.
 */
public final class GsmCharset {

	/** The basic table, indexed by septet value (0x1B is the escape to the extension table). */
	private static final String BASIC = "@\u00a3$\u00a5\u00e8\u00e9\u00f9\u00ec\u00f2\u00c7\n\u00d8\u00f8\r\u00c5\u00e5"
			+ "\u0394_\u03a6\u0393\u039b\u03a9\u03a0\u03a8\u03a3\u0398\u039e\u001b\u00c6\u00e6\u00df\u00c9"
			+ " !\"#\u00a4%&'()*+,-./0123456789:;<=>?"
			+ "\u00a1ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00d1\u00dc\u00a7"
			+ "\u00bfabcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00f1\u00fc\u00e0";
	/** Characters of the extension table: each takes two septets. */
	private static final String EXTENSION = "\f^{}\\[~]|\u20ac";

	private static final int GSM_SINGLE = 160;
	private static final int GSM_MULTI = 153;
	private static final int UCS2_SINGLE = 70;
	private static final int UCS2_MULTI = 67;

	private GsmCharset() {
	}

	/** A text converted to the GSM alphabet, with the parts it needs and the characters left. */
	public static class GSMConvertedTextData {
		private final String mText;
		private final int mPartsCount;
		private final int mRemainingChars;

		public GSMConvertedTextData(String text, int partsCount, int remainingChars) {
			mText = text;
			mPartsCount = partsCount;
			mRemainingChars = remainingChars;
		}

		public String getText() {
			return mText;
		}

		public int getPartsCount() {
			return mPartsCount;
		}

		public int getRemainingChars() {
			return mRemainingChars;
		}
	}

	private static boolean isGsm(char c) {
		return c != '\u001b' && BASIC.indexOf(c) >= 0 || EXTENSION.indexOf(c) >= 0;
	}

	/** Septets a GSM text takes. */
	private static int septets(String gsmText) {
		int n = 0;
		for (int i = 0; i < gsmText.length(); i++) {
			n += EXTENSION.indexOf(gsmText.charAt(i)) >= 0 ? 2 : 1;
		}
		return n;
	}

	/** {parts, left} for {@code units} code units with the given single and multipart sizes. */
	private static int[] count(int units, int single, int multi) {
		if (units <= single) {
			return new int[] {1, single - units};
		}
		int parts = (units + multi - 1) / multi;
		return new int[] {parts, parts * multi - units};
	}

	/**
	 * Converts a text to the GSM alphabet: a letter outside it loses its accent when that makes it a GSM
	 * letter, any other character becomes '?'.
	 */
	public static GSMConvertedTextData utfToGsmString(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (isGsm(c)) {
				out.append(c);
			} else {
				String plain = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
				out.append(plain.length() == 1 && isGsm(plain.charAt(0)) ? plain.charAt(0) : '?');
			}
		}
		String gsm = out.toString();
		int[] info = count(septets(gsm), GSM_SINGLE, GSM_MULTI);
		return new GSMConvertedTextData(gsm, info[0], info[1]);
	}

	/**
	 * Parts and characters left for a text sent as it is: in the GSM alphabet when all its characters are
	 * in it, else in UCS-2.
	 */
	public static Pair<Integer, Integer> getGSMEncondingInfo(String text) {
		boolean gsm = true;
		for (int i = 0; i < text.length() && gsm; i++) {
			gsm = isGsm(text.charAt(i));
		}
		int[] info = gsm ? count(septets(text), GSM_SINGLE, GSM_MULTI) : count(text.length(), UCS2_SINGLE, UCS2_MULTI);
		return new Pair<Integer, Integer>(info[0], info[1]);
	}
}
