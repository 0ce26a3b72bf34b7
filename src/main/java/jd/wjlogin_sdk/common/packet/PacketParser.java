/*
 * Decodes a received packet. The constructor wraps the bytes in a PacketBuffer and prepares it for
 * reading. readHeader pulls a fixed-order header into a MessageHeader, and readTlvs then walks the
 * rest of the buffer tag by tag, turning each known tag into a typed TLV object inside a
 * TlvContainer. Both read methods share the buffer's position and the stored header, so readHeader
 * must run first: readTlvs takes the version from that header to choose between int and short
 * length fields, and it starts wherever the header read stopped.
 */
package jd.wjlogin_sdk.common.packet;

import jd.wjlogin_sdk.model.MessageHeader;
import jd.wjlogin_sdk.tlvtype.TlvBlob;
import jd.wjlogin_sdk.tlvtype.TlvContainer;
import jd.wjlogin_sdk.tlvtype.TlvCredentials;
import jd.wjlogin_sdk.tlvtype.TlvEncodedString;
import jd.wjlogin_sdk.tlvtype.TlvFlag;
import jd.wjlogin_sdk.tlvtype.TlvHexString;
import jd.wjlogin_sdk.tlvtype.TlvPair;
import jd.wjlogin_sdk.tlvtype.TlvPicCode;
import jd.wjlogin_sdk.tlvtype.TlvRawBytes;
import jd.wjlogin_sdk.tlvtype.TlvSingleInt;
import jd.wjlogin_sdk.tlvtype.tlv_0x37;
import jd.wjlogin_sdk.util.ByteUtil;
import jd.wjlogin_sdk.util.StringUtil;

public final class PacketParser {

    /**
     * Set by readHeader and read by readTlvs; it stays null until readHeader has run.
     */
    private MessageHeader header;

    private PacketBuffer buffer;

    public PacketParser(byte[] data) {
        buffer = new PacketBuffer(data);
        // Called before any read method so the buffer is prepared for the reads that follow.
        buffer.beginRead();
    }

    /**
     * Reads the fields in exactly the order PacketWriter.setHeader writes them, so changing a
     * field's order or width on one side breaks the other.
     */
    public final MessageHeader readHeader() {
        header = new MessageHeader();
        header.setFlUid(buffer.readShort());
        header.setFlLen(buffer.readLong());
        header.setPartition(buffer.readInt());
        header.setSeq(buffer.readInt());
        header.setClientIp(buffer.readInt());
        header.setCmd(buffer.readShort());
        header.setSubCmd(buffer.readShort());
        header.setAppId(buffer.readShort());
        header.setVersion(buffer.readShort());
        header.setStatus(buffer.readByte());

        return header;
    }


