package com.dortatra.wcl;

/**
 * Debug hooks of the native core.
 */
public class Debug {
	/**
	 * Has the core write a dump of its state, for a hang or crash report.
	 */
	public static native void coredump();
}
