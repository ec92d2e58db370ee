package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.seldato.droid.tutu.R;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download manager, opened from the main screen's download button. */
@RunWith(RobolectricTestRunner.class)
public class TutuManagerActivityTest {

    static TutuManagerActivity openManager(TutuMainActivity main) {
        main.findViewById(R.id.tutu_main_widget_download_layout).performClick();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !TutuManagerActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) { }
        assertNotNull("the manager opens", next);
        return Robolectric.buildActivity(TutuManagerActivity.class, next).setup().get();
    }

    @Test
    public void downloadsTabListsTheTaskAndDeletesTheSelectedOnes() throws Exception {
        DownloadInfo task = DownloadFlowTest.downloadFirstHomeApp();
        Application app = RuntimeEnvironment.getApplication();
        TutuMainActivity main = DownloadFlowTest.lastMain;
        TutuManagerActivity manager = openManager(main);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("MANAGER " + AppStartTest.visibleTexts(manager));
        assertTrue(AppStartTest.visibleTexts(manager).contains(task.getAppLabel()));

        manager.findViewById(R.id.tutu_downloading_actionbar_delete_editor).performClick();
        manager.findViewById(R.id.tutu_downloading_selected_all).performClick();
        manager.findViewById(R.id.tutu_downloading_delete_select).performClick();
        DialogFragment ask = (DialogFragment) manager.getSupportFragmentManager().findFragmentByTag("delete_tag");
        assertNotNull("the delete dialog asks", ask);
        ask.getDialog().findViewById(R.id.tutu_delete_dialog_nav_sure).performClick();
        assertTrue("task deleted", AppStartTest.idleUntil(() -> {
            DownloadFlowTest.runServiceStarts(app);
            return DownloadFacade.getInstance().getAllTasks().isEmpty();
        }, 5000));
        assertTrue(!new java.io.File(task.getApkFilePath()).exists());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!AppStartTest.visibleTexts(manager).contains(task.getAppLabel()));
    }
}
