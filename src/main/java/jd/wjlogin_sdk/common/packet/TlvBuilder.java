/*
 * Assembles the parts of an outgoing login packet on top of PacketWriter. buildHeader fills a
 * MessageHeader with fixed values for the caller to pass to PacketWriter.setHeader, and each write
 * method appends one TLV that starts with a short tag. Lengths are either summed from string byte
 * counts plus a fixed number, set as constants, or left to PacketBuffer's string-writing methods.
 * The methods share no state, so the order of calls alone decides the order of TLVs in the packet.
 */
package jd.wjlogin_sdk.common.packet;

import android.util.Log;

import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.FLDeviceInfo;
import jd.wjlogin_sdk.model.MessageHeader;
import jd.wjlogin_sdk.tlvtype.tlv_0x4;
import jd.wjlogin_sdk.util.StringUtil;

public final class TlvBuilder {

    /**
     * Only subCmd, seq and, when info is not null, the app id come from the arguments. Version
     * 0x112 is 274, the value that makes PacketParser read int length fields.
     */
    public static MessageHeader buildHeader(short flUid, short subCmd, ClientInfo info, int seq) {
        MessageHeader header = new MessageHeader();
        header.setFlUid((short) 0x1);
        header.setFlLen(0L);
        header.setPartition(1);
        header.setSeq(seq);
        header.setClientIp(0);
        header.setCmd((short) 0x0F);
        header.setSubCmd(subCmd);
        // With a null info, the app id stays at whatever value MessageHeader starts with.
        if (info != null) {
            header.setAppId(info.getDwAppID());
        }
        header.setVersion((short) 0x112);
        header.setStatus((byte) 0);
        return header;
    }


    /**
     * tlv16
     */
    public static void writeNetworkType(PacketWriter writer, String netType) {
        // A non-empty value follows tag 0x10 through writeStringValue, with no length header
        // written here. Null or empty gives tag 0x10 with an int length of 0.
        if (netType != null && netType.length() != 0) {
            writer.writeShort((short) 0x10);
            writer.writeStringValue(netType);
        } else {
            writer.writeTlvHeader((short) 0x10, 0);
        }
    }


    /**
     * tlv72 build
     */
    public static void writeDeviceInfo(PacketWriter writer, ClientInfo clientInfo) {
        // The length is the byte counts of the four strings plus 8. For example, name "abc", brand
        // "xy", model "" and a null reserve give 3 + 8 + 2 + 0 + 0 = 13. clientInfo must not be
        // null.
        int len = writer.utf8ShortLength(clientInfo.getDeviceName()) + 8 + writer.utf8ShortLength(clientInfo.getDeviceBrand())
                +writer.utf8ShortLength(clientInfo.getDeviceModel())+ writer.utf8ShortLength(clientInfo.getReserve());
        writer.writeTlvHeader((short) 0x48, len);
        writer.writeString(clientInfo.getDeviceName());
        writer.writeString(clientInfo.getDeviceBrand());
        writer.writeString(clientInfo.getDeviceModel());
        writer.writeString(clientInfo.getReserve());
        Log.i("tlv0x8"," len:"+len+ "getClientType:"+clientInfo.getClientType()+"  getAppName:"+clientInfo.getAppName()
                +"  getArea:"+clientInfo.getArea()+"  getDwAppClientVer:"+clientInfo.getDwAppClientVer()+"  getOsVer:"+clientInfo.getOsVer()
                +"  getScreen"+clientInfo.getScreen()+"  getArea:"+clientInfo.getArea()+"  getUuid:"+clientInfo.getUuid()+
                "  getDwGetSig:"+clientInfo.getDwGetSig());
    }


