package com.dortatra.wcl.sdk.utils.serialize;

/**
 * Common type of the serialization streams ({@link SerializableInputStream},
 * {@link SerializableOutputStream}), which share one tagged wire format.
 */
public abstract class SerializableBase {
}
