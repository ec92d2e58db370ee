package com.welvelor.android.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Standard Base64 (RFC 4648 alphabet, "=" padding). Encoding runs on TextEncoder and gives one
 * line without line breaks; decoding runs on Base64Decoder and skips whitespace.
 */
public class Base64Util {

    static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return new Encoder().encodeBytes(data);
    }

    /**
     * @throws IllegalArgumentException when the text is not Base64
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new Base64Decoder().decodeString(text);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    private static class Encoder extends TextEncoder {

        @Override
        protected int getBytesPerAtom() {
            return 3;
        }

        @Override
        protected int getBytesPerLine() {
            return 57;
        }

        @Override
        protected void encodeAtom(OutputStream out, byte[] buf, int off, int len) throws IOException {
            int b0 = buf[off] & 0xff;
            int b1 = len > 1 ? buf[off + 1] & 0xff : 0;
            int b2 = len > 2 ? buf[off + 2] & 0xff : 0;
            out.write(ALPHABET[b0 >> 2]);
            out.write(ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)]);
            out.write(len > 1 ? ALPHABET[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
            out.write(len > 2 ? ALPHABET[b2 & 0x3f] : '=');
        }

        /**
         * No line breaks: the text goes into JSON fields, headers and form values.
         */
        @Override
        protected void newLine(OutputStream out) {
        }
    }
}
