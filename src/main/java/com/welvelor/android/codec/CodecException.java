package com.welvelor.android.codec;

import java.io.IOException;

/**
 * Thrown by a decoder when its input is used up; BlockDecoder takes it as the end of the data.
 */
public class CodecException extends IOException {

    public CodecException() {
        super();
    }

    public CodecException(String message) {
        super(message);
    }
}
