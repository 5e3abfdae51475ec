package com.dortatra.wcl.sdk.utils.serialize;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Input stream utility class for deserialization
 * 
 */
public class SerializableInputStream extends SerializableBase {

	/**
	 * Shared with nested readers created by readSerializable, so the position advances across the
	 * whole message.
	 */
	private ByteBuffer mInput;
	/**
	 * Field numbers are not taken from the caller. Each read takes the next number, starting at 1,
	 * and the tag must carry it. Reads must follow the exact order and types of the matching
	 * writes.
	 */
	private int mFieldNumber;

	/**
	 * Constructor.
	 * 
	 * @param data
	 *            byte array to read from
	 */
	public SerializableInputStream(byte[] data) {
		// Read-only view, so the array is not modified through this buffer. The position starts at
		// 0.
		mInput = ByteBuffer.wrap(data).asReadOnlyBuffer();
	}

	/**
	 * Constructor.
	 * 
	 * @param input
	 *            byte buffer to read from
	 */
	private SerializableInputStream(ByteBuffer input) {
		// Shares the parent's buffer and position but starts its own field count at zero.
		mInput = input;
	}

	/**
	 * Reads a boolean.
	 * 
	 * @return the boolean
	 * @throws IOException
	 */
	public boolean readBoolean() throws IOException {
		// Takes one varint field. Only 0 and 1 are accepted.
		int value = readInt();
		if (value != 0 && value != 1) {
			throw new IOException();
		}
		return (value == 1);
	}

	/**
	 * Reads a byte array.
	 * 
	 * @return the byte array
	 * @throws IOException
	 */
	public byte[] readByteArray() throws IOException {
		mFieldNumber++;
		// wire type 2: length delimited
		if (!verifyTag(mFieldNumber, 2)) {
			throw new IOException();
		}
		int size = readVarInt32NoTag();
		if (size < 0) {
			throw new IOException();
		}
		// A size larger than the remaining bytes makes get throw BufferUnderflowException, not
		// IOException.
		byte[] data = new byte[size];
		mInput.get(data);
		return data;
	}

	/**
	 * Reads a double.
	 * 
	 * @return the double
	 * @throws IOException
	 */
	public double readDouble() throws IOException {
		mFieldNumber++;
		// wire type 1: fixed 64 bits
		if (!verifyTag(mFieldNumber, 1)) {
			throw new IOException();
		}
		return Double.longBitsToDouble(readLittleEndian64NoTag());
	}

	/**
	 * Reads a float.
	 * 
	 * @return the float
	 * @throws IOException
	 */
	public float readFloat() throws IOException {
		mFieldNumber++;
		// wire type 5: fixed 32 bits
		if (!verifyTag(mFieldNumber, 5)) {
			throw new IOException();
		}
		return Float.intBitsToFloat(readLittleEndian32NoTag());
	}

	/**
	 * Reads an integer.
	 * 
	 * @return the integer
	 * @throws IOException
	 */
	public int readInt() throws IOException {
		mFieldNumber++;
		// wire type 0: varint
		if (!verifyTag(mFieldNumber, 0)) {
			throw new IOException();
		}
		return zigZagDecode32(readVarInt32NoTag());
	}

	/**
	 * Reads a fixed-size integer.
	 * 
	 * @return the fixed-size integer
	 * @throws IOException
	 */
	public int readIntFixed() throws IOException {
		mFieldNumber++;
		if (!verifyTag(mFieldNumber, 5)) {
			throw new IOException();
		}
		return readLittleEndian32NoTag();
	}

	/**
	 * Reads a long.
	 * 
	 * @return the long
	 * @throws IOException
	 */
	public long readLong() throws IOException {
		mFieldNumber++;
		if (!verifyTag(mFieldNumber, 0)) {
			throw new IOException();
		}
		return zigZagDecode64(readVarInt64NoTag());
	}

	/**
	 * Reads a fixed-size long.
	 * 
	 * @return the fixed-size long
	 * @throws IOException
	 */
	public long readLongFixed() throws IOException {
		mFieldNumber++;
		if (!verifyTag(mFieldNumber, 1)) {
			throw new IOException();
		}
		return readLittleEndian64NoTag();
	}

