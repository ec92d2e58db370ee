/*
 * Blurs a 20×4 bitmap with radius 6 and checks four things: the blur mixes colours across the
 * edge, pixels farther than the radius stay pure, the result is a new bitmap, and the source is
 * left as it was.
 */
package com.torbetra.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutuFastBlurTest {

    @Test
    public void blurMixesNeighboursAcrossAnEdgeAndLeavesTheSourceAlone() {
        Bitmap source = Bitmap.createBitmap(20, 4, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 4; y++) {
                source.setPixel(x, y, x < 10 ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap blurred = TutuFastBlur.blur(source, 6);

        int edge = Color.red(blurred.getPixel(9, 2));
        // x=9 is the last black column beside the white one, so a value strictly between 20 and
        // 235 shows that both sides were averaged.
        assertTrue("edge pixel should be grey, was " + edge, edge > 20 && edge < 235);
        // x=0 and x=19 are each 10 columns from the other colour, beyond radius 6, so they keep
        // pure black (0) and white (255).
        assertEquals(0, Color.red(blurred.getPixel(0, 0)));
        assertEquals(255, Color.red(blurred.getPixel(19, 3)));
        // Reading the source again shows that blur wrote into another bitmap.
        assertEquals(Color.BLACK, source.getPixel(9, 2));
    }
}
