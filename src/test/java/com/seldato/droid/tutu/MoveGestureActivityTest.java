/*
 * Follows the gesture lock from setting a pattern to unlocking and then to the QR code. A first
 * MoveGestureActivity takes the same pattern twice, and the test expects it to be saved as the
 * gesture password. A second screen starts nothing on a wrong pattern, and on the saved one it
 * starts MoveDataMainActivity. That screen is built from the started intent, and its QR image is
 * decoded back to JSON whose port must equal AppConfig.port.
 */
package com.seldato.droid.tutu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.weiphone.droid.config.NetworkInfoHelper;
import com.dalnevo.utils.qrcode.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoveGestureActivityTest {

    @Before
    public void setUp() throws Exception {
        WeDroidTestSupport.reset();
    }

    @Test
    public void thePatternSetTwiceUnlocksTheQrCodeOfThisPhone() throws Exception {
        MoveGestureActivity setting = Robolectric.buildActivity(MoveGestureActivity.class).setup().get();
        // The pattern is entered twice, once to set it and once to confirm it.
        setting.onPatternComplete("0124");
        setting.onPatternComplete("0124");
        assertEquals("0124", NetworkInfoHelper.getInstance(setting).getGesturePassword());

        // A fresh screen now finds a saved password, so it is expected to act as the lock rather
        // than as the setting screen.
        MoveGestureActivity lock = Robolectric.buildActivity(MoveGestureActivity.class).setup().get();
        lock.onPatternComplete("0125");
        assertEquals(null, shadowOf(lock).getNextStartedActivity());
        lock.onPatternComplete("0124");
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(MoveDataMainActivity.class.getName(), next.getComponent().getClassName());

        MoveDataMainActivity main = Robolectric.buildActivity(MoveDataMainActivity.class, next).setup().get();
        ImageView qr = (ImageView) main.findViewById(R.id.check_out_qrcode);
        // The QR drawable is a bitmap, and reading it back with the capture screen's decoder shows
        // that the code carries this phone's JSON.
        JSONObject code = new JSONObject(CaptureActivity.decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        assertEquals(AppConfig.port, code.getInt("port"));
    }
}
