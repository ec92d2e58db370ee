/*
 * Pins the codec helpers to known outputs. Both DigestUtil entry points must give the same
 * lower-case hex MD5. Base64Util must agree with java.util.Base64 in both directions, and
 * CipherUtil must decrypt what it encrypts with the same key and secret.
 */
package com.welvelor.android.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CodecTest {

    @Test
    public void digestIsTheLowerCaseHexMd5() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtil.digest("abc"));
        assertEquals(DigestUtil.digest("abc"), DigestUtil.hash("abc"));
    }

    @Test
    public void base64MatchesTheStandardEncodingAtEveryPaddingAndLineLength() {
        // Lengths 0 to 129 cover each remainder mod 3, so 0, 1 or 2 padding characters. The
        // standard encoder inserts no line breaks, so encode must not wrap at any of these
        // lengths.
        for (int n = 0; n < 130; n++) {
            byte[] data = new byte[n];
            for (int i = 0; i < n; i++) {
                data[i] = (byte) (i * 37 + n);
            }
            String expected = java.util.Base64.getEncoder().encodeToString(data);
            assertEquals(expected, Base64Util.encode(data));
            assertArrayEquals(data, Base64Util.decode(expected));
        }
        // Decoding must skip the embedded newline.
        assertArrayEquals("hello world".getBytes(StandardCharsets.UTF_8), Base64Util.decode("aGVsbG8g\nd29ybGQ="));
    }

    @Test
    public void cipherRoundTripsWithTheSameKeyAndSecret() throws Exception {
        byte[] plain = "{\"data_path\":\"Android/obb\"}".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = CipherUtil.encrypt("key", "CHANGEME", plain);
        // Only checks that the output differs from the input, not any fixed ciphertext.
        assertEquals(false, java.util.Arrays.equals(plain, sealed));
        assertArrayEquals(plain, CipherUtil.decrypt("key", "CHANGEME", sealed));
    }
}
