/*
 * Decodes text back into bytes one line at a time, as a base for subclasses that supply the atom
 * and line sizes and the per-block decoding. decodeBuffer drives the calls in a fixed order:
 * beforeDecode once, then for each line getDecodedLineLength, a run of decodeBlock calls and
 * afterLine. The loop has no normal exit; it ends only when a CodecException is thrown, which
 * leads to afterDecode. The other public methods wrap strings, streams and ByteBuffers around
 * decodeBuffer.
 */
package com.welvelor.android.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;

abstract class BlockDecoder {

    public void decodeBuffer(InputStream inputstream, OutputStream outputstream)
            throws IOException {
        PushbackInputStream pushbackinputstream = new PushbackInputStream(
                inputstream);
        int i = 0;
        beforeDecode(pushbackinputstream, outputstream);
        try {
            // A CodecException from any hook ends the loop and runs afterDecode; any other
            // IOException propagates and afterDecode is skipped.
            do {
                i = 0;
                int j = getDecodedLineLength(pushbackinputstream, outputstream);
                // Full atoms are decoded while one more atom would still fall short of the line
                // length; the last block is handled below so it can be short. With 4-byte atoms
                // and a 57-byte line, fourteen atoms end at i = 56, and one 1-byte block follows.
                for (i = 0; i + getBytesPerAtom() < j; i += getBytesPerAtom())
                    decodeBlock(pushbackinputstream, outputstream,
                            getBytesPerAtom());

                // With 4-byte atoms and an 8-byte line, the loop stops at i = 4, and 4 + 4 == 8
                // gives a final full atom.
                if (i + getBytesPerAtom() == j)
                    decodeBlock(pushbackinputstream, outputstream,
                            getBytesPerAtom());
                else
                    decodeBlock(pushbackinputstream, outputstream, j - i);
                afterLine(pushbackinputstream, outputstream);
            } while (true);
        } catch (CodecException codecexception) {
            afterDecode(pushbackinputstream, outputstream);
        }
    }

    public byte[] decodeToBytes(InputStream inputstream) throws IOException {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        decodeBuffer(inputstream, bytearrayoutputstream);
        return bytearrayoutputstream.toByteArray();
    }

    public byte[] decodeString(String s) throws IOException {
        int i = s.length();
        byte bytes[] = new byte[i];
        // This getBytes overload keeps only the low 8 bits of each char, so the byte count always
        // equals the string length.
        s.getBytes(0, i, bytes, 0);
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(
                bytes);
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        decodeBuffer(bytearrayinputstream, bytearrayoutputstream);
        return bytearrayoutputstream.toByteArray();
    }

    public ByteBuffer decodeToByteBuffer(InputStream inputstream)
            throws IOException {
        return ByteBuffer.wrap(decodeToBytes(inputstream));
    }

    public ByteBuffer decodeStringToByteBuffer(String s) throws IOException {
        return ByteBuffer.wrap(decodeString(s));
    }

    protected int getDecodedLineLength(PushbackInputStream pushbackinputstream,
                                       OutputStream outputstream) throws IOException {
        return getBytesPerLine();
    }

    /**
     * Reads up to j bytes into buffer from offset i. It returns -1 only if the stream ends before
     * any byte is read, and otherwise the count actually read.
     */
    protected int readBytes(InputStream inputstream, byte buffer[], int i, int j)
            throws IOException {
        for (int k = 0; k < j; k++) {
            int l = inputstream.read();
            if (l == -1)
                return k == 0 ? -1 : k;
            buffer[k + i] = (byte) l;
        }

        return j;
    }

    protected abstract int getBytesPerAtom();

    protected abstract int getBytesPerLine();

    protected void beforeDecode(PushbackInputStream pushbackinputstream,
                                OutputStream outputstream) throws IOException {
    }

    protected void decodeBlock(PushbackInputStream pushbackinputstream,
                               OutputStream outputstream, int i) throws IOException {
        // The default throws, which ends decodeBuffer, so subclasses must override this to produce
        // output.
        throw new CodecException();
    }

    protected void afterDecode(PushbackInputStream pushbackinputstream,
                               OutputStream outputstream) throws IOException {
    }

    protected void afterLine(PushbackInputStream pushbackinputstream,
                             OutputStream outputstream) throws IOException {
    }
}