    /**
     * tlv8: client info
     */
    public static void writeClientInfo(PacketWriter writer, ClientInfo clientInfo, String netType) {
        // A null clientInfo produces an empty TLV under tag 0x10, not 0x08.
        if (clientInfo == null) {
            writer.writeTlvHeader((short) 0x10, 0);
        } else {
            // The length is 26 plus the byte counts of the eight strings written and the literal
            // "3.0.0" (5 bytes). The summing order differs from the write order, but the total is
            // the same.
            int len = writer.utf8ShortLength(clientInfo.getClientType()) + 26 + writer.utf8ShortLength(clientInfo.getAppName())
                    + writer.utf8ShortLength(clientInfo.getArea()) + writer.utf8ShortLength(clientInfo.getDwAppClientVer())
                    + writer.utf8ShortLength(netType) + writer.utf8ShortLength(clientInfo.getOsVer())
                    + writer.utf8ShortLength(clientInfo.getScreen()) + writer.utf8ShortLength(clientInfo.getUuid()) + writer.utf8ShortLength("3.0.0");
            writer.writeTlvHeader((short) 0x08, len);
            // The value starts with the short 0x02 and the app id, then the strings in this fixed
            // order, the int dwGetSig and finally the literal.
            writer.writeTag((short) 0x02);
            writer.writeTag(clientInfo.getDwAppID());
            writer.writeString(clientInfo.getClientType());
            writer.writeString(clientInfo.getOsVer());
            writer.writeString(clientInfo.getDwAppClientVer());
            writer.writeString(clientInfo.getScreen());
            writer.writeString(clientInfo.getAppName());
            writer.writeString(netType);
            writer.writeString(clientInfo.getArea());
            writer.writeString(clientInfo.getUuid());
            writer.writeInt(clientInfo.getDwGetSig());
            writer.writeString("3.0.0");
            Log.i("tlv0x8"," len:"+len+ "getClientType:"+clientInfo.getClientType()+"  getAppName:"+clientInfo.getAppName()
                    +"  getArea:"+clientInfo.getArea()+"  getDwAppClientVer:"+clientInfo.getDwAppClientVer()+"  netWorkType:"+netType
                    +"  getOsVer:"+clientInfo.getOsVer()+"  getScreen"+clientInfo.getScreen()+"  getArea:"+clientInfo.getArea()
                    +"  getUuid:"+clientInfo.getUuid()+ "  getDwGetSig:"+clientInfo.getDwGetSig());
        }
    }


    /**
     * tlv90: FL device info
     */
    public static void writeFlDeviceInfo(PacketWriter writer, FLDeviceInfo info) {
        // A null info writes nothing at all, not even the tag.
        if (info != null) {
            // The length is 52 plus the byte counts of all 22 strings, so with every string null
            // or empty it is exactly 52.
            int len = 52 + writer.utf8ShortLength(info.getModel()) + writer.utf8ShortLength(info.getImei())
                    + writer.utf8ShortLength(info.getMacAddress()) + writer.utf8ShortLength(info.getOpenUDID())
                    + writer.utf8ShortLength(info.getIDFA()) + writer.utf8ShortLength(info.getIp()) + writer.utf8ShortLength(info.getLocalIP())
                    + writer.utf8ShortLength(info.getUuid()) + writer.utf8ShortLength(info.getAppId()) + writer.utf8ShortLength(info.getChannelInfo())
                    + writer.utf8ShortLength(info.getCountry()) + writer.utf8ShortLength(info.getProvince()) + writer.utf8ShortLength(info.getCity())
                    + writer.utf8ShortLength(info.getClientVersion()) + writer.utf8ShortLength(info.getDeviceType()) + writer.utf8ShortLength(info.getLatitude())
                    + writer.utf8ShortLength(info.getLongitude()) + writer.utf8ShortLength(info.getNetworkType()) + writer.utf8ShortLength(info.getOsPlatform())
                    + writer.utf8ShortLength(info.getOsVersion()) + writer.utf8ShortLength(info.getResolution()) + writer.utf8ShortLength(info.getReserve());

            writer.writeTlvHeader((short) 0x5a, len);
            writer.writeString(info.getModel());
            writer.writeString(info.getImei());
            writer.writeString(info.getMacAddress());
            writer.writeString(info.getOpenUDID());
            writer.writeString(info.getIDFA());
            writer.writeString(info.getIp());
            writer.writeString(info.getLocalIP());
            writer.writeString(info.getUuid());
            writer.writeString(info.getAppId());
            writer.writeString(info.getChannelInfo());
            writer.writeString(info.getCountry());
            writer.writeString(info.getProvince());
            writer.writeString(info.getCity());
            writer.writeString(info.getClientVersion());
            writer.writeString(info.getDeviceType());
            writer.writeString(info.getLatitude());
            writer.writeString(info.getLongitude());
            writer.writeString(info.getNetworkType());
            writer.writeString(info.getOsPlatform());
            writer.writeString(info.getOsVersion());
            writer.writeString(info.getResolution());
            // Two ints sit between the 21st string and the reserve string.
            writer.writeInt(info.getStartNo());
            writer.writeInt(info.getTerminalType());
            writer.writeString(info.getReserve());
        }
    }

