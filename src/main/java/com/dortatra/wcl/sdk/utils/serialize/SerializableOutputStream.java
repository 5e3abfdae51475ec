package com.dortatra.wcl.sdk.utils.serialize;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Output stream utility class for serialization
 * 
 */
public class SerializableOutputStream extends SerializableBase {

	private final ByteArrayOutputStream mOutput;
	/**
	 * Incremented before each write, so the first field is 1. It must stay in step with the
	 * reader's count.
	 */
	private int mFieldNumber;

	/**
	 * Constructor.
	 */
	public SerializableOutputStream() {
		mOutput = new ByteArrayOutputStream();
	}

	/**
	 * Constructor.
	 * 
	 * @param output
	 *            stream to write to
	 */
	private SerializableOutputStream(ByteArrayOutputStream output) {
		mOutput = output;
	}

	/**
	 * Returns the underlying byte array.
	 * 
	 * @return the underlying byte array
	 */
	public byte[] toByteArray() {
		return mOutput.toByteArray();
	}

	/**
	 * Writes a boolean.
	 * 
	 * @param value
	 *            the boolean
	 */
	public void writeBoolean(boolean value) {
		writeInt(value ? 1 : 0);
	}

	/**
	 * Writes a byte array.
	 * 
	 * @param value
	 *            the byte array
	 */
	public void writeByteArray(byte[] value) throws IOException {
		// null is written as empty, so it reads back as an empty array, not null.
		if (value == null) {
			value = new byte[0];
		}
		mFieldNumber++;
		// wire type 2: length delimited
		writeTag(mFieldNumber, 2);
		writeVarInt32NoTag(value.length);
		mOutput.write(value);
	}

	/**
	 * Writes a double.
	 * 
	 * @param value
	 *            the double
	 */
	public void writeDouble(double value) {
		// Raw bits keep NaN payloads unchanged.
		writeLongFixed(Double.doubleToRawLongBits(value));
	}

	/**
	 * Writes a float.
	 * 
	 * @param value
	 *            the float
	 */
	public void writeFloat(float value) {
		writeIntFixed(Float.floatToRawIntBits(value));
	}

	/**
	 * Writes an integer.
	 * 
	 * @param value
	 *            the integer
	 */
	public void writeInt(int value) {
		mFieldNumber++;
		// wire type 0: varint
		writeTag(mFieldNumber, 0);
		// Zig-zag keeps small negatives short. -1 becomes 1 and takes one byte instead of five.
		writeVarInt32NoTag(zigZagEncode32(value));
	}

	/**
	 * Writes a fixed-size integer.
	 * 
	 * @param value
	 *            the fixed-size integer
	 */
	public void writeIntFixed(int value) {
		mFieldNumber++;
		// wire type 5: fixed 32 bits
		writeTag(mFieldNumber, 5);
		writeLittleEndian32NoTag(value);
	}

	/**
	 * Writes a long.
	 * 
	 * @param value
	 *            the long
	 */
	public void writeLong(long value) {
		mFieldNumber++;
		writeTag(mFieldNumber, 0);
		writeVarInt64NoTag(zigZagEncode64(value));
	}

	/**
	 * Writes a fixed-size long.
	 * 
	 * @param value
	 *            the fixed-size long
	 */
	public void writeLongFixed(long value) {
		mFieldNumber++;
		// wire type 1: fixed 64 bits
		writeTag(mFieldNumber, 1);
		writeLittleEndian64NoTag(value);
	}

	/**
	 * Writes a {@link ISerializable}.
	 * 
	 * @param serializable
	 *            the {@link ISerializable}
	 */
	public void writeSerializable(ISerializable serializable) {
		// No tag or length is written for the nested object. Its fields go straight into the same
		// output, numbered from 1, and this stream's count does not advance. The reader must call
		// readSerializable at the same point.
		serializable.writeTo(new SerializableOutputStream(mOutput));
	}

	/**
	 * Writes a String.
	 * 
	 * @param value
	 *            the String
	 */
	public void writeString(String value) throws IOException {
		if (value == null) {
			value = new String();
		}
		// Platform default charset, matching readString.
		writeByteArray(value.getBytes());
	}

	private void writeLittleEndian32NoTag(int value) {
		mOutput.write((value) & 0xFF);
		mOutput.write((value >> 8) & 0xFF);
		mOutput.write((value >> 16) & 0xFF);
		mOutput.write((value >> 24) & 0xFF);
	}

	private void writeLittleEndian64NoTag(long value) {
		mOutput.write((int) (value) & 0xFF);
		mOutput.write((int) (value >> 8) & 0xFF);
		mOutput.write((int) (value >> 16) & 0xFF);
		mOutput.write((int) (value >> 24) & 0xFF);
		mOutput.write((int) (value >> 32) & 0xFF);
		mOutput.write((int) (value >> 40) & 0xFF);
		mOutput.write((int) (value >> 48) & 0xFF);
		mOutput.write((int) (value >> 56) & 0xFF);
	}

	private void writeVarInt32NoTag(int value) {
		// The unsigned shift also ends the loop for negative values, which take five bytes.
		// Example: 300 is written as 0xAC 0x02.
		while ((value & ~0x7F) != 0) {
			mOutput.write((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		mOutput.write(value);
	}

	private void writeVarInt64NoTag(long value) {
		while ((value & ~0x7FL) != 0) {
			mOutput.write(((int) value & 0x7F) | 0x80);
			value >>>= 7;
		}
		mOutput.write((int) value);
	}

	private void writeTag(int fieldNumber, int wireType) {
		// wire type in the low 3 bits, field number above them
		int tag = (fieldNumber << 3) | wireType;
		// Example: field 1, wire type 2 gives tag 10, one byte. Field 16, wire type 0 gives 128,
		// written as 0x80 0x01.
		if (tag < 0x80) {
			mOutput.write(tag);
		} else if (tag < 0x4000) {
			mOutput.write(tag | 0x80);
			mOutput.write(tag >> 7);
		} else {
			writeVarInt32NoTag(tag);
		}
	}

	private static int zigZagEncode32(int n) {
		// Example: 1 becomes 2, -1 becomes 1, -2 becomes 3.
		return (n << 1) ^ (n >> 31);
	}

	private static long zigZagEncode64(long n) {
		return (n << 1) ^ (n >> 63);
	}
}
