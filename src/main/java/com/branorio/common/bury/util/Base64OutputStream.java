package com.branorio.common.bury.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A {@link Base64OutputStream} writes data to another {@link java.io.OutputStream}, given
 * in the constructor, and encodes/decodes to/from Base64 notation on the fly.
 *
 * @see Base642
 */
public class Base64OutputStream extends FilterOutputStream {

    private boolean breakLines;         //   Break lines at less than 80 characters
    private boolean encoding;           //   Encode or decode
    private int options;                //   Record options used to create the stream.
    private byte[] alphabet;
    private int bytesPerBlock;              //   Amount of data needed to encode or decode
    private byte[] buffer;              //   Buffer space
    private int bufferPosition;                   //   Buffer location to use
    private int lineLength;
    private boolean suspended;            //   Suspend encoding in case of binary stuff
    private byte[] encodedBuffer;       //   Output buffer in case data is encoded


    /**
     * Constructs a {@link Base64OutputStream} in either encode or decode mode.
     * Option bit 1 selects encoding, bit 8 breaks lines at 76 characters
     * (only meaningful when encoding).
     *
     * @param out     the <tt>OutputStream</tt> to which data is written.
     * @param options specified options
     */
    public Base64OutputStream(OutputStream out, int options) {
        super(out);
        // Bit 8 turns on line breaking and bit 1 selects encoding; the full options value is also
        // passed on to Base642 for the alphabet and block calls.
        this.breakLines = (options & 8) != 0;
        this.encoding = (options & 1) != 0;
        // Encoding consumes 3 raw bytes per 4 output characters; decoding consumes 4 characters
        // per up to 3 bytes.
        this.bytesPerBlock = encoding ? 3 : 4;
        this.buffer = new byte[bytesPerBlock];
        this.bufferPosition = 0;
        this.lineLength = 0;
        this.suspended = false;
        this.encodedBuffer = new byte[4];
        this.options = options;
        this.alphabet =  Base642.getAlphabet(options);
    }

    /**
     * Writes out any pending buffered bytes without closing the underlying stream.
     *
     * @throws IOException if decoding and the input is not properly padded.
     */
    public void flushBase64() throws IOException {
        // Only encoding can emit a partial block; a decoder left holding 1 to 3 characters means
        // the input was truncated.
        if (bufferPosition > 0) {
            if (encoding) {
                out.write(Base642.encodeBlock(encodedBuffer, buffer, bufferPosition, options));
                bufferPosition = 0;
            } else {
                throw new IOException("Base64 input not properly padded.");
            }
        }
    }

    /**
     * Flushes pending data and closes the stream.
     */
    @Override
    public void close()
            throws IOException {
        // 1. Ensure that pending characters are written
        flushBase64();

        // 2. Actually close the stream
        // Base class both flushes and closes.
        super.close();

        // Nulling buffer and out makes any later write fail instead of writing to a closed stream.
        buffer = null;
        out = null;
    }

    /**
     * Writes one byte, encoding or decoding it as buffered blocks fill up.
     *
     * @param theByte the byte to write
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public void write(int theByte)
            throws IOException {
        // Encoding suspended?
        if (suspended) {
            this.out.write(theByte);
            return;
        }

        // Encode?
        if (encoding) {
            buffer[bufferPosition++] = (byte) theByte;
            if (bufferPosition >= bytesPerBlock) {
                // Enough to encode.
                out.write(Base642.encodeBlock(encodedBuffer, buffer, bytesPerBlock, options));
                // Each full block adds 4 characters, so the newline comes after 19 blocks, when
                // the count reaches 76.
                lineLength += 4;
                if (breakLines && lineLength >= 76) {
                    out.write(10);
                    lineLength = 0;
                }   // end if: end of line
                bufferPosition = 0;
            }   // end if: enough to output
        }   // end if: encoding
        // Else, Decoding
        else {
            // Meaningful Base64 character?
            if (alphabet[theByte & 0x7f] > -5) {
                buffer[bufferPosition++] = (byte) theByte;
                if (bufferPosition >= bytesPerBlock) {
                    // Enough to output.
                    int len = Base642.decodeBlock(buffer, 0, encodedBuffer, 0, options);
                    // len may be under 3 when the block ends with padding.
                    out.write(encodedBuffer, 0, len);
                    bufferPosition = 0;
                }   // end if: enough to output
            }   // end if: meaningful base64 character
            else if (alphabet[theByte & 0x7f] != -5) {
                throw new IOException("Invalid character in Base64 data.");
            }   // end else: white space, skip it
        }   // end else: decoding
    }   // end write


    /**
     * Calls {@link #write(int)} repeatedly until <var>len</var>
     * bytes are written.
     *
     * @param theBytes byte array from which to read bytes
     * @param offset   offset for array
     * @param len      max number of bytes to read into array
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public void write(byte[] theBytes, int offset, int len)
            throws IOException {
        // Encoding suspended?
        if (suspended) {
            this.out.write(theBytes, offset, len);
            return;
        }

        // Every byte goes through write(int), so block and line state stay consistent across array
        // writes.
        for (int i = 0; i < len; i++) {
            write(theBytes[offset + i]);
        }
    }   // end write

}
