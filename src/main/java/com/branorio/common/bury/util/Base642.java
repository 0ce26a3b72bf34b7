package com.branorio.common.bury.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base64 in blocks of three bytes and four characters, for Base64OutputStream and RsaEncryptor.
 * Option bit 8 breaks encoded lines at 76 characters.
 */
public class Base642 {

    private static final byte EQUALS_SIGN = (byte) '=';
    /**
     * Negative markers can never collide with the alphabet values 0..63.
     */
    private static final byte WHITE_SPACE = -5;
    private static final byte EQUALS_SIGN_ENC = -1;
    private static final byte INVALID = -9;

    private static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    /**
     * Indexed by ASCII code, so only characters 0..127 can be looked up.
     */
    private static final byte[] DECODABET = new byte[128];

    static {
        java.util.Arrays.fill(DECODABET, INVALID);
        for (int i = 0; i < ALPHABET.length; i++) {
            // Maps each alphabet character to its 6-bit value, e.g. 'A' to 0 and '/' to 63.
            DECODABET[ALPHABET[i]] = (byte) i;
        }
        DECODABET[' '] = WHITE_SPACE;
        DECODABET['\t'] = WHITE_SPACE;
        DECODABET['\n'] = WHITE_SPACE;
        DECODABET['\r'] = WHITE_SPACE;
        DECODABET[EQUALS_SIGN] = EQUALS_SIGN_ENC;
    }

    /** The value of each character (index 0..127): 0..63, -1 for '=', -5 for white space, -9 invalid. */
    static byte[] getAlphabet(int options) {
        return DECODABET;
    }

    /** Encodes numSigBytes (1..3) bytes of source into the four characters of dest; returns dest. */
    static byte[] encodeBlock(byte[] dest, byte[] source, int numSigBytes, int options) {
        // Packs up to three bytes into 24 bits; & 0xff stops negative bytes from sign-extending.
        int in = (numSigBytes > 0 ? (source[0] & 0xff) << 16 : 0)
                | (numSigBytes > 1 ? (source[1] & 0xff) << 8 : 0)
                | (numSigBytes > 2 ? (source[2] & 0xff) : 0);
        dest[0] = ALPHABET[(in >>> 18) & 0x3f];
        dest[1] = ALPHABET[(in >>> 12) & 0x3f];
        // One byte gives two characters and "==", and two bytes give three and "="; e.g. 'M'
        // (0x4D) encodes to "TQ==".
        dest[2] = numSigBytes > 1 ? ALPHABET[(in >>> 6) & 0x3f] : EQUALS_SIGN;
        dest[3] = numSigBytes > 2 ? ALPHABET[in & 0x3f] : EQUALS_SIGN;
        return dest;
    }

    /** Decodes the four characters at srcOffset into dest at destOffset; returns the byte count (1..3). */
    static int decodeBlock(byte[] source, int srcOffset, byte[] dest, int destOffset, int options) {
        // The first two characters always make the first byte; the padding decides how many bytes
        // follow.
        int in = (DECODABET[source[srcOffset]] & 0x3f) << 18 | (DECODABET[source[srcOffset + 1]] & 0x3f) << 12;
        if (source[srcOffset + 2] == EQUALS_SIGN) {
            dest[destOffset] = (byte) (in >>> 16);
            return 1;
        }
        in |= (DECODABET[source[srcOffset + 2]] & 0x3f) << 6;
        if (source[srcOffset + 3] == EQUALS_SIGN) {
            dest[destOffset] = (byte) (in >>> 16);
            dest[destOffset + 1] = (byte) (in >>> 8);
            return 2;
        }
        in |= DECODABET[source[srcOffset + 3]] & 0x3f;
        dest[destOffset] = (byte) (in >>> 16);
        dest[destOffset + 1] = (byte) (in >>> 8);
        dest[destOffset + 2] = (byte) in;
        return 3;
    }

    public static String encode(byte[] source, int options) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Base64OutputStream out = new Base64OutputStream(bytes, options | 1);
        out.write(source, 0, source.length);
        out.close();
        // US-ASCII is enough, since every output character is in the alphabet, '=' or a line
        // break.
        return new String(bytes.toByteArray(), "US-ASCII");
    }

    public static byte[] decode(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Base64OutputStream out = new Base64OutputStream(bytes, 0);
        byte[] chars = text.getBytes("US-ASCII");
        out.write(chars, 0, chars.length);
        out.close();
        return bytes.toByteArray();
    }
}
