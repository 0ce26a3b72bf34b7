/*
 * Builds an outgoing packet by appending typed values to one PacketBuffer. A header goes first
 * through setHeader, TLVs follow through the public write methods (which TlvBuilder calls), and
 * toBytes returns the result. Most methods pass straight through to the buffer, so the byte layout
 * is set by PacketBuffer and by the order in which callers write.
 */
package jd.wjlogin_sdk.common.packet;

import jd.wjlogin_sdk.model.MessageHeader;

public final class PacketWriter {

    private PacketBuffer buffer;

    private MessageHeader header;

    public PacketWriter() {
        buffer = new PacketBuffer();
    }

    /**
     * Writes the same header fields as setHeader, but without storing the header.
     */
    private PacketWriter(MessageHeader header) {
        buffer = new PacketBuffer();
        buffer.writeShort(header.getFlUid());
        buffer.writeLong(header.getFlLen());
        buffer.writeInt(header.getPartition());
        buffer.writeInt(header.getSeq());
        buffer.writeInt(header.getClientIp());
        buffer.writeShort(header.getCmd());
        buffer.writeShort(header.getSubCmd());
        buffer.writeShort(header.getAppId());
        buffer.writeShort(header.getVersion());
        buffer.writeByte(header.getStatus());
    }


    private void writeByte(byte data) {
        buffer.writeByte(data);
    }


    /* 将MessageHeader中写入buffer */
    public final void setHeader(MessageHeader header) {
        // The header is kept so getHeader can return it. Its fields are written in the order
        // PacketParser.readHeader reads them, so this belongs before any TLV.
        this.header = header;
        buffer.writeShort(header.getFlUid());
        buffer.writeLong(header.getFlLen());
        buffer.writeInt(header.getPartition());
        buffer.writeInt(header.getSeq());
        buffer.writeInt(header.getClientIp());
        buffer.writeShort(header.getCmd());
        buffer.writeShort(header.getSubCmd());
        buffer.writeShort(header.getAppId());
        buffer.writeShort(header.getVersion());
        buffer.writeByte(header.getStatus());
    }


    private MessageHeader getHeader() {
        return header;
    }


    private void writeRawString(String value) {
        buffer.writeStringValue(value);
    }


    /**
     * Counts bytes rather than chars, using the platform default charset; null counts as 0.
     */
    private int utf8Length(String value) {

        if (value != null) {
            return value.getBytes().length;
        }

        return 0;
    }

    /**
     * The same byte count cast to short, so a value over 32767 bytes wraps to a negative number.
     * TlvBuilder sums these counts to form TLV length fields.
     */
    public final short utf8ShortLength(String value) {

        if (value != null) {
            return (short) value.getBytes().length;
        }
        return 0;
    }


    public final void writeInt(int value) {
        buffer.writeInt(value);
    }

    public final void writeShort(short value) {
        buffer.writeShort(value);
    }

    private void writeLong(long value) {
        buffer.writeLong(value);
    }

    /**
     * Writes a short tag and an int length, which is the form PacketParser reads when the header
     * version is 274.
     */
    public final void writeTlvHeader(short tlvTag, int tlvLength) {
        buffer.writeShort(tlvTag);
        buffer.writeInt(tlvLength);
    }

    public final void writeBytes(byte[] data) {
        buffer.writeBytes(data);
    }

    public final byte[] toBytes() {
        return buffer.toByteArray();
    }

    public final void writeString(String value) {
        buffer.writeString(value);
    }

    public final void writeTag(short value) {
        buffer.writeShort(value);
    }

    public final void writeStringValue(String value) {
        buffer.writeStringValue(value);
    }

    public final void writePaddedString(String value) {
        buffer.writePaddedString(value);
    }

}
