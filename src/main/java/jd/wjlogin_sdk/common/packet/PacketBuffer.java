package jd.wjlogin_sdk.common.packet;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * The bytes of one packet, big-endian: written in order by PacketWriter, read in order by
 * PacketParser. A string is its bytes in the platform charset, as PacketWriter counts them.
 */
final class PacketBuffer {

    /** Width of a padded string, two of which make the 52 bytes of a tlv4 record. */
    private static final int PADDED_WIDTH = 26;

    /**
     * Null in a buffer made for reading, so write calls on it throw NullPointerException.
     */
    private final ByteArrayOutputStream out;

    /**
     * Null in a buffer made for writing, so read calls on it throw NullPointerException.
     */
    private ByteBuffer in;

    PacketBuffer() {
        out = new ByteArrayOutputStream();
    }

    PacketBuffer(byte[] data) {
        // The wrap shares the array: later changes to data show in the reads.
        out = null;
        in = ByteBuffer.wrap(data);
    }

    void beginRead() {
        // Back to position 0, so the same packet can be read again.
        in.rewind();
    }

    int limit() {
        return in.limit();
    }

    int position() {
        return in.position();
    }

    void skip(int count) {
        // A position past the limit throws IllegalArgumentException.
        in.position(in.position() + count);
    }

    byte readByte() {
        return in.get();
    }

    short readShort() {
        return in.getShort();
    }

    int readInt() {
        return in.getInt();
    }

    long readLong() {
        return in.getLong();
    }

    byte[] readBytesShortLength() {
        // The length is a signed short: a byte pattern above 32767 reads as negative, and the
        // array cannot be made.
        return readBytes(in.getShort());
    }

    byte[] readBytesIntLength() {
        return readBytes(in.getInt());
    }

    String readStringShortLength() {
        return new String(readBytesShortLength());
    }

    String readStringIntLength() {
        return new String(readBytesIntLength());
    }

    private byte[] readBytes(int length) {
        byte[] data = new byte[length];
        // BufferUnderflowException is thrown if fewer bytes remain than the length says.
        in.get(data);
        return data;
    }

    void writeByte(byte value) {
        out.write(value);
    }

    void writeShort(short value) {
        // write(int) keeps only the low 8 bits, so the high byte goes first: 0x1234 gives 12 34.
        out.write(value >> 8);
        out.write(value);
    }

    void writeInt(int value) {
        // Big-endian: 0x01020304 gives 01 02 03 04.
        writeShort((short) (value >> 16));
        writeShort((short) value);
    }

    void writeLong(long value) {
        writeInt((int) (value >> 32));
        writeInt((int) value);
    }

    void writeBytes(byte[] data) {
        out.write(data, 0, data.length);
    }

    /** A two-byte length, then the bytes; null is written as the empty string. */
    void writeString(String value) {
        byte[] data = value == null ? new byte[0] : value.getBytes();
        // Lengths above 32767 bytes do not fit the signed short, so the length no longer matches
        // the bytes written.
        writeShort((short) data.length);
        writeBytes(data);
    }

    /** A four-byte length, then the bytes: the value of a record whose tag was written alone. */
    void writeStringValue(String value) {
        byte[] data = value == null ? new byte[0] : value.getBytes();
        writeInt(data.length);
        writeBytes(data);
    }

    /** The bytes cut or padded with zeros to a fixed width. */
    void writePaddedString(String value) {
        // Longer strings are cut at 26 bytes, which can split a multi-byte character. Shorter ones
        // end in zeros; "3.0.0" is 5 bytes and 21 zeros. Null gives 26 zeros.
        byte[] data = new byte[PADDED_WIDTH];
        if (value != null) {
            byte[] bytes = value.getBytes();
            System.arraycopy(bytes, 0, data, 0, Math.min(bytes.length, PADDED_WIDTH));
        }
        writeBytes(data);
    }

    byte[] toByteArray() {
        // Returns a new copy of everything written so far.
        return out.toByteArray();
    }
}
