/*
 * Feeds raw bodies to JsonCallback.handleResponse and records what reaches onResponse. This pins
 * how the response envelope is split: success becomes the code, status.message the message, and
 * the data object the payload when there is one.
 */
package com.welvelor.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {

    /**
     * Overrides only onResponse, so the parsing and error paths under test are the base class's
     * own.
     */
    private static class Recorder extends JsonCallback {
        int code;
        JSONObject data;
        String msg;

        @Override
        public void onResponse(int code, JSONObject data, String msg) {
            this.code = code;
            this.data = data;
            this.msg = msg;
        }
    }

    @Test
    public void envelopeGivesSuccessCodeStatusMessageAndDataObject() {
        Recorder r = new Recorder();
        r.handleResponse("{\"success\":1,\"status\":{\"code\":0,\"message\":\"ok\"},\"data\":{\"server_time\":5}}");
        assertEquals(1, r.code);
        assertEquals("ok", r.msg);
        assertEquals(5, r.data.optLong("server_time"));
    }

    @Test
    public void bodyWithoutDataObjectIsHandedOnWhole() {
        Recorder r = new Recorder();
        // With no data key, the whole parsed body, status included, is passed on as data.
        r.handleResponse("{\"success\":1,\"status\":{\"code\":0,\"message\":\"\"},\"info\":\"x\"}");
        assertEquals(1, r.code);
        assertEquals(0, r.data.optJSONObject("status").optInt("code"));
        assertEquals("x", r.data.optString("info"));
    }

    @Test
    public void failuresGiveCodeMinusOneAndNoData() {
        Recorder r = new Recorder();
        // A body that is not JSON gives code -1 and null data. onError then reports -1 with the
        // exception's message.
        r.handleResponse("<html>");
        assertEquals(-1, r.code);
        assertNull(r.data);
        r.onError(new IOException("timeout"));
        assertEquals(-1, r.code);
        assertEquals("timeout", r.msg);
    }
}
