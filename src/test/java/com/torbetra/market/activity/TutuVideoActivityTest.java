/*
 * Opens the video screen with one video passed in the intent, as the discovery list passes it, and
 * checks that it fills the feed, is switched to full screen, shows its title, and that the back
 * button closes the screen.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.video.VideoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutuVideoActivityTest {

    @Test
    public void theVideoFromTheListFillsTheFeedFullScreenAndBackCloses() {
        // Handed over as the discovery list hands it: an inline (not full-screen) item.
        VideoHelper video = new VideoHelper(Robolectric.buildActivity(Activity.class).get());
        video.setVideoId("v1");
        video.setVideoName("Sunset");
        // The video starts as inline, so the check below shows that the screen itself switched it
        // to full screen.
        video.setFullVideo(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuVideoActivity.class)
                .putExtra("extra_video", video);
        TutuVideoActivity activity = Robolectric.buildActivity(TutuVideoActivity.class, intent).setup().get();
        // Idling the main looper lets work posted during setup run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.tutu_video_list);

        // The feed holds exactly the one video that was passed.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(video.isFullVideo());
        TextView title = list.findViewById(R.id.tutu_app_find_item_video_title);
        assertEquals("Sunset", title.getText().toString());

        // The back widget finishes the activity.
        activity.findViewById(R.id.tutu_video_list_widget_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
