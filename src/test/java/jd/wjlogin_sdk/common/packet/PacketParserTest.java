package jd.wjlogin_sdk.common.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import jd.wjlogin_sdk.tlvtype.TlvBlob;
import jd.wjlogin_sdk.tlvtype.TlvContainer;
import jd.wjlogin_sdk.tlvtype.TlvSingleInt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketParserTest {

    /** A header of the given version, then the records. */
    private static byte[] packet(short version, byte[] records) {
        // The header is 2+8+4+4+4+2+2+2+2+1 = 31 bytes. The seventh field, 13, is the sub command
        // that parse() checks, and the ninth field is the version.
        ByteBuffer buffer = ByteBuffer.allocate(31 + records.length);
        buffer.putShort((short) 1).putLong(0).putInt(1).putInt(7).putInt(0)
                .putShort((short) 0x0F).putShort((short) 13).putShort((short) 333).putShort(version).put((byte) 0);
        return buffer.put(records).array();
    }

    private static TlvContainer parse(byte[] data) {
        PacketParser parser = new PacketParser(data);
        assertEquals(13, parser.readHeader().getSubCmd());
        return parser.readTlvs();
    }

    @Test
    public void skipsUnknownRecordsAndReadsShortLengthsBefore274() {
        byte[] text = "ok".getBytes(StandardCharsets.UTF_8);
        // From version 274 each record is a 2-byte type and a 4-byte length. Type 99 is unknown
        // and its 3 bytes are skipped; 30 is read as a blob and 21 as an int. The size is 9+8+10 =
        // 27 bytes.
        byte[] wide = ByteBuffer.allocate(6 + 3 + 6 + text.length + 10).putShort((short) 99).putInt(3).put(new byte[3])
                .putShort((short) 30).putInt(text.length).put(text)
                .putShort((short) 21).putInt(4).putInt(60).array();
        TlvContainer tlvs = parse(packet((short) 274, wide));
        assertEquals("ok", tlvs.get(TlvBlob.class).getValue());
        assertEquals(60, tlvs.get(TlvSingleInt.class).getValue());

        // Below 274 the length takes 2 bytes, so here the records are 4+2 + 4+2 = 12 bytes.
        byte[] narrow = ByteBuffer.allocate(4 + 2 + 4 + text.length).putShort((short) 99).putShort((short) 2).put(new byte[2])
                .putShort((short) 30).putShort((short) text.length).put(text).array();
        assertEquals("ok", parse(packet((short) 273, narrow)).get(TlvBlob.class).getValue());
    }

    @Test
    public void recordCutShortKeepsTheRecordsBeforeIt() {
        byte[] text = "ok".getBytes(StandardCharsets.UTF_8);
        // The last record claims 4 bytes but only 2 follow. It is dropped, while the blob before
        // it is still returned.
        byte[] records = ByteBuffer.allocate(6 + text.length + 6 + 2).putShort((short) 30).putInt(text.length).put(text)
                .putShort((short) 21).putInt(4).put(new byte[2]).array();
        TlvContainer tlvs = parse(packet((short) 274, records));
        assertEquals("ok", tlvs.get(TlvBlob.class).getValue());
        assertNull(tlvs.get(TlvSingleInt.class));
    }
}
