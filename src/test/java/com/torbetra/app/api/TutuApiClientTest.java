package com.torbetra.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbetra.app.StoreStandIn;
import com.welvelor.android.net.JsonCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Requests of the store client go to the store stand-in, encoded as the client encodes them, and its
 * answers come back to the JsonCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class TutuApiClientTest {

    private final Object[] answer = new Object[3];

    @Before
    public void pointAtStandIn() throws Exception {
        StoreStandIn.pointAppAt(RuntimeEnvironment.getApplication());
    }

    private JsonCallback recording() {
        answer[0] = null;
        return new JsonCallback() {
            @Override
            public void onResponse(int code, JSONObject data, String msg) {
                answer[0] = code;
                answer[1] = data;
                answer[2] = msg;
            }
        };
    }

    private void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void accountLoginIsAnsweredWithTheAccount() throws Exception {
        TutuApiClient.getInstance().tutuAccountLogin("alice", "alice123", null, recording());
        awaitAnswer();
        assertEquals(1, answer[0]);
        assertTrue(String.valueOf(answer[1]).contains("alice"));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        TutuApiClient.getInstance().tutuAccountLogin("alice", "wrong-password", null, recording());
        awaitAnswer();
        assertNotEquals(1, answer[0]);
    }
}
