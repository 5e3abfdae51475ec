package com.dortatra.wcl.sdk.plugin.session;

/**
 * Thrown by {@link PluginSessionStorage} when its database cannot be used.
 */
public class PluginDatabaseException extends Exception {
	private static final long serialVersionUID = 1L;

	public PluginDatabaseException(String message) {
		super(message);
	}
}