	/**
	 * Reads an {@link ISerializable}.
	 * 
	 * @param type
	 *            the type of the {@link ISerializable}
	 * @return the {@link ISerializable}
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public <T extends ISerializable> T readSerializable(Class<T> type)
			throws IOException {
		T serializable;
		try {
			serializable = (T) type.newInstance();
		} catch (Exception e) {
			throw new IOException(e);
		}
		// The nested object has no tag or length of its own. Its fields follow in the same buffer,
		// numbered from 1, and this reader's field count does not advance.
		serializable.readFrom(new SerializableInputStream(mInput));
		return serializable;
	}

	/**
	 * Reads a String.
	 * 
	 * @return the String
	 * @throws IOException
	 */
	public String readString() throws IOException {
		// Decoded with the platform default charset, the same one writeString encodes with.
		return new String(readByteArray());
	}

	private int readLittleEndian32NoTag() {
		return 0xff & mInput.get() | (0xff & mInput.get()) << 8
				| (0xff & mInput.get()) << 16 | (0xff & mInput.get()) << 24;
	}

	private long readLittleEndian64NoTag() {
		return 0xff & mInput.get() | (0xffL & mInput.get()) << 8
				| (0xffL & mInput.get()) << 16 | (0xffL & mInput.get()) << 24
				| (0xffL & mInput.get()) << 32 | (0xffL & mInput.get()) << 40
				| (0xffL & mInput.get()) << 48 | (0xffL & mInput.get()) << 56;
	}

	private int readVarInt32NoTag() throws IOException {
		// Seven bits per byte, low group first; a set high bit means more bytes follow. Example:
		// 0xAC 0x02 gives 44 | 2 << 7 = 300. After five bytes, up to five more continuation bytes
		// are skipped, which allows ten bytes in all. A tenth byte with its high bit set throws.
		int result = mInput.get();
		if (result < 0) {
			result &= 0x7f;
			byte tmp = mInput.get();
			if (tmp >= 0) {
				result |= tmp << 7;
			} else {
				result |= (tmp & 0x7f) << 7;
				tmp = mInput.get();
				if (tmp >= 0) {
					result |= tmp << 14;
				} else {
					result |= (tmp & 0x7f) << 14;
					tmp = mInput.get();
					if (tmp >= 0) {
						result |= tmp << 21;
					} else {
						result |= (tmp & 0x7f) << 21;
						tmp = mInput.get();
						result |= tmp << 28;
						if (tmp < 0) {
							for (int i = 0; i < 5; i++) {
								if (mInput.get() >= 0) {
									return result;
								}
							}
							throw new IOException();
						}
					}
				}
			}
		}
		return result;
	}

	private long readVarInt64NoTag() throws IOException {
		// Accepts at most ten bytes (shifts 0 to 63). An eleventh continuation byte throws.
		int shift = 0;
		long result = 0;
		while (shift < 64) {
			byte b = mInput.get();
			result |= (long) (b & 0x7F) << shift;
			if ((b & 0x80) == 0) {
				return result;
			}
			shift += 7;
		}
		throw new IOException();
	}

	private boolean verifyTag(int fieldNumber, int wireType) throws IOException {
		int tag;
		// single-byte tag when the continuation bit is not set
		if (mInput.get(mInput.position()) >= 0) {
			tag = mInput.get();
		} else {
			tag = readVarInt32NoTag();
		}
		// wire type in the low 3 bits, field number above them
		int readWireType = tag & 7;
		// Example: tag byte 0x0A is field 1, wire type 2.
		int readFieldNumber = tag >> 3;
		return (wireType == readWireType) && (fieldNumber == readFieldNumber);
	}

	private static int zigZagDecode32(int n) {
		// Maps 0, 1, 2, 3 back to 0, -1, 1, -2.
		return (n >>> 1) ^ -(n & 1);
	}

	private static long zigZagDecode64(long n) {
		return (n >>> 1) ^ -(n & 1);
	}
}
