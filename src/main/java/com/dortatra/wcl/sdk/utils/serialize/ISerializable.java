package com.dortatra.wcl.sdk.utils.serialize;

/**
 * Deserializer/Serializer interface
 * 
 */
public interface ISerializable {

	/**
	 * Reads data from input
	 */
	public void readFrom(SerializableInputStream input);

	/**
	 * Writes data to output
	 */
	public void writeTo(SerializableOutputStream output);
}
