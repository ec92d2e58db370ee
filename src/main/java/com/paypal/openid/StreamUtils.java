/*
 * Static helpers for input streams: closing one while ignoring errors, and reading a whole stream
 * into a string.
 */
package com.paypal.openid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class StreamUtils {

    /**
     * Throws so that even reflective instantiation fails.
     */
    private StreamUtils() {
        throw new IllegalStateException("This type is not intended to be instantiated");
    }

    public static void closeQuietly(InputStream stream) {
        try {
            if (stream != null)
                stream.close();
        } catch (IOException e) {
            // close failures are ignored
        }
    }


    public static String readToString(InputStream inputStream) throws IOException {
        // Decodes with the platform default charset and leaves the stream open, so the caller must
        // close it.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        char[] buffer = new char[1024];
        StringBuilder out = new StringBuilder();
        int charsRead;

        // Only charsRead chars of each 1024-char chunk are appended, because a read may fill less
        // than the buffer.
        while ((charsRead = reader.read(buffer)) != -1)
            out.append(buffer, 0, charsRead);

        return out.toString();
    }

}