    /**
     * tlv4
     * @param writer  writer
     */
    public static void writeTlv4(PacketWriter writer, tlv_0x4 tlv4){
        // The length is fixed at 52 for the two padded strings; null gives tag 0x04 with a length
        // of 0.
        if(tlv4 == null){
            writer.writeTlvHeader((short) 0x04,0);
        }else {
            writer.writeTlvHeader((short) 0x04,52);
            writer.writePaddedString(tlv4.getStrHexVer());
            writer.writePaddedString(tlv4.getStrHexGuid());
            Log.i("tlv0x4 ","len:52  getStrHexVer:"+tlv4.getStrHexVer()+"  getstrHexGuid:"+tlv4.getStrHexGuid());
        }
    }

    public static void writeTlv93(PacketWriter writer, byte[] tlv93){
        // Nothing is written for null or empty input. Otherwise the array follows tag 0x5d as
        // given, with no length field written here.
        if(tlv93 != null && tlv93.length >0 ){
            writer.writeShort((short) 0x5d);
            writer.writeBytes(tlv93);
        }
    }

    public static void writeTlv10(PacketWriter writer, String value){
        // The value is encoded before anything is written, then tag 0x0a and the encoded bytes are
        // appended with no separate length header.
        byte[] encoded = StringUtil.encode(value);
        writer.writeShort((short) 0x0a);
        writer.writeBytes(encoded);
    }

    /**
     * tlv24
     */
    public static void writeTlv24(PacketWriter writer, String netType) {
        // Uses the same scheme as writeNetworkType, under tag 0x18.
        if (netType != null && netType.length() != 0) {
            writer.writeShort((short) 0x18);
            writer.writeStringValue(netType);
        } else {
            writer.writeTlvHeader((short) 0x18, 0);
        }
    }

    /**
     * tlv32: the text of a login report
     */
    public static void writeReportString(PacketWriter writer, String report) {
        // Unlike tags 0x10 and 0x18, there is no empty-value branch here; the report goes straight
        // to writeStringValue.
        writer.writeShort((short) 0x20);
        writer.writeStringValue(report);
    }

    /**
     * tlv33: how long the reported request took, in ms, and its outcome
     */
    public static void writeTiming(PacketWriter writer, int cost, byte result) {
        // The length 8 covers two ints. result is widened from byte to int, so cost 120 and result
        // 1 are written as the ints 120 and 1.
        writer.writeTlvHeader((short) 0x21, 8);
        writer.writeInt(cost);
        writer.writeInt(result);
    }

    /**
     * tlv34: extra text of a login report
     */
    public static void writeExtraString(PacketWriter writer, String extra) {
        // Uses the same layout as writeReportString, under tag 0x22.
        writer.writeShort((short) 0x22);
        writer.writeStringValue(extra);
    }

}