    public final TlvContainer readTlvs() {
        TlvContainer tlvs = new TlvContainer();
        // This is read outside the try block, so calling readTlvs before readHeader throws a
        // NullPointerException instead of being reported as error 261.
        short ver = header.getVersion();
        try {
            // version 274 uses int length fields, older versions use short ones
            boolean isVersion274 = 274 == ver;
            // The loop runs from the current position, just past the header, up to the buffer's
            // limit, and offset is refreshed from the position after each TLV.
            int last = buffer.limit();
            int offset = buffer.position();

            while (offset < last) {
                // Each TLV starts with a short tag; the length field and then the value follow it
                // in most cases.
                int tlvTag = buffer.readShort();

                switch (tlvTag) {
                    case 3: {
                        // Credentials have a fixed layout, so the length field is read and
                        // discarded. The two strings carry their own short length prefixes even
                        // when the version is 274.
                        if (isVersion274) {
                            buffer.readInt();
                        } else {
                            buffer.readShort();
                        }

                        TlvCredentials tlv = new TlvCredentials();
                        tlv.setFirstCode(buffer.readShort());
                        tlv.setSecondCode(buffer.readShort());
                        tlv.setFirstText(buffer.readStringShortLength());
                        tlv.setSecondText(buffer.readStringShortLength());
                        tlvs.add(tlv);
                        break;
                    }
                    case 16: {
                        TlvHexString tlv = new TlvHexString();
                        // The length-prefixed read consumes both the length field and the bytes,
                        // and the width of the length depends on the version; the bytes are kept
                        // as a hex string.
                        byte[] data = (isVersion274) ? buffer.readBytesIntLength() : buffer.readBytesShortLength();
                        String dataStr = ByteUtil.parseByte2HexStr(data);
                        tlv.setValue(dataStr);
                        tlvs.add(tlv);
                        break;
                    }

                    case 21: {
                        // The length is discarded because the value is always a single int.
                        if (isVersion274) {
                            buffer.readInt();
                        } else {
                            buffer.readShort();
                        }

                        TlvSingleInt tlv = new TlvSingleInt();
                        tlv.setValue(buffer.readInt());
                        tlvs.add(tlv);
                        break;
                    }
                    case 86: {
                        TlvPicCode tlv = new TlvPicCode();
                        tlv.setValue((isVersion274) ? buffer.readStringIntLength() : buffer.readStringShortLength());
                        tlvs.add(tlv);
                        break;
                    }
                    case 17: {
                        TlvRawBytes tlv = new TlvRawBytes();
                        byte[] data = (isVersion274) ? buffer.readBytesIntLength() : buffer.readBytesShortLength();
                        tlv.setValue(data);
                        tlvs.add(tlv);
                        break;
                    }
                    case 30: {
                        TlvBlob tlv = new TlvBlob();
                        tlv.setValue((isVersion274) ? buffer.readStringIntLength() : buffer.readStringShortLength());
                        tlvs.add(tlv);
                        break;
                    }
                    case 55: {
                        tlv_0x37 tlv = new tlv_0x37();
                        tlv.setValue((isVersion274) ? buffer.readStringIntLength() : buffer.readStringShortLength());
                        tlvs.add(tlv);
                        break;
                    }
                    case 10: {
                        TlvEncodedString tlv = new TlvEncodedString();
                        // PacketParser reads tag 10 as a length-prefixed array and passes it to
                        // StringUtil.decode, the counterpart of the StringUtil.encode used by
                        // TlvBuilder.writeTlv10.
                        byte[] data = (isVersion274) ? buffer.readBytesIntLength() : buffer.readBytesShortLength();
                        tlv.setValue(StringUtil.decode(data));
                        tlvs.add(tlv);
                        break;
                    }
                    case 92: {
                        TlvFlag tlv = new TlvFlag();
                        if (isVersion274) {
                            buffer.readInt();
                        } else {
                            buffer.readShort();
                        }

                        // As with tags 21 and 14, the length is skipped and a fixed-width int is
                        // read.
                        int respCode = buffer.readInt();
                        tlv.setValue(respCode);
                        tlvs.add(tlv);
                        break;
                    }

                    // The length is discarded; the value is two ints, stored as first and then
                    // second.
                    case 14: {
                        if (isVersion274) {
                            buffer.readInt();
                        } else {
                            buffer.readShort();
                        }
                        TlvPair tlv = new TlvPair();
                        tlv.setFirst(buffer.readInt());
                        tlv.setSecond(buffer.readInt());

                        tlvs.add(tlv);
                        break;
                    }

                    default: {
                        // unknown tag: read its length and skip the value
                        if (isVersion274) {
                            // offset is reused here to hold the length. For example, an unknown
                            // tag with a short length of 5 skips 5 bytes, and offset is then reset
                            // from the position below.
                            offset = buffer.readInt();
                        } else {
                            offset = buffer.readShort();
                        }
                        buffer.skip(offset);
                    }
                }

                // Refreshing offset from the position is what lets the loop condition track
                // progress through the buffer, including after the default branch overwrote it
                // with a length.
                offset = buffer.position();
            }

        } catch (Exception e) {
            /* 解析错误 */
            jd.wjlogin_sdk.common.ErrorReporter.report((short) 261, "");
        }

        // On any exception, including a read past the end of truncated data, error code 261 is
        // reported and the TLVs parsed before the failure are still returned.
        return tlvs;
    }

}
