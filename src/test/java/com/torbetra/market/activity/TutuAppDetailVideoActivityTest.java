/*
 * Plays an app detail's video in the full-screen player under Robolectric. The first test loads
 * the detail screen for app 203, taps the full-screen control and takes the player activity it
 * started. It taps the prompt's continue button if the prompt shows, waits until the video reports
 * playing, and checks that back finishes only the player. The second test starts the player with
 * no extras and checks that it finishes during setup and then passes cleanly through pause, stop
 * and destroy.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.seldato.droid.tutu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The video of an app's detail (the store gives File Box, 203, one), played full screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TutuAppDetailVideoActivityTest {

    @Test
    public void theDetailsVideoHeaderOpensTheFullScreenPlayerWhichPlaysAndBackCloses() throws Exception {
        // The test host's player takes every video as 10 s long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        TutuAppDetailActivity detail = TutuAppDetailActivityTest.loadedDetail("203");
        View header = detail.findViewById(R.id.tutu_app_detail_video_texture_view);
        assertTrue("the video header shows", header != null && header.isShown());

        detail.findViewById(R.id.tutu_media_controller_full_screen).performClick();
        TutuAppDetailVideoActivity player = (TutuAppDetailVideoActivity) TutuAppDetailActivityTest.next(detail, TutuAppDetailVideoActivity.class);
        PLVideoTextureView video = player.findViewById(R.id.tutu_app_find_item_video_texture_view);
        // Off Wi-Fi the player asks first; "continue" plays.
        View error = player.findViewById(R.id.tutu_app_detail_video_play_error_button);
        // The tap happens only when the prompt is shown, so the test passes whether or not the
        // host reports Wi-Fi.
        if (error.isShown()) {
            error.performClick();
        }
        // isPlaying is polled for up to 5000 ms instead of being read once.
        assertTrue("plays", AppStartTest.idleUntil(video::isPlaying, 5000));

        player.findViewById(R.id.tutu_media_controller_widget_back).performClick();
        assertTrue(player.isFinishing());
        // The detail screen stays open beneath the player, so back returns to it.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void openedWithoutAVideoItClosesAtOnceAndIsDestroyedCleanly() {
        org.robolectric.android.controller.ActivityController<TutuAppDetailVideoActivity> player =
                org.robolectric.Robolectric.buildActivity(TutuAppDetailVideoActivity.class).setup();
        assertTrue(player.get().isFinishing());
        // Driving the already finishing activity through the rest of its lifecycle checks that
        // teardown without a video throws nothing.
        player.pause().stop().destroy();
    }
}
