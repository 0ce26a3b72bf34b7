package jd.wjlogin_sdk.util;

public class ByteUtil {

    /** Two upper-case hex digits a byte, e.g. {0x0a, 0xff} gives "0AFF". */
    public static String parseByte2HexStr(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // The mask gives the byte's unsigned value, 0 to 255, so -1 becomes 255 and prints as
            // FF.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
