package com.dortatra.wcl.vcard;

/**
 * Loads vCards from a file and prints them.
 */
public class VCardTest {

	public static void main(String[] args) {
		// Reads a fixed path and prints each vCard to standard error.
		for (VCard vcard : VCard.loadFromFile("/home/user/vcard1.vcf")) {
			System.err.println("V:" + vcard);
		}
	}

}
