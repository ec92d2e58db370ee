package com.welvelor.android.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Abstract text encoder. Subclasses implement the encoding scheme.
 */
abstract class TextEncoder {

    private byte[] bufferToBytes(ByteBuffer t) {
        byte[] array = null;
        if (t.hasArray()) {
            array = t.array();
            if (array.length != t.capacity() || array.length != t.remaining()) {
                array = null;
            } else {
                ((Buffer) t).position(t.limit());
            }
        }

        if (array == null) {
            array = new byte[t.remaining()];
            t.get(array);
        }

        return array;
    }

    // These methods turn binary data into text.

    public String encodeByteBuffer(ByteBuffer t) {
        return encodeBytes(bufferToBytes(t));
    }

    public String encodeBytes(byte[] in) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ByteArrayInputStream inStream = new ByteArrayInputStream(in);

        try {
            encodeStream(inStream, outStream);
            // outStream.toString() converts to UTF16
            return outStream.toString("8859_1");
        } catch (Exception ex) {
            // This should never occur.
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    protected PrintStream printer;

    /*
     * Encode bytes from the input stream, and write them as text characters to
       * the output stream. This method will run until it exhausts the input
       * stream.
       */
    public void encodeStream(InputStream in, OutputStream out)
            throws IOException {
        int j = 0;
        int numBytes = 0;
        byte tmpbuffer[] = new byte[getBytesPerLine()];

        beginEncoding(out);

        do {
            j = 0;

            numBytes = readBlock(in, tmpbuffer);

            // If we didn't get anything this time around, we're done.
            if (numBytes == 0)
                break;

            // Encode our current buffer.
            beginLine(out, numBytes);
            while (j < numBytes) {
                if (j + getBytesPerAtom() <= numBytes)
                    encodeAtom(out, tmpbuffer, j, getBytesPerAtom());
                else {
                    encodeAtom(out, tmpbuffer, j, (numBytes) - j);
                }
                j += getBytesPerAtom();
            }

            // A short block is the last one; otherwise start a new line.
            if (numBytes < getBytesPerLine())
                break;

            newLine(out);

        } while (true);

        endEncoding(out);

    }

    public void encodeBufferTo(ByteBuffer t, OutputStream outStream)
            throws IOException {
        encodeBytesTo(bufferToBytes(t), outStream);
    }

    public void encodeBytesTo(byte[] in, OutputStream outStream)
            throws IOException {
        ByteArrayInputStream inStream = new ByteArrayInputStream(in);
        encodeStream(inStream, outStream);
        return;
    }

    public String encodeByteBufferLines(ByteBuffer t) {
        return encodeBytesLines(bufferToBytes(t));
    }

    public String encodeBytesLines(byte[] in) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ByteArrayInputStream inStream = new ByteArrayInputStream(in);

        try {
            encodeStreamLines(inStream, outStream);
        } catch (Exception ex) {
            // This should never occur.
            throw new Error("CharacterEncoder.encodeBuffer internal error");
        }

        return outStream.toString();
    }

    /*
     * Encode bytes from the input stream, and write them as text characters to
       * the output stream. This method will run until it exhausts the input
       * stream. It differs from encodeStream in that it adds linefeeds to the
       * output stream using println.
       */
    public void encodeStreamLines(InputStream in, OutputStream outStream)
            throws IOException {

        int j = 0;
        int numBytes = 0;
        byte tmpbuffer[] = new byte[getBytesPerLine()];

        beginEncoding(outStream);

        do {
            j = 0;
            numBytes = readBlock(in, tmpbuffer);
            if (numBytes == 0)
                break;
            beginLine(outStream, numBytes);
            while (j < numBytes) {
                if (j + getBytesPerAtom() <= numBytes)
                    encodeAtom(outStream, tmpbuffer, j, getBytesPerAtom());
                else {
                    encodeAtom(outStream, tmpbuffer, j, (numBytes) - j);
                }
                j += getBytesPerAtom();
            }
            newLine(outStream);
        } while (numBytes >= getBytesPerLine());

        endEncoding(outStream);
    }

    public void encodeByteBufferLinesTo(ByteBuffer t, OutputStream outStream)
            throws IOException {
        encodeBytesLinesTo(bufferToBytes(t), outStream);
    }

    public void encodeBytesLinesTo(byte[] in, OutputStream outStream)
            throws IOException {
        ByteArrayInputStream inStream = new ByteArrayInputStream(in);
        encodeStreamLines(inStream, outStream);
        return;
    }

    protected int readBlock(InputStream inStream, byte[] buffer)
            throws IOException {
        int i;
        for (i = 0; i < buffer.length; i++) {
            int c = inStream.read();
            if (c == -1)
                break;
            buffer[i] = (byte) c;
        }
        return i;
    }

    protected abstract int getBytesPerAtom();

    protected abstract int getBytesPerLine();

    protected abstract void encodeAtom(OutputStream outStream, byte[] buffer,
                                       int offset, int length) throws IOException;

    protected void beginEncoding(OutputStream outStream) throws IOException {
        printer = new PrintStream(outStream);
    }

    protected void endEncoding(OutputStream outStream) throws IOException {
    }

    protected void beginLine(OutputStream outStream, int length)
            throws IOException {
    }

    protected void newLine(OutputStream outStream) throws IOException {
        printer.println();
    }
}
