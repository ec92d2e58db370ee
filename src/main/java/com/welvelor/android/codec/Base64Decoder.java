package com.welvelor.android.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Base64 decoder on BlockDecoder: each block is a group of four characters (whitespace between
 * them is skipped); "=" ends the data. A group cut short by the end of the input gives the bytes
 * its characters hold.
 */
public class Base64Decoder extends BlockDecoder {

    @Override
    protected int getBytesPerAtom() {
        return 4;
    }

    @Override
    protected int getBytesPerLine() {
        return 72;
    }

    private static int valueOf(int c) throws IOException {
        if (c >= 'A' && c <= 'Z') return c - 'A';
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == '+') return 62;
        if (c == '/') return 63;
        throw new IOException("Not a Base64 character: " + (char) c);
    }

    private static int nextChar(PushbackInputStream in) throws IOException {
        int c;
        do {
            c = in.read();
        } while (c == ' ' || c == '\n' || c == '\r' || c == '\t');
        return c;
    }

    @Override
    protected void decodeBlock(PushbackInputStream in, OutputStream out, int length) throws IOException {
        int[] v = new int[4];
        int n = 0;
        boolean padded = false;
        while (n < 4) {
            int c = nextChar(in);
            if (c == -1) {
                break;
            }
            if (c == '=') {
                padded = true;
                break;
            }
            v[n++] = valueOf(c);
        }
        if (n == 1) {
            throw new IOException("Truncated Base64 group");
        }
        if (n >= 2) {
            out.write((v[0] << 2) | (v[1] >> 4));
        }
        if (n >= 3) {
            out.write(((v[1] & 0x0f) << 4) | (v[2] >> 2));
        }
        if (n == 4) {
            out.write(((v[2] & 0x03) << 6) | v[3]);
        }
        if (n < 4 || padded) {
            // The data ends here: either the input ran out or padding was reached.
            throw new CodecException();
        }
    }
}
